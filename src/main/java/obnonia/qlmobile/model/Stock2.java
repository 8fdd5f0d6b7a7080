/*
 * Parcelable row that is only an array of FieldStyle cells, sized at construction and replaceable
 * through setFields. Parceling writes the array with writeParcelableArray, and the Parcel
 * constructor reads it back.
 */
package obnonia.qlmobile.model;

import java.util.Arrays;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新证券类, 证券的属性由动态参数fields 决定. 该参数是一个FieldStyle 数组, 其中的每一个Cell 都标识了
 * 该属性的外观, 方向, 以及绑定的stock 字段. 这样, 就可以灵活配置每一个表格的显示风格. 
 *
 */
public class Stock2 implements Parcelable{
	
	private FieldStyle[] fields;
	
	
	public static final Parcelable.Creator CREATOR = new Creator() {
		
		public Stock2[] newArray(int size) {
			return new Stock2[size];
		}
		
		public Stock2 createFromParcel(Parcel source) {
			return new Stock2(source);
		}
	};
	
	public FieldStyle[] getFields() {
		return fields;
	}
	
	public void setFields(FieldStyle[] fields) {
		this.fields = fields;
	}
	
	
	/**
	 * Allocates recordSize slots, all null until filled through getFields or setFields.
	 */
	public Stock2(int recordSize) {
		fields = new FieldStyle[recordSize];
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelableArray(fields, flags);
	}
	
	public Stock2(Parcel source){
		Parcelable[] array = source.readParcelableArray(this.getClass().getClassLoader());
		// readParcelableArray returns Parcelable[]; Arrays.copyOf with FieldStyle[].class turns it
		// into the field's type and throws ArrayStoreException if an element is not a FieldStyle.
		fields = Arrays.copyOf(array, array.length, FieldStyle[].class);
	}

}
