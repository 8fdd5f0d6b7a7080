/*
 * Mutable Parcelable description of one table cell's look: text, two colors, two sizes, cell
 * width, alignment, background, sort type and an id, optionally bound to a tagLocalStockData. An
 * instance is filled through the full constructor, one of the two setField overloads or the single
 * setters. It travels between components through the Parcel constructor and writeToParcel, which
 * must read and write the same ten values in the same order. The bound stock is not among those
 * values, so a copy rebuilt from a Parcel has a null stock.
 */
package obnonia.qlmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import obnonia.qlmobile.data.tagLocalStockData;

public class FieldStyle implements Parcelable{
	
	/**
	 * Raw Creator the framework uses to rebuild instances; createFromParcel hands off to the
	 * Parcel constructor and newArray allocates a null-filled array.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {
		
		public FieldStyle[] newArray(int size) {
			return new FieldStyle[size];
		}
		
		public FieldStyle createFromParcel(Parcel source) {
			return new FieldStyle(source);
		}
	};
	
	/**
	 * Set only through the constructor or setters; writeToParcel leaves it out.
	 */
	private tagLocalStockData stock;
	public tagLocalStockData getStock() {
		return stock;
	}

	public void setStock(tagLocalStockData stock) {
		this.stock = stock;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	private int id;
	private String text;
	private int color1;
	private int color2;
	private int size1;
	private int size2;
	private int cellWidth;
	private int align; 
	private int background;
	private int sortType;
	
	public FieldStyle(){
	}
	
	/**
	 * Binding constructor: every field other than stock, cellWidth and align keeps its default, so
	 * text is null and the colors, sizes and id are 0.
	 */
	public FieldStyle(tagLocalStockData stock,int cellWidth,int align){
		this.stock = stock;
		this.cellWidth = cellWidth;
		this.align = align;
	}
	
	public FieldStyle(int id,String text,int color1,int color2,int size1,int size2,int cellWidth,int align,int background,int sortType){
		this.id = id;
		this.text = text;
		this.color1 = color1;
		this.color2 = color2;
		this.size1 = size1;
		this.size2 = size2;
		this.cellWidth = cellWidth;
		this.align = align;
		this.background = background;
		this.sortType = sortType;
			
	}
	
	
	public void setField(tagLocalStockData stock,int cellWidth,int align){
		this.stock = stock;
		this.cellWidth = cellWidth;
		this.align = align;
	}

	/**
	 * Changes eight fields in one call; id, sortType and stock keep their current values.
	 */
	public void setField(String text,int color1,int color2,int size1,int size2,int cellWidth,int align,int background){
		this.text = text;
		this.color1 = color1;
		this.color2 = color2;
		this.size1 = size1;
		this.size2 = size2;
		this.cellWidth = cellWidth;
		this.align = align;
		this.background = background;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getColor1() {
		return color1;
	}

	public void setColor1(int color1) {
		this.color1 = color1;
	}

	public int getColor2() {
		return color2;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public int getSize1() {
		return size1;
	}

	public void setSize1(int size) {
		this.size1 = size;
	}

	public int getSize2() {
		return size2;
	}

	public void setSize2(int size) {
		this.size2 = size;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public static Parcelable.Creator getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(text);
		dest.writeInt(color1);
		dest.writeInt(color2);
		dest.writeInt(size1);
		dest.writeInt(size2);
		dest.writeInt(cellWidth);
		dest.writeInt(align);
		dest.writeInt(background);
		dest.writeInt(sortType);
	}
	
	
	public FieldStyle(Parcel source){
		this.id = source.readInt();
		this.text = source.readString();
		this.color1 = source.readInt();
		this.color2 = source.readInt();
		this.size1 = source.readInt();
		this.size2 = source.readInt();
		this.cellWidth = source.readInt();
		this.align = source.readInt();
		this.background = source.readInt();
		this.sortType = source.readInt();
	}
	
}
