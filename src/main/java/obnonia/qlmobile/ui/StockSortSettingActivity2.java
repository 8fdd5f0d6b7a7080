/*
 * Lets the user reorder the sort screen's column titles by dragging, working directly on the
 * FieldStyle array shared as StockSortActivity2.titleStyleRight. onResume picks up that array and
 * resets isChanged; each drop moves one entry in place through change and refreshes the adapter.
 * The cancel button saves only if something moved, writing the column count and ids to the "App"
 * preferences. The default button, after confirmation, rebuilds the default styles and saves
 * unconditionally, and both paths return through mMyApp.mTabHost.Back().
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import obnonia.qlmobile.model.FieldStyle;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.view.DraggableListView;

public class StockSortSettingActivity2 extends BaseActivity {
	private static final String tag = "StockSortSettingActivity2";
	
	private Button btn_default;
	private Button btn_cancel;
	/**
	 * Holds the same array object as StockSortActivity2.titleStyleRight, assigned by reference, so
	 * drops reorder the shared array itself; save is what persists the order.
	 */
	private FieldStyle[] titleStyleRight;
	/**
	 * 是否修改了，如果有修改，在返回的时候保存
	 */
	public static boolean isChanged = false;
	private DraggableListView listview;
	private StockSortSettingAdapter adapter;
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_default:
				showDialog(1);
				break;
			case R.id.btn_cancel:
				doCompleted();
				break;
			}
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		L.d(tag, "StockSortSettingActivity onCreate>>>>>>>>>>>>>>>>>>>>>>");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stocksortsetting);
		
		mContext = this;
		
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(listener);
		btn_default = (Button)findViewById(R.id.btn_default);
		btn_default.setOnClickListener(listener);
		
		listview = (DraggableListView)findViewById(R.id.listview);
		listview.setClickable(false);
		listview.setSelected(false);
		listview.setDropListener(onDrop);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		L.d(tag, "StockSortSetting2Activity onResume>>>>>>>>>>>>>>>>>>>>>>");
		// Reset on every resume, so only drops made during this visit cause a save.
		isChanged = false;
		titleStyleRight = StockSortActivity2.titleStyleRight;
		// The adapter is created once; later resumes just refresh it, since the shared array may
		// have been replaced meanwhile.
		if(adapter == null)
		{
			adapter = new StockSortSettingAdapter(mContext);
			listview.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		
	}
		
	@Override
	protected void onPause() {
		super.onPause();
	}
	private DraggableListView.DropListener onDrop = new DraggableListView.DropListener() {

		@Override
		public void onDeleteClicked(int which) {
		}
		@Override
		public void drop(int from, int to) {
			// A drop back onto the same row is ignored, so isChanged stays false.
			if (from==to)
				return;
			else {
				doDrop(from,to);
				isChanged = true;
			}
			
		}

	};
	
	private void doDrop(int from,int to) {
		
		titleStyleRight = change(titleStyleRight,from,to);
		adapter.notifyDataSetChanged();  //强行调用getView
	}

    private void doCompleted(){
    	if(isChanged)
    	{
    		save(titleStyleRight);
    		StockSortActivity2.titleStyleRight = titleStyleRight;
    	}
    	mMyApp.mTabHost.Back();
    }

    
    class StockSortSettingAdapter extends BaseAdapter{

    	private Context context;
    	StockSortSettingAdapter(Context context)
    	{
    		this.context = context;
    	}
		@Override
		public int getCount() {
			return titleStyleRight.length;
		}

		@Override
		public Object getItem(int position) {
			return titleStyleRight[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.row_simple_list_item_2_for_stocksortsetting, null);
			}
			
			TextView t = (TextView)convertView.findViewById(R.id.simple_item_1);
			t.setText(titleStyleRight[position].getText());
			// Every row gets a fixed text height of 64 pixels.
			t.setHeight(64);
			
			return convertView;
		}
    	
    }
    
    /**
     * Id 1 comes from showDialog in the default button listener; the activity keeps a dialog built
     * here and reuses it for later showDialog calls.
     */
    @Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this)
					.setMessage("还原默认设置吗？\n")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int id) {
									dialog.dismiss();
									doDefault();

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
    
    /**
     * Entry 0 gets a down arrow and yellow text, the others white, and ids are i+1, so the default
     * order is 1..n. It assumes titlesRight and sortType have at least as many entries as the
     * array, resets the sort-state fields of StockSortActivity2, saves and goes back.
     */
    private void doDefault(){
	    isChanged = true;
		for (int i=0;i<titleStyleRight.length;i++){
			if (i == 0)
			titleStyleRight[i] = new FieldStyle(i+1,StockSortActivity2.titlesRight[i]+"↓",Color.YELLOW,-10001,StockSortActivity2.textSize,-10001,102,17,-10001,StockSortActivity2.sortType[i]);
			else
			titleStyleRight[i] = new FieldStyle(i+1,StockSortActivity2.titlesRight[i],Color.WHITE,-10001,StockSortActivity2.textSize,-10001,102,17,-10001,StockSortActivity2.sortType[i]);
		}
		

		StockSortActivity2.mTypeIndex = 1;
		save(titleStyleRight);
		StockSortActivity2.titleStyleRight = titleStyleRight;
		StockSortActivity2.bOrderFlag = true;
		StockSortActivity2.mSortType = 1;
		mMyApp.mTabHost.Back();
    }

    /**
     * Stores the count under COLS and each id under ID_i in display order; for example, ids
     * [3,1,2] give ID_0=3, ID_1=1 and ID_2=2.
     */
    private void save(FieldStyle[] style){
		SharedPreferences pref = getSharedPreferences("App", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("COLS", style.length);
		for (int i=0; i < style.length; i++ ){
			editor.putInt("ID_"+i, style[i].getId());
		}
		editor.commit();
	}
	/**
	 * 把from位置的元素移到to位置，中间的元素依次顺移
	 */
	public  FieldStyle[] change(FieldStyle[] src,int from,int to) {
		// A target past the end, a negative source or equal indexes leave the array unchanged.
		if (to >= src.length ||from==to || from<0)
			return src;
		FieldStyle temp = src[from];
		if (from<to) {
			System.arraycopy(src, from+1, src,from, to-from);
			src[to] = temp;
		}
		else if (from>to){
			System.arraycopy(src, to, src, to+1, from-to);
			src[to]=temp;
		}

		return src;

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the activity's default key handling, back
		// included.
		return false;
	}
	
	
}
