/*
 * Shows a vertically scrolling ticker of index quotes. onFinishInflate finds the ViewFlipper.
 * initData then builds one row per stock, sets its name, adds it to the flipper and starts the
 * cycle. updateData later fills each row's price, change and percent. A tap on a row is matched
 * back to its list position and passed to the registered listener as that stock entry. initData
 * must run before updateData or onClick, because until then mChildNum is zero and mChildView is
 * null.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.ViewTools;

/**
 *  指数浮动面板
 */
public class IndexMarqueeView extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Flip interval in milliseconds, passed to setFlipInterval.
	 */
	private static final int FLIPPER_TIME = 3000;
	private Context mContext;
	private ViewFlipper mFlipper;
	private int mChildNum;
	private View[] mChildView;
	private ArrayList<tagLocalStockData> mStockList;
	
	public IndexMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public IndexMarqueeView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView(){
		mFlipper = (ViewFlipper)findViewById(R.id.index_flipper);
	}

	/**
	 * Needs mFlipper, so it can only be called after inflation has finished; rows are added to the
	 * flipper in list order.
	 */
	public void initData(ArrayList<tagLocalStockData> stocklist){
		mStockList = stocklist;
		mChildNum = stocklist.size();
		mChildView = new View[mChildNum];
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for(int i = 0; i < mChildNum; i++){
			mChildView[i] = inflater.inflate(R.layout.index_marquee_item, null);
			TextView tv0 = (TextView)mChildView[i].findViewById(R.id.index_item_name);
			tv0.setText(stocklist.get(i).name);
			
			// All rows share this one listener, and onClick tells them apart by object identity.
			mChildView[i].setOnClickListener(this);
			mFlipper.addView(mChildView[i]);
		}
		
		startFlipper();
	}
	
	public void startFlipper(){
		if(mFlipper != null){
			mFlipper.setInAnimation(mContext, R.anim.push_up_in);
			mFlipper.setOutAnimation(mContext, R.anim.push_up_out);
			mFlipper.setFlipInterval(FLIPPER_TIME);
			mFlipper.startFlipping();
		}
	}
	
	public void stopFlipper(){
		if(mFlipper != null){
			mFlipper.stopFlipping();
		}
	}
	
	/**
	 * Row i is written from entry i, so stocklist must hold at least mChildNum entries, in the
	 * same order as the list given to initData.
	 */
	public void updateData(ArrayList<tagLocalStockData> stocklist){
		for(int i = 0; i < mChildNum; i++){
			tagLocalStockData data = stocklist.get(i);
			int color = ViewTools.getColor(data.now, data.yesterday);
			TextView tv = (TextView)mChildView[i].findViewById(R.id.index_item_1);
			String temp = ViewTools.getStringByPrice(data.now, data.now, data.pricedot);
			tv.setText(temp);
			tv.setTextColor(color);
			
			temp = "";
			// A "+" is only added when now is above yesterday; an unchanged or falling value gets
			// no prefix from here.
			if(data.now > data.yesterday){
				temp = "+";
			}
			TextView tv1 = (TextView)mChildView[i].findViewById(R.id.index_item_2);
			// A latest value of zero or less drops any "+" and shows "----", for example now 0 and
			// yesterday 100 gives "----".
			if(data.now > 0){
				temp += ViewTools.getStringByPrice(data.now - data.yesterday, data.now, data.pricedot);
			}else{
				temp = "----";
			}
			tv1.setText(temp);
			tv1.setTextColor(color);
			
			temp = "";
			if(data.now > data.yesterday){
				temp = "+";
			}
			TextView tv2 = (TextView)mChildView[i].findViewById(R.id.index_item_3);
			if(data.now > 0){
				temp += ViewTools.getZDF(data.now - data.yesterday, data.yesterday, data.now, true, true);
			}else{
				temp = "----";
			}
			tv2.setText(temp);
			tv2.setTextColor(color);
		}
	}

	@Override
	public void onClick(View v) {
		// Stays -1 when the tapped view is not one of the rows, so no callback is made.
		int index = -1;
		for(int i = 0; i < mChildNum; i++){
			if(v == mChildView[i]){
				index = i;
				break;
			}
		}
		
		if(index > -1 && listener != null){
			listener.onClick(mStockList.get(index));
		}
	}
	
	private onItemClickListener listener;
	
	public void setOnItemClickListener(onItemClickListener listener){
		this.listener = listener;
	}
	
	public interface onItemClickListener{
		void onClick(tagLocalStockData stock);
	}
	
}
