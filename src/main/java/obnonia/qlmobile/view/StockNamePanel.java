/*
 * Shows one security's quote header: name, code, current price, change amount, change rate and an
 * up/down/flat icon, plus add/remove, previous and next buttons. onFinishInflate looks up the
 * child views and wires all three buttons to one listener, which passes an event code and this
 * panel to the registered ViewEventListener. updateData fills the fields from a tagLocalStockData.
 * updateAddDel tracks whether the stock is in the watchlist, which picks both the add button's
 * background and whether it sends STOCK_ADD or STOCK_DEL. The listener must be set before any
 * button is tapped, because it is called without a null check.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.ViewTools;

/**
 * 个股查询结果中的一个显示面板。
 */
public class StockNamePanel extends RelativeLayout {
	private final static String TAG = "StockNamePanel";
	/**
	 * Event codes passed to onViewEvent.
	 */
	public static final int STOCK_ADD = 110;
	public static final int STOCK_DEL = 111;
	public static final int STOCK_PREV = 112;
	public static final int STOCK_NEXT = 113;

	/** 是否已自选。 */
	private boolean mIsSelfStock;
	
	private Button mBtnAdd;		// 添/删
	private Button mBtnPrev;
	private Button mBtnNext;
	private TextView mStockName;
	private TextView mStockCode;
	private TextView mPriceNow;
	private TextView mPriceZD;
	private TextView mPriceRate;
	private ImageView mImageZD;		// 涨跌图标
	private ViewEventListener onEventListener;
	
	private View.OnClickListener onBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends STOCK_DEL when the stock is already in the watchlist, STOCK_ADD otherwise.
			if (v == mBtnAdd) {	// 添/删自选
				if (mIsSelfStock) {
					onEventListener.onViewEvent(StockNamePanel.this, STOCK_DEL);
				} else {
					onEventListener.onViewEvent(StockNamePanel.this, STOCK_ADD);
				}
			} else if (v == mBtnPrev) {	// 上一个股
				onEventListener.onViewEvent(StockNamePanel.this, STOCK_PREV);
			} else if (v == mBtnNext) {	// 下一个股
				onEventListener.onViewEvent(StockNamePanel.this, STOCK_NEXT);
			}
		}
	};
	
	public StockNamePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}

	public StockNamePanel(Context context) {
		super(context);
		
		initView();
	}
	
	public void setViewEventListener(ViewEventListener l) {
		onEventListener = l;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mStockName = (TextView) findViewById(R.id.name);
		mStockCode = (TextView) findViewById(R.id.code);
		mPriceNow = (TextView) findViewById(R.id.price_now);
		mPriceZD = (TextView) findViewById(R.id.up_down_price);

		// Fixes the change-amount field to the pixel width of "123.45" at font_small, so the field
		// keeps one width as values change.
		Paint pt = new Paint();
		float size = getResources().getDimension(R.dimen.font_small);
		pt.setTextSize(size);
		int width = (int)pt.measureText("123.45");
		ViewGroup.LayoutParams lp = mPriceZD.getLayoutParams();
		lp.width = width;
		mPriceZD.setLayoutParams(lp);

		mPriceRate = (TextView) findViewById(R.id.up_down_rate);
		mImageZD = (ImageView) findViewById(R.id.image_up_down);
		mBtnAdd = (Button) findViewById(R.id.btn_add);		// 添加/删除自选
		mBtnAdd.setOnClickListener(onBtnListener);
		mBtnPrev = (Button) findViewById(R.id.btn_prev);
		mBtnPrev.setOnClickListener(onBtnListener);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(onBtnListener);
	}
	
	private void initView() {
	}
	
	/**
	 * 更新界面。
	 */
	public void updateData(tagLocalStockData lsd) {
		int length = lsd.name_w.length();
		mStockName.setText(lsd.name_w);
		// Shrinks the name size as the name grows: up to 4 characters gives 20, 5 to 8 gives 18,
		// longer gives 16; a 6-character name gets 18.
		if (length <= 4) {
			mStockName.setTextSize(20);
		} else if (length <= 8) {
			mStockName.setTextSize(18);
		} else {
			mStockName.setTextSize(16);
		}
		mStockCode.setText(lsd.code);
		
		// The current price is passed both as the value and as the reference price.
		String text = ViewTools.getStringByPrice(lsd.now, lsd.now, lsd.pricedot, lsd.xsws);
		mPriceNow.setText(text);
		mPriceNow.setTextColor(ViewTools.getColor(lsd.now, lsd.yesterday));
		
		int pricedot = lsd.pricedot;
		// Integer division truncates toward zero. A zd of 1234567 gives 123, so one decimal is
		// kept; -150000 gives -15, so two; 50000 gives 5 and keeps lsd.pricedot.
		int zd = lsd.zd / 10000;
		if (zd > 99 || zd < -99) {	// 涨跌额绝对值大于99时，保留小数点后一位
			pricedot = 1;
		}
		else if (zd < -9) {
			pricedot = 2;
		}
		
		text = ViewTools.getStringByPrice(lsd.zd, lsd.now, pricedot, lsd.xsws);
		mPriceZD.setText(text);
		mPriceZD.setTextColor(ViewTools.getColor(lsd.zd));
		
		text = ViewTools.getZDF(lsd.zdf, lsd.now, true, true);
		mPriceRate.setText(text);
		// The rate is coloured by the sign of the change amount, like the amount itself.
		mPriceRate.setTextColor(ViewTools.getColor(lsd.zd));
		if (lsd.zd > 0) {
			mImageZD.setImageResource(R.drawable.red_up);
		} else if (lsd.zd < 0) {
			mImageZD.setImageResource(R.drawable.green_down);
		} else {
			mImageZD.setImageResource(R.drawable.equal);
		}
	}
	
	/**
	 * 更新显示按钮状态。
	 */
	public void updateAddDel(boolean isSelf) {
		// Acts only on a change. Since mIsSelfStock starts false, a first call with false leaves
		// the layout's own background in place.
		if (mIsSelfStock != isSelf) {
			if (isSelf) {	// 更新为删除自选
				mBtnAdd.setBackgroundResource(R.drawable.button_del);
			} else {	// 不处于自选，显示添加自选
				mBtnAdd.setBackgroundResource(R.drawable.button_add);
			}
			
			mIsSelfStock = isSelf;
		}
	}
}
