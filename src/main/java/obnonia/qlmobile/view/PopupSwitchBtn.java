/*
 * Shows a small grid of chart indicator names to pick from, with the set of names chosen by the
 * chart type passed in. Each type pairs a label array with an id array in the same order, so a
 * grid position maps to a command id. A tap highlights the cell and reports that id to the
 * registered listener, and setSelectID maps an id back to the position to highlight. K-line and
 * time-line ids share numbers such as 1 and 2, so an id only has meaning together with the popup's
 * type.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

public class PopupSwitchBtn extends PopupWindow
{
	public static final int KLINE_VOL = 1;
	public static final int KLINE_AMT = 2;
	public static final int KLINE_MACD = 3;
	public static final int KLINE_KDJ = 4;
	public static final int KLINE_RSI = 5;
	public static final int KLINE_BIAS = 6;
	public static final int KLINE_CCI = 7;
	public static final int KLINE_BOLL = 8;
	public static final int KLINE_ASI = 9;
	public static final int KLINE_WR = 10;
	public static final int KLINE_CCL = 11;
	
	/**
	 * kTexts and kIds must keep the same length and order, since getCmdId indexes both by grid
	 * position; the same holds for every text/id pair below.
	 */
	final String[] kTexts = {"VOL", "MACD", "KDJ", "RSI", "BIAS", "CCI", "BOLL", "ASI", "WR"};
	final int[] kIds = {KLINE_VOL, KLINE_MACD, KLINE_KDJ, KLINE_RSI, KLINE_BIAS, KLINE_CCI, KLINE_BOLL, KLINE_ASI, KLINE_WR};

	public static final int TLINE_VOL = 1;
	public static final int TLINE_AMT = 2;
	public static final int TLINE_LB = 3;
	public static final int TLINE_KPC = 4;
	public static final int TLINE_CCL = 5;
	
	final String[] tTexts = {"VOL", "AMT", "量比"};
	final int[] tIds = {TLINE_VOL, TLINE_AMT, TLINE_LB};
	
	final String[] qiHuotTexts = {"VOL"};
	final int[] qiHuotIds = {TLINE_VOL};
	
	final String[] qiHuokTexts = {"VOL", "MACD", "KDJ", "RSI", "BIAS", "CCI", "BOLL", "ASI", "WR"};
	final int[] qiHuokIds = {KLINE_VOL, KLINE_MACD, KLINE_KDJ, KLINE_RSI, KLINE_BIAS, KLINE_CCI, KLINE_BOLL, KLINE_ASI, KLINE_WR};

	final String[] qiHuoGNtTexts = {"VOL", "AMT", "开平仓", "持仓量"};
	final int[] qiHuoGNtIds = {TLINE_VOL, TLINE_AMT, TLINE_KPC, TLINE_CCL};
	
	final String[] qiHuoGNkTexts = {"VOL", "MACD", "KDJ", "RSI", "BIAS", "CCI", "BOLL", "ASI", "WR", "持仓量"};
	final int[] qiHuoGNkIds = {KLINE_VOL, KLINE_MACD, KLINE_KDJ, KLINE_RSI, KLINE_BIAS, KLINE_CCI, KLINE_BOLL, KLINE_ASI, KLINE_WR, KLINE_CCL};
	
	
	private GridView gridview;

    /**
     * Type codes select the text/id pair. They are only compared by value, so their numbering need
     * not be sequential.
     */
    public static final int TECH_TLINE = 1;
    public static final int TECH_KLINE = 2;
    public static final int TECH_QHKLINE = 3;
    public static final int TECH_QHTLINE = 4;
    public static final int TECH_QHGNTLINE = 6;
    public static final int TECH_QHGNKLINE = 5;
	
	/**
	 * Fixed at construction; decides which id array getCmdId and setSelectID use.
	 */
	private int mType;

	private PopupSwitchBtnAdapter adapter;

	public PopupSwitchBtn(Context context, View view, int type)
	{
		super(view , LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT , true);   
		setWidth((int)(200));
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_pop_up));
		
		mType = type;
		gridview = (GridView)view.findViewById(R.id.gridview_dialog);
		gridview.setColumnWidth(3);
		// Each type gets its own label array, and the grid shows one cell per label.
		if(type == TECH_KLINE)
			adapter = new PopupSwitchBtnAdapter(context, kTexts);
		else if(type == TECH_TLINE)
		{
			adapter = new PopupSwitchBtnAdapter(context, tTexts);
		}
		//期货分时
		else if(type == TECH_QHTLINE)
		{
			adapter = new PopupSwitchBtnAdapter(context, qiHuotTexts);
		}
		else if(type == TECH_QHKLINE)
		{
			adapter = new PopupSwitchBtnAdapter(context, qiHuokTexts);
		}
		else if(type == TECH_QHGNTLINE)
		{
			adapter = new PopupSwitchBtnAdapter(context, qiHuoGNtTexts);
		}
		else if(type == TECH_QHGNKLINE)
		{
			adapter = new PopupSwitchBtnAdapter(context, qiHuoGNkTexts);
		}
		gridview.setAdapter(adapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The highlight is set before the listener runs, so the grid shows the choice even
				// when no listener is registered.
				adapter.setSelectedItemPosition(position);
				adapter.notifyDataSetChanged();
				
				int cmdId = getCmdId(position);
				if(l != null){
					l.onPopupItemClick(cmdId);
				}
			}

		});
	}

	/**
	 * Example: for TECH_TLINE, position 2 gives TLINE_LB, which is 3. Returns 0 when mType matches
	 * no known type.
	 */
	private int getCmdId(int pos){
		int id = 0;
		if(mType==TECH_KLINE){
			id = kIds[pos];
		}else if(mType==TECH_TLINE){
			id = tIds[pos];
		}
		else if(mType == TECH_QHTLINE)
		{
			id = qiHuotIds[pos];
		}
		else if(mType==TECH_QHKLINE)
		{
			id = qiHuokIds[pos];
		}
		else if(mType==TECH_QHGNKLINE)
		{
			id = qiHuoGNkIds[pos];
		}
		else if(mType==TECH_QHGNTLINE)
		{
			id = qiHuoGNtIds[pos];
		}
		return id;
	}
	
	/**
	 * Reverse lookup. An id missing from the type's array leaves pos at 0, so the first cell gets
	 * highlighted. Example: TECH_KLINE with KLINE_MACD (3) highlights position 1.
	 */
	public void setSelectID(int id){
		int pos = 0;
		if(mType==TECH_KLINE){
			for(int i=0;i<kIds.length;i++){
				if(id == kIds[i])
				{
					pos = i;
					break;
				}
			}
		}else if(mType==TECH_TLINE){
			for(int i=0;i<tIds.length;i++){
				if(id == tIds[i])
				{
					pos = i;
					break;
				}
			}
		}
		else if(mType == TECH_QHKLINE)
		{
			for(int i=0;i<qiHuokIds.length;i++){
				if(id == qiHuokIds[i])
				{
					pos = i;
					break;
				}
			}
		}
		else if(mType == TECH_QHTLINE)
		{
			for(int i=0;i<qiHuotIds.length;i++){
				if(id == qiHuotIds[i])
				{
					pos = i;
					break;
				}
			}
		}
		else if(mType == TECH_QHGNTLINE)
		{
			for(int i=0;i<qiHuoGNtIds.length;i++){
				if(id == qiHuoGNtIds[i])
				{
					pos = i;
					break;
				}
			}
		}
		else if(mType == TECH_QHGNKLINE)
		{
			for(int i=0;i<qiHuoGNkIds.length;i++){
				if(id == qiHuoGNkIds[i])
				{
					pos = i;
					break;
				}
			}
		}
		adapter.setSelectedItemPosition(pos);
		adapter.notifyDataSetChanged();
	}
	
	public interface popupItemClickListener {
		void onPopupItemClick(int cmdId);
	}
	
	/**
	 * Null until setItemClickListener is called; until then, clicks only change the highlight.
	 */
	private popupItemClickListener l;
	
	public void setItemClickListener(popupItemClickListener l){
		this.l = l;
	}
	
	/**
	 * Lays out one text cell per label and paints the selected cell with the highlight background.
	 */
	class PopupSwitchBtnAdapter extends BaseAdapter
	{
		private Context context;
		private String[] texts;

		public int getSelectedItemPosition() {
			return selectedItemPosition;
		}
		
		public void setSelectedItemPosition(int selectedItemPosition) {
			this.selectedItemPosition = selectedItemPosition;
		}

		PopupSwitchBtnAdapter(Context context, String[] texts)
		{
			this.context = context;
			this.texts = texts;
		}

		@Override
		public int getCount() {
			return texts.length;
		}

		@Override
		public Object getItem(int position) {
			return texts[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * Starts at 0, so the first cell is highlighted until something else is chosen.
		 */
		private int selectedItemPosition;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Recycled views are reused. The background is set in both branches below, so a reused
			// cell never keeps a stale highlight.
			if(convertView == null) {
				convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.pop_switch_btn_item, null);
			}
			
			TextView tv = (TextView)convertView.findViewById(R.id.simple_item_0);
			tv.setText(texts[position]);
			
			if(selectedItemPosition == position){
				convertView.setBackgroundResource(R.drawable.bg_switch_h);
			}else{
				convertView.setBackgroundResource(R.drawable.selector_switch_btn);
			}
			
			return convertView;
		}
		
	}
	
	
}
