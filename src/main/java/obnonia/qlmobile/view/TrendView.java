/*
 * Draws a stock's minute-by-minute price chart for today, optionally preceded by up to four
 * earlier days, with a selectable indicator panel underneath. TrendView is a FrameLayout holding
 * three children: the inner TLineView canvas, a segment control that picks 1 to 5 days, and an
 * indicator button that opens a PopupSwitchBtn. Touches reach TLineView.onTouchLine, which moves
 * the selected point m_iIndex, shows or moves a PopTrendInfo popup, or cycles mTechType. The outer
 * fields mStockData, m_iIndex, mTechType, mPopinfoFlag, mDataNum and mTotalNum are shared by both
 * classes. TLineView must exist before mStockData is read, because its constructor loads the stock
 * from the application.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagHisTrendData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.data.tagLocalTrendData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.AnalyFunc;
import obnonia.qlmobile.tools.COLOR;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.tools.ViewTools;

/**
 * Handles touches itself: onTouch first passes each event to the chart and then to the gesture
 * detector, whose result decides whether later events of the gesture arrive.
 */
public class TrendView extends FrameLayout implements GestureDetector.OnGestureListener ,View.OnTouchListener
{
 	private static final String TAG = "TrendView";
 	/**
 	 * Cast from the application context; it supplies the current stock data and the m_hkrights
 	 * value read in drawTrendLine.
 	 */
 	private  QLMobile mMyApp;
 	private Context mContext;

 	/**
 	 * Filled by TLineView.initView and refreshed in every dataInit, so it is null until the
 	 * TLineView constructor has run.
 	 */
 	private tagLocalStockData mStockData;

	/**
	 * Text size from the font_small dimension, shared by the segment control labels and every
	 * label painted in TLineView.
	 */
	private float mFontSize;
 	/**
 	 * These pixel defaults are replaced in initView by dimension resources; mSegWidth keeps 310
 	 * only when orientation is neither portrait nor landscape.
 	 */
 	private int mSegWidth = 310;
 	private int mSegHeight = 30;
 	private int mTopHeight = 36;
 	private int mTechLineH = 24;
 	private int mTechBtnW = 23;
 	private int mTechBtnH = 20;
 	/**
 	 * Measured text height, used to lift labels by a third (or half) of a line so they sit centred
 	 * on a grid line.
 	 */
 	private int mFontH = 0;
 	/**
 	 * When true, tapping the indicator panel in onTouchLine can step mTechType past TECH_LB into
 	 * the higher indicator ids.
 	 */
 	private boolean bZhuliFlag;

 	/**
 	 * Told by the segment handler when more history days are needed; it must be set before the
 	 * user picks a larger day count, since that call has no null check.
 	 */
 	private ViewEventListener onEventListener;

	public TrendView(Context context)
 	{
 		super(context);
 		// Focusable in touch mode too, so the view can take focus from a tap as well as from keys.
 		setFocusable(true); //设置焦点可用
        setFocusableInTouchMode(true);
        // Assumes the Application subclass is QLMobile; any other application class throws
        // ClassCastException here.
        mMyApp = (QLMobile)context.getApplicationContext();
        mContext = context;
 		initView();
 	}

 	public TrendView(Context context, AttributeSet attrs)
 	{
 		super(context, attrs);
 		setFocusable(true); //设置焦点可用
        setFocusableInTouchMode(true);
		// Same setup as the one-argument constructor, for inflation from XML.
		mMyApp = (QLMobile)context.getApplicationContext();
    	mContext = context;
     	initView();
 	}

	/**
	 * Stores the listener that receives the segment index when more history days are requested.
	 */
	public void setViewEventListener(ViewEventListener l)
	{
		onEventListener = l;
	}

	/**
	 * Only resets the field; the panel changes on the next invalidate of the chart.
	 */
	public void resetTechType()
	{
		mTechType = TECH_VOLUME;
	}

	/**
	 * Builds the child views in a fixed order: the chart first (it loads mStockData), then the
	 * segment control whose listener reads mStockData, then the indicator popup, which also needs
	 * mStockData.
	 */
	private void initView()
	{
		mGestureDetector = new GestureDetector(this);
		setOnTouchListener(this);

        // Picks the segment control width by orientation; the two dimension resources differ per
        // layout.
        int orientation = getResources().getConfiguration().orientation;
        if( orientation == Configuration.ORIENTATION_PORTRAIT )
        {
        	mSegWidth = (int)getResources().getDimension(R.dimen.t_segwidth);
        }
        else
        if( orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
        	mSegWidth = (int)getResources().getDimension(R.dimen.segwidth_l);
        }
		// All sizes come from resources in pixels; the casts truncate fractional pixels.
		mSegHeight =  (int) getResources().getDimension(R.dimen.segheight);
		mTopHeight =  (int) getResources().getDimension(R.dimen.topheight);
		mTechLineH =  (int) getResources().getDimension(R.dimen.techline_h);
		mTechBtnW =  (int) getResources().getDimension(R.dimen.techbtn_w);
		mTechBtnH =  (int) getResources().getDimension(R.dimen.techbtn_h);
		mFontSize = getResources().getDimension(R.dimen.font_small);
		mFontH = ViewTools.getFontHeight(mFontSize);

		// Created before anything that reads mStockData, because the TLineView constructor fetches
		// the stock and resets its history.
		mTlineView = new TLineView(mContext);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		addView(mTlineView, lp);

		// The chart is added first, so the segment control added later is drawn on top of it in
		// the top band.
		mSegControl = new SegmentControl(mContext, 4);
		mSegControl.setWidth(mSegWidth, mSegHeight, 5);
		mSegControl.setTextSize(mFontSize);
		mSegControl.setBackground(R.drawable.seg_bg);
		// Each button carries a HISTREND id; the ids run consecutively from 101 so the handler can
		// turn them into a day count.
		mSegControl.newButton("当日", R.drawable.bg_trans, R.drawable.seg_btn_s, R.drawable.seg_btn_h, HISTREND_TODAY);
		mSegControl.newButton("2日", R.drawable.bg_trans, R.drawable.seg_btn_s, R.drawable.seg_btn_h, HISTREND_PREV_2);
		mSegControl.newButton("3日", R.drawable.bg_trans, R.drawable.seg_btn_s, R.drawable.seg_btn_h, HISTREND_PREV_3);
		mSegControl.newButton("4日", R.drawable.bg_trans, R.drawable.seg_btn_s, R.drawable.seg_btn_h, HISTREND_PREV_4);
		mSegControl.newButton("5日", R.drawable.bg_trans, R.drawable.seg_btn_s, R.drawable.seg_btn_h, HISTREND_PREV_5);
		// Starts on the first button, matching the one-day state TLineView.initView sets.
		mSegControl.setSelectedIndex(0);
		mSegControl.setOnSegmentChangedListener(new SegmentControl.OnSegmentChangedListener() {

				@Override
				public void onSegmentChanged( int index )
				{
					// If the value received is a button's HISTREND id, e.g. HISTREND_PREV_3 = 103,
					// then newDays = 103 + 1 - 101 = 3.
					int newDays = index + 1 - HISTREND_TODAY;
					if( mTlineView.mTrendDays != newDays )
					{
						// Shrinking the range while history is already cached needs only a redraw
						// from cached data; growing it, or having no history yet, also notifies
						// the listener so it can load more.
						if( mTlineView.mTrendDays > newDays && mStockData.getHisTrendNum() > 0 )
						{
							// hisDays counts previous days only, so 3 days on screen means 2
							// history days.
							mStockData.hisDays = newDays - 1;
							// Closing the popup first keeps it from showing a point whose index
							// means something else once the day count changes.
							DismissInfo();
							mTlineView.mTrendDays = newDays;
							mTlineView.updateView();
						}
						else
						{
							DismissInfo();
							mStockData.hisDays = newDays - 1;
	 						mTlineView.mTrendDays = index + 1 - HISTREND_TODAY;
							mTlineView.updateView();
							// Passes the raw value received, not the day count, to the listener.
							onEventListener.onViewEvent(TrendView.this, index);
						}
					}
				}
			});

		// Vertically centres the segment control in the top band: with mTopHeight 36 and
		// mSegHeight 30 the top margin is (36 - 30) / 2 = 3.
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(mSegWidth, mSegHeight, Gravity.LEFT);
		lp1.setMargins(5, (mTopHeight - mSegHeight) / 2, 0, 0);
		addView(mSegControl, lp1);

		// Built here so the popup exists before the first click; the button click handler rebuilds
		// it each time.
		initPopupTechWindow();
		mTechType = TECH_VOLUME;
	}

	/**
	 * Adds the indicator button only when none exists, placed just under the price area and
	 * aligned with the chart's right edge; it reads mTlineBottomY, mRight and mLineRight, so it is
	 * useful only after drawInit has run in onLayout.
	 */
	private void addTechBtn()
	{
		if( mTechBtn == null )
		{
			mTechBtn = new IButton(mContext, 1, IButton.PICTURE);
			mTechBtn.setPressedDrawable(R.drawable.btn_tech_h);
			mTechBtn.setDefaultDrawable(R.drawable.btn_tech);
			mTechBtn.parseText("指标");
			mTechBtn.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Rebuilds the popup on each click so its item count matches the current
						// stock's type checks.
						initPopupTechWindow();
						// Highlights the indicator currently drawn before showing the list.
						mPopupTech.setSelectID(mTechType);
						mPopupTech.showAtLocation(mTlineView, Gravity.CENTER, 60, 0);
					}
				});
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mTechBtnW, mTechBtnH, Gravity.RIGHT);
			// The right margin equals the gap between the view's right edge and the chart frame
			// plus 5, so the button lines up with the frame.
			lp.setMargins(0, mTlineView.mTlineBottomY + 2, mTlineView.mRight - mTlineView.mLineRight + 5, 0);
			addView(mTechBtn, lp);
		}
	}

	/**
	 * Paired with addTechBtn so onLayout can drop the button and re-add it at positions computed
	 * from the new geometry.
	 */
	private void removeTechBtn()
	{
		if( mTechBtn != null )
		{
			removeView(mTechBtn);
			mTechBtn = null;
		}
	}

	/**
	 * Creates the indicator chooser whose third constructor argument is 4, 6 or 1, chosen by the
	 * stock type checks; picking an item sets mTechType to that item's id and redraws the chart.
	 */
	private void initPopupTechWindow()
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_switch_btn, null, false);

        // IsQH_GuoWai is tested first, so a stock for which both IsQH and IsQH_GuoWai are true
        // gets 4, not 6.
        if( mStockData.IsQH_GuoWai() || mStockData.IsWaiHui())
        {
        	mPopupTech = new PopupSwitchBtn( mContext, view, 4);
        } else
        if( mStockData.IsQH() && !mStockData.IsQH_GuoWai() ) {
            mPopupTech = new PopupSwitchBtn( mContext, view, 6);
		}
		else
		{
			mPopupTech = new PopupSwitchBtn( mContext, view, 1);
		}
        mPopupTech.setItemClickListener( new PopupSwitchBtn.popupItemClickListener()
				{
					@Override
					public void onPopupItemClick(int id)
					{
						// Dismissed before switching so the popup does not stay over the redrawn
						// chart.
						mPopupTech.dismiss();
						mTechType = id;
						// A plain invalidate is enough because each indicator method computes its
						// own scale while drawing.
						mTlineView.invalidate();
					}
				});
	}

    /**
     * Recomputes the scales and counts, then refreshes the open info popup so it shows the data
     * now stored at m_iIndex.
     */
    public void updateView()
    {
    	mTlineView.updateView();
    	if(mPopinfoFlag)
    	PopupInfo();
    }

    /**
     * Shows or refreshes the info popup for the point at m_iIndex, or removes it when the index is
     * outside 0..mTotalNum-1 or has no record.
     */
    public void PopupInfo()
    {
    	// Fetched before the range test; getTrendData does its own bounds check and returns null
    	// for out-of-range indexes.
    	tagLocalTrendData tData = mTlineView.getTrendData(m_iIndex);
    	if( m_iIndex >= 0 && m_iIndex < mTotalNum && tData != null )
    	{
    		// Inflated lazily on first use; DismissInfo sets it back to null, so each new showing
    		// inflates a fresh view.
    		if( mPopInfo == null )
    		{
    			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		mPopInfo = (PopTrendInfo)inflater.inflate(R.layout.pop_trendinfo, null);
    			mPopInfoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
    			mPopInfo.setOnClickListener(popInfoClickListener);
    		}
    		// Position is chosen only when the popup is being added; later calls just refresh its
    		// text.
    		if( mPopinfoFlag == false )
    		{
				//popup position
    	        int top = mTlineView.mTlineTopY;
    			int left = mTlineView.mLineLeft;
    			// Same x formula as the selection marker in drawTrendLine and oldX in onTouchLine:
    			// e.g. left 80, scale 2.0, index 130 gives 80 + 1 + 260 = 341.
    			int indexX = (int)(left + 1 + mTlineView.mXScales * m_iIndex);
    			// The popup goes on the side opposite the selected point: a point right of the
    			// frame centre puts the popup at the left edge, otherwise it is pinned to the
    			// right edge.
    			if( indexX > (mTlineView.mLineLeft + mTlineView.mLineRight) / 2 )
    			{
    				mPopInfoParams.gravity = Gravity.LEFT;
    				mPopInfoParams.setMargins(left, top, 0, 0);
    			}else
    			{
    				mPopInfoParams.gravity = Gravity.RIGHT;
    				// The right margin is the gap between the view edge and the chart frame, so
    				// the popup's right edge meets the frame.
    				int right = mTlineView.mRight - mTlineView.mLineRight;
    				mPopInfoParams.setMargins(0, top, right, 0);
    			}
    			addView(mPopInfo, mPopInfoParams);
    		}
    		// Set after the add so the next call only refreshes content instead of adding the view
    		// twice.
    		mPopinfoFlag = true;

    		// The checks run in this order, so the first matching type picks the updateData
    		// variant and plain updateData handles everything else.
    		if( mStockData.IsQH_GuoWai())
    		{
    			mPopInfo.updateData_qihuo( mStockData,  tData, mTlineView.getIndexTime(m_iIndex));
    		} else
            if( mStockData.IsQH() && !mStockData.IsQH_GuoWai() ) {
                mPopInfo.updateData_qihuo_gn( mStockData,  tData, mTlineView.getIndexTime(m_iIndex));
            }
    		else
    		if(mStockData.isQQZS() )
    		{
    			mPopInfo.updateData_hqzhishu( mStockData,  tData, mTlineView.getIndexTime(m_iIndex));
    		} else
    		if( mStockData.IsWaiHui())
			mPopInfo.updateData_waihui( mStockData,  tData, mTlineView.getIndexTime(m_iIndex));
    		else
    		mPopInfo.updateData( mStockData,  tData, mTlineView.getIndexTime(m_iIndex));
    	}
    	else
    		DismissInfo();
    }

    /**
     * Removes the popup and clears the flag; m_iIndex becomes mDataNum - 1 only when a popup was
     * present, otherwise it is left as it is.
     */
    public void DismissInfo()
    {
    	if( mPopInfo != null )
    	{
    		m_iIndex = mDataNum - 1;
            removeView(mPopInfo);
            mPopInfo = null;
            mPopinfoFlag = false;
        }
    }

    /**
     * Selects the first segment; whether this reaches onSegmentChanged depends on SegmentControl.
     */
    public void resetTrendDays()
    {
    	mSegControl.setSelectedIndex(0);
    }

    /**
     * Returning true on the down event lets onTouch return true, so this view keeps receiving the
     * move and up events that onTouchLine handles.
     */
    @Override
	public boolean onDown(MotionEvent arg0)
	{
		return true;
	}

	/**
	 * The remaining gesture callbacks do nothing; all chart interaction happens in onTouchLine,
	 * which onTouch calls before the detector.
	 */
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0)
	{

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0)
	{
		return false;
	}

    /**
     * Indicator ids must stay consecutive because onTouchLine cycles through them by adding 1 and
     * wrapping at a limit.
     */
    public static final int TECH_VOLUME = 1;//成交量
    public static final int TECH_AMOUNT = 2;//成交额
    public static final int TECH_LB = 3;//量比
    public static final int TECH_KPC = 4;//开平仓
    public static final int TECH_CCL = 5;//持仓量

	public static final int TECH_ZLDX = 6;//主力动向
	public static final int TECH_ZJLS = 7;//资金流速
    public static final int TECH_MMZL = 8;//买卖资力
    public static final int TECH_ZLZJL = 9;//資力資金流
    public static final int TECH_ZMM = 10;//净买卖(资力)

	/**
	 * Segment ids are consecutive from 101; the segment handler subtracts HISTREND_TODAY to get a
	 * day count of 1 to 5.
	 */
	public static final int HISTREND_TODAY = 101;
	public static final int HISTREND_PREV_2 = 102;
	public static final int HISTREND_PREV_3 = 103;
	public static final int HISTREND_PREV_4 = 104;
	public static final int HISTREND_PREV_5 = 105;

 	public SegmentControl mSegControl;
	public  TLineView mTlineView;
	private GestureDetector mGestureDetector;
 	/**
 	 * Selected point in combined coordinates: indexes below mTotalNum - mDataNum fall in history
 	 * days, the rest in today.
 	 */
 	private int m_iIndex;
 	/**
 	 * Chooses which indicator drawNow paints in the lower panel; also the id shown as selected in
 	 * the popup.
 	 */
 	private int mTechType;
 	/**
 	 * True while the info popup is attached; it stops dataInit from moving m_iIndex and turns on
 	 * the selection marker.
 	 */
 	private boolean mPopinfoFlag;
 	/**
 	 * Number of today's records, refreshed in dataInit from getTrendNum.
 	 */
 	private int mDataNum;
 	/**
 	 * mMinutes * (days - 1) + mDataNum, so each history day takes exactly mMinutes slots ahead of
 	 * today's records.
 	 */
 	private int mTotalNum;
 	private PopupSwitchBtn mPopupTech;
 	private IButton mTechBtn;

 	private PopTrendInfo mPopInfo;
 	private FrameLayout.LayoutParams mPopInfoParams;
 	/**
 	 * A tap on the popup itself closes it.
 	 */
 	private View.OnClickListener popInfoClickListener = new  View.OnClickListener()
 	{
		@Override
		public void onClick(View v)
		{
			  DismissInfo();
		}
      };

 	/**
 	 * Inner class, so it reads and writes the outer view's shared fields directly; layout sets the
 	 * geometry, dataInit sets the scales, and onDraw paints from both.
 	 */
 	public class TLineView extends View{
        private Paint mPaint;
        private Rect mClientRect;
        /**
         * Shared paint used by drawKPC and by the HLZ bars in drawTrendLine; the other draw
         * methods make a local Paint of the same name that hides this one.
         */
        private Paint linePaint = new Paint();
        private PathEffect mEffects;
        private int mFrameColor;
 	 	private int mTLineColor;
 	 	private int mAvgColor;
 	 	private int mVolLineColor;
 	 	private int mBgHistColor;
 	 	private int mLBColor; //量比
        /**
         * Frame geometry in pixels, filled by drawInit: mLineLeft/mLineRight bound the plot
         * horizontally, leaving room for price labels on the left and percentage labels on the
         * right.
         */
        private int mLeft = 0;
        private int mRight = 0;
 	 	private int mLineLeft = 0;
 	 	private int mLineRight = 0;
 	 	//功能区Y
 	 	private int mTlineTopY = 0;
 	 	/**
 	 	 * Y of the previous close; prices above it plot higher and prices below plot lower.
 	 	 */
 	 	private int mTlineMidY = 0;
 	 	private int mTlineBottomY = 0;
 	 	/**
 	 	 * Top and bottom of the indicator panel; mTechTopY sits mTechLineH below the price area to
 	 	 * leave a line for the indicator's text.
 	 	 */
 	 	private int mTechTopY = 0;
 	 	private int mTechBottomY = 0;


 	 	/**
 	 	 * Half the distance from the top line to the middle line; dashed guide lines and price
 	 	 * labels sit at mTlineMidY ± mLineSpace.
 	 	 */
 	 	private double mLineSpace = 0;
 	 	/**
 	 	 * Pixels per minute slot, shared by every drawing pass and by the touch-to-index
 	 	 * conversion.
 	 	 */
 	 	private double mXScales = 0;
 	 	/**
 	 	 * Pixels per unit of price change, scaled so the larger deviation from the previous close
 	 	 * reaches the bottom line.
 	 	 */
 	 	private double mYScales = 0;
 	 	/**
 	 	 * Price step between neighbouring labels: the labels run from yesterday - 2 * offset up to
 	 	 * yesterday + 2 * offset.
 	 	 */
 	 	private int mPriceOffset;

 	 	private int mTrendDays;//1,2,3,4,5
 	 	/**
 	 	 * Trading minutes per day from the stock data; each day's column holds this many slots.
 	 	 */
 	 	private int mMinutes;
 		public TLineView(Context context)
 		{
 			 super(context);
 			 initView();
 		}

 		/**
 		 * Loads the current stock, starts at one day and clears cached history, so a new chart
 		 * never shows history from an earlier stock.
 		 */
 		private void initView()
 		{
 			 mClientRect = new Rect();
 			 mPaint = new Paint();
 			 mPaint.setAntiAlias(true);
 			 mEffects = new CornerPathEffect(3.f);
 			 mFrameColor = getResources().getColor(R.color.bg_frame);
 			 mTLineColor = getResources().getColor(R.color.trend);
 			 mAvgColor = getResources().getColor(R.color.avgline);
 			 mVolLineColor = getResources().getColor(R.color.volline);
 			 mBgHistColor = getResources().getColor(R.color.bg_histrend);
 			 mLBColor = getResources().getColor(R.color.lbline);

 			 mStockData = mMyApp.getCurrStockData();
 			 mTrendDays = 1;
 			 mStockData.resetHisTrendData();
 		}

 		/**
 		 * Recomputes geometry and scales only when the bounds changed, then re-adds the indicator
 		 * button so it follows the new frame.
 		 */
 		@Override
 		protected void onLayout(boolean changed, int left, int top, int right,
 				int bottom)
 		{
 			 super.onLayout(changed, left, top, right, bottom);
 			 if(changed)
 			 {
 				mClientRect.set(left, top, right, bottom);
 				// drawInit must run before dataInit because the x scale uses mLineLeft and
 				// mLineRight and the y scale uses the line positions.
 				drawInit();
 				dataInit();
 				L.d("qlmobile", TAG + "----- onLayout -----" + changed);

 				// Removed so the addTechBtn call below creates it again with margins based on the
 				// new geometry.
 				removeTechBtn();
 			 }
 			 // Runs on every layout; it does nothing once the button exists.
 			 addTechBtn();
 		}

 		@Override
 		public void onDraw(Canvas canvas)
 		{
 			 super.onDraw(canvas);
 			 drawNow(canvas);
 		}

 		/**
 		 * Derives every line position from the client rect. Example: top 0, bottom 400, mTopHeight
 		 * 36, mFontH 12, mTechLineH 24 give top 36, tech bottom 388, vHeight 340, price bottom
 		 * int(388 - 113.3 + 0.5) = 275, tech top 299, middle 156, mLineSpace 60.
 		 */
 		private void drawInit()
 		{
 			mLeft = mClientRect.left;
 			mRight = mClientRect.right;
 			mPaint.setTextSize(mFontSize);
 			// The left margin is the width of a sample price string at the label font, so price
 			// labels fit left of the frame.
 			mLineLeft = (int)mPaint.measureText("12345.67");
 			mLineRight = mRight - 5 -  (int)mPaint.measureText("10.0%");
 			mTlineTopY = mClientRect.top + mTopHeight;
 			// One text line is left below the panel for the time axis labels.
 			mTechBottomY = mClientRect.bottom - mFontH;
 			int vHeight = mTechBottomY - mFontH - mTlineTopY;
 			// The indicator panel and its text line take about a third of the usable height; the
 			// price area gets the rest.
 			mTlineBottomY = (int)(mTechBottomY - vHeight / 3.0 + 0.5);
 			mTechTopY = mTlineBottomY + mTechLineH;
 			mTlineMidY = (int)((mTlineTopY + mTlineBottomY) / 2.0 + 0.5);
 			mLineSpace = (mTlineMidY - mTlineTopY) / 2.0;
 		}

 		/**
 		 * Refreshes the record counts, the x scale and the y scale from the current stock; call it
 		 * again after the data or the day count changes.
 		 */
 		private void dataInit()
 		{
 			mStockData = mMyApp.getCurrStockData();
 			mMinutes = mStockData.getTradeMinute();
 			// With one trade minute or fewer, mXScales keeps its previous value.
 			if(mMinutes > 1)
 			{
 				// Example: 240 minutes over 3 days with a 520 px frame gives 520 / 720 ≈ 0.72 px
 				// per slot.
 				int maxnum = mMinutes * mTrendDays;
 				mXScales = (mLineRight - mLineLeft) / (double)maxnum;
 			}

 			int maxprice = 0;
 	    	int minprice = 0;
 			mPriceOffset = 0;
 			tagLocalTrendData TrendData;
 			tagHisTrendData tHisTrend;

 			mDataNum = mStockData.getTrendNum();
 			mTotalNum = mMinutes * (mTrendDays - 1) + mDataNum;
 			if(mTotalNum > 0)
 			{
 				// While the popup is open the selected point stays where it is; otherwise the
 				// selection jumps to the newest point.
 				if( mPopinfoFlag != true )
 		    		m_iIndex = mTotalNum - 1;

 				// Both extremes start from the day's high and low cast to int, then widen with
 				// every average and last price.
 				maxprice = (int)mStockData.high;
 				minprice = (int)mStockData.low;
 				L.d("qlmobile",TAG+"1minprice:"+minprice+" maxprice:"+maxprice);
 				for(int j = 0;j < mDataNum; j++)
 				{
 					TrendData = mStockData.getTrendData(j);
 					if( TrendData != null)
 					{
 						maxprice = Math.max(TrendData.average, maxprice);
						minprice = Math.min(TrendData.average, minprice);
	 					maxprice = Math.max(TrendData.now, maxprice);
	 					minprice = Math.min(TrendData.now, minprice);
 					}
 				}

 				// History only affects the range in multi-day mode and only once some history has
 				// been loaded.
 				if( mTrendDays > 1 && mStockData.getHisTrendNum() > 0)
 				{
 					L.d("qlmobile", TAG+"----- dataInit -----" + mStockData.getHisTrendNum());
 					for(int i = 0; i < mStockData.getHisTrendNum(); i++)
 					{
 						tHisTrend = mStockData.hisTrendData[i];
 						for(int j = 0 ;j < tHisTrend.getTrendNum(); j++)
 						{
 							TrendData = tHisTrend.getTrendData(j);
 							maxprice = Math.max(TrendData.now, maxprice);
 							maxprice = Math.max(TrendData.average, maxprice);
 							minprice = Math.min(TrendData.now, minprice);
 							minprice = Math.min(TrendData.average, minprice);
 						}
 					}
 				}
 				L.d("qlmobile",TAG+"2minprice:"+minprice+" maxprice:"+maxprice);

 				// A non-positive extreme counts as missing and adds no deviation; positive ones
 				// become absolute distances from the previous close.
 				if(maxprice > 0)
 				{
 					maxprice -= mStockData.yesterday;
 					if(maxprice < 0)
 						maxprice = -maxprice;
 				}
 				if(minprice > 0)
 				{
 					minprice = mStockData.yesterday - minprice;
 					if(minprice < 0)
 						minprice = -minprice;
 				}
 				L.d("qlmobile",TAG+"3minprice:"+minprice+" maxprice:"+maxprice);
 				// Example: yesterday 1000, highest 1130, lowest 950 give deviations 130 and 50, so
 				// 130 is used.
 				int maxPriceOffset = Math.max(minprice, maxprice);

 				// Chooses a step size from pricedot; values outside 0..4 keep 100.
 				int[] times = {10000, 1000, 100, 10, 1};
 				int t_times = 100;//代表两位小数点
				if(mStockData.pricedot >= 0 && mStockData.pricedot < times.length){
 					t_times = times[mStockData.pricedot];
 				}

 				// A flat day gets two steps of range so the scale below never divides by zero.
 				if(maxPriceOffset == 0) maxPriceOffset = t_times * 2;
 				// Rounds up so the deviation divided by the step is even: 130 / 100 = 1 is odd, so
 				// it becomes 230, and the labels at half of that stay on whole steps.
 				if(maxPriceOffset / t_times % 2 != 0) maxPriceOffset = maxPriceOffset + t_times;
 				if(maxPriceOffset > 0)
 					mYScales = (mTlineBottomY - mTlineMidY - 1.0) / maxPriceOffset;
 				// Half the range, e.g. 115, so the top line reads yesterday + 230 and the dashed
 				// line above the middle reads yesterday + 115.
 				mPriceOffset = maxPriceOffset / 2;
 			}
 		}

 		/**
 		 * Maps a combined index to a record. Example: 240 minutes, 3 days, 100 records today give
 		 * 480 history slots; 500 maps to today's record 20, and 250 maps to history entry
 		 * getHisTrendNum() - 2, record 10.
 		 */
 		private tagLocalTrendData getTrendData(int i)
        {
 			tagLocalTrendData data = null;
 			int hisNum = mTotalNum - mDataNum;
 			if( i >= hisNum && i < mTotalNum )
 			{
 				data = mStockData.getTrendData(i - hisNum);
 			}
 			else if( i >= 0 && i < hisNum )
 			{
 				// The leftmost day on screen is the last entry of hisTrendData, so slot groups are
 				// counted back from the end of the array.
 				int day_index = mStockData.getHisTrendNum() - 1 - (i / mMinutes);
 				int new_index = i % mMinutes;
 				// Returns null when the slot points to a day not yet loaded.
 				if(day_index >= 0)
 				data = mStockData.hisTrendData[day_index].getTrendData(new_index);
 			}
 			return data;
 		}

 		/**
 		 * Builds the popup's time label with the same index mapping as getTrendData, using the
 		 * quote date for today and the stored history date otherwise; it returns an empty string
 		 * for an index outside both ranges.
 		 */
 		private String getIndexTime(int i)
        {
 			String time = "";
 			int hisNum = mTotalNum - mDataNum;
 			if( i >= hisNum && i < mTotalNum )
 			{
 				int min = mStockData.getMinuteFromPoint(i - hisNum);
 				time = STD.getTimeSringddhhmm(mStockData.hqdate, min);
 			}
 			else if( i >= 0 && i < hisNum )
 			{
 				int day_index = mStockData.getHisTrendNum() - 1 - (i / mMinutes);
 				int new_index = i % mMinutes;
 				// The minute comes from the slot's position in the day, using the same session
 				// layout for history days as for today.
 				int min = mStockData.getMinuteFromPoint(new_index);
 				int date = mStockData.hisTrendData[day_index].date;
 				time = STD.getTimeSringddhhmm( date, min);
 			}
 			return time;
 		}

 		/**
 		 * Entry point for new data or a changed day count: rescales, then schedules onDraw.
 		 */
 		public void updateView()
 		{
 			dataInit();
 			invalidate();
 		}

 		/**
 		 * Paints the frame and price chart first, then picks the lower-panel drawing from
 		 * mTechType.
 		 */
 		private void drawNow(Canvas canvas)
 		{
 			drawBackground(canvas);
 			drawTrendLine(canvas);
 			if( mTechType == TECH_VOLUME || mTechType == TECH_AMOUNT )
 			{
 				drawVolume(canvas);
 			}
 			else if( mTechType == TECH_KPC )
 			{
 				drawKPC(canvas);
 			}
 			else if( mTechType == TECH_CCL )
 			{
 				drawCCL(canvas);
 			}
 			else if( mTechType == TECH_LB)
			{
 				drawLB(canvas);
			}
 		}


 		/**
 		 * Draws the solid frame, dashed guide lines, and either day separators with shaded history
 		 * columns or a single session-break line when only today is shown.
 		 */
 		protected void  drawBackground( Canvas canvas)
 	    {
 			// A local paint, so the shared linePaint field is not changed by the frame drawing.
 			Paint linePaint = new Paint();
			linePaint.setAntiAlias(false);
			linePaint.setPathEffect(null);
 			linePaint.setStyle(Style.STROKE);
 			linePaint.setColor(mFrameColor);

 			canvas.drawLine(mClientRect.left + 2, mTlineTopY, mClientRect.right - 2, mTlineTopY, linePaint);
 			canvas.drawLine(mLineLeft, mTlineMidY, mLineRight, mTlineMidY, linePaint);
 			canvas.drawLine(mLineLeft, mTlineBottomY, mLineRight, mTlineBottomY, linePaint);
 			canvas.drawLine(mLineLeft, mTechTopY, mLineRight, mTechTopY, linePaint);
 			canvas.drawLine(mLineLeft, mTechBottomY, mLineRight, mTechBottomY, linePaint);
 			canvas.drawLine(mLineLeft, mTlineTopY, mLineLeft, mTechBottomY, linePaint);
 			canvas.drawLine(mLineRight, mTlineTopY, mLineRight, mTechBottomY + 1, linePaint);

 			PathEffect effect1 = new DashPathEffect(new float[]{3, 2}, 0);
 			linePaint.setPathEffect(effect1);//点画线
 			Path path = new Path();
			// Dashed guides at mTlineMidY ± mLineSpace mark the inner price labels; with middle
			// 156 and space 60 they land at 96 and 216.
			int tempY = (int)(mTlineMidY - mLineSpace + 0.5);
 			path.moveTo( mLineLeft, tempY);
 			path.lineTo( mLineRight, tempY);
 			tempY = (int)(mTlineMidY + mLineSpace + 0.5);
 			path.moveTo( mLineLeft, tempY);
 			path.lineTo( mLineRight, tempY);

 			//中间线
 			tempY = (mTechTopY + mTechBottomY) / 2;
 			path.moveTo( mLineLeft, tempY);
 		    path.lineTo( mLineRight, tempY);
 		    canvas.drawPath(path, linePaint);

 			//Draw days frame
 			if(mTrendDays > 1)
 			{
 				float tempX = 0;
 				// Example: a 520 px frame over 3 days gives width 173.3, separators at about 253
 				// and 427, and a shaded history area up to x = 427.
 				double width = (mLineRight-mLineLeft) / (double)mTrendDays;
 	 			for(int i = 0 ;i < mTrendDays - 1; i++)
 	 			{
 	 				tempX = (float) (mLineLeft + (float)((i + 1) * width + 0.5));
 	 				path.moveTo(tempX, mTlineTopY);
 	 				path.lineTo(tempX, mTlineBottomY);
 	 				path.moveTo(tempX, mTechTopY);
 	 				path.lineTo(tempX, mTechBottomY);
 	 			}
 	 			canvas.drawPath(path, linePaint);
 	 			// Only the history columns are shaded, in both the price area and the indicator
 	 			// panel; today's column keeps the plain background.
 	 			Rect r = new Rect(mLineLeft + 1, mTlineTopY + 1, (int)(mLineLeft + (mTrendDays - 1) * width + 0.5), mTlineBottomY);
 	 			linePaint.setPathEffect(null);
 	 			linePaint.setStyle(Style.FILL);

 	 			linePaint.setColor(mBgHistColor);
 	 			canvas.drawRect(r, linePaint);

 	 			r.set(mLineLeft + 1, mTechTopY + 1, (int)(mLineLeft + (mTrendDays - 1) * width + 0.5), mTechBottomY);
 	 			canvas.drawRect(r, linePaint);
 			}
 			else
 			{
 				//休息时间白线
 				int tradenum = mStockData.getTradeMinute();
 	 			if(tradenum > 1)
 	 			{
 	 			 	// The break line sits at the fraction of the day where tradetime[1] falls, as
 	 			 	// given by getTimePoint, across the frame width.
 	 			 	float tempX = mLineLeft + (float)((mLineRight-mLineLeft) * mStockData.getTimePoint(mStockData.tradetime[1]) / tradenum);

 	 			 	linePaint.setPathEffect(null);
 	 			 	canvas.drawLine(tempX, mTlineTopY, tempX, mTlineBottomY, linePaint);
 	 			 	canvas.drawLine(tempX, mTechTopY, tempX, mTechBottomY, linePaint);
 	 			}
 			}
 	    }

 		//开平仓
 		protected void drawKPC( Canvas canvas)
 		{
 			long maxvalue = 0;
 			long minvalue = 0;

 			tagLocalTrendData TrendData;
 			// Clamps a negative selection to 0 before it is used for the value text below.
 			if(m_iIndex < 0) m_iIndex = 0;
 			for(int i = 0;i < mDataNum; i++)
 			{
 				TrendData = mStockData.getTrendData(i);
 				if(TrendData != null)
 				{
 					maxvalue = Math.max(TrendData.kc, maxvalue);
 					minvalue = Math.max(TrendData.pc, minvalue);
 				}
 			}

 			if( mTrendDays > 1)
 			{
 				for(int j = mStockData.getHisTrendNum() - 1; j >= 0; j--)
 				{
 					tagHisTrendData tHisTrend = mStockData.hisTrendData[j];
 					for(int i = 0 ;i < tHisTrend.getTrendNum(); i++)
 					{
 						TrendData = tHisTrend.getTrendData(i);
 						if( TrendData != null)
 						{
 							if( mTechType == TECH_KPC)
 								maxvalue = Math.max(TrendData.kc, maxvalue);
 							minvalue = Math.max(TrendData.pc, minvalue);
 						}
 					}
 				}
 			}

 			mPaint.setColor(Color.YELLOW);
 			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Align.RIGHT);
 			// Labels sit at the panel top, its middle and its bottom, each raised by part of a
 			// text line.
 			int tempY = mTechTopY - mFontH / 3;
 			String str = STD.LongtoString(maxvalue);
			ViewTools.DrawText(canvas, str, 0, mLineLeft - 2, tempY, 0, mPaint);
			tempY = (mTechTopY + mTechBottomY) / 2 - mFontH / 3;
			str = STD.LongtoString((maxvalue - minvalue) / 2);
			ViewTools.DrawText(canvas, str, 0, mLineLeft - 2, tempY, 0, mPaint);
			tempY = mTechBottomY - mFontH / 2;
 			str = STD.LongtoString(-1 * minvalue);
			ViewTools.DrawText(canvas, str, 0, mLineLeft - 2, tempY, 0, mPaint);

 			mPaint.setTextAlign(Align.LEFT);
 			mPaint.setColor(Color.YELLOW);
 			long kc = 0;
 	 		long pc = 0;
 	 		tagLocalTrendData tData = getTrendData(m_iIndex);
 	 		if( m_iIndex >= 0 && m_iIndex < mTotalNum && tData != null )
 	 		{
 	 			kc = tData.kc;
 	 			pc = tData.pc;
 	 		}
 			// The value line shows the selected record's kc and pc, or zeros when no record exists
 			// at m_iIndex.
 			str ="开仓: " + STD.LongtoString(kc) + " 平仓: "+ STD.LongtoString(-1 * pc);
			ViewTools.DrawText(canvas, str, mLineLeft + 5, mLineRight, mTlineBottomY, mTechTopY, mPaint);

 			double YScales = 0;
 			// Both ranges share one scale, so maxvalue + minvalue spans the panel height minus a
 			// pixel; when both are 0 the scale stays 0.
 			if(maxvalue + minvalue > 0)
 			YScales = (mTechBottomY - mTechTopY - 1.0) / (maxvalue + minvalue);

 			linePaint.setAntiAlias(true);
 			linePaint.setStyle(Style.STROKE);
 			linePaint.setPathEffect(null);
 			linePaint.setStrokeWidth(1.0f);

			//画历史多日图
 			double last = mLineLeft + 1;
 			if( mTrendDays > 1)
 			{
 				for(int j = mStockData.getHisTrendNum() - 1; j >= 0; j--)
 				{
 					tagHisTrendData tHisTrend = mStockData.hisTrendData[j];
 					for(int i = 0 ;i < mMinutes; i++)
 					{
 						float x = (float) last;
 						if( tHisTrend.getTrendNum() > 0)
 						{
 							tagLocalTrendData HisTrendData = tHisTrend.getTrendData(i);
 							if( HisTrendData != null )
 							{
 								float y_start;
 								float y_end = 0;
 								linePaint.setColor(0xFFF44949);
 								if( HisTrendData.kc != 0 )
				 				{
				 					// kc bars rise from the baseline at mTechTopY + maxvalue *
				 					// YScales. Example: max 300, min 100, 101 px panel give scale
				 					// 0.25 and baseline top + 75; kc 200 starts at top + 25.
				 					y_start = (float) (mTechTopY + (maxvalue - HisTrendData.kc) * YScales);
				 					y_end = (float) (mTechTopY + maxvalue * YScales);
				 					if( y_start >= mTechTopY && y_start < mTechBottomY)
				 						canvas.drawLine( x, y_start, x, y_end, linePaint);
				 				}

				 				linePaint.setColor(0xFF339900);
				 		 		if( HisTrendData.pc != 0)
				 		 		{
				 		 			// A pc bar continues down from where the kc bar ended, or from
				 		 			// the baseline when kc is 0.
				 		 			if( HisTrendData.kc == 0 )
				 		 			y_start = (float) (mTechTopY + maxvalue * YScales);
				 		 			else
				 		 			y_start = y_end;
				 		 			y_end = (float) (mTechBottomY - (minvalue - HisTrendData.pc) * YScales);
				 		 			if( y_end >= mTechTopY && y_end < mTechBottomY)
				 		 			canvas.drawLine( x, y_start, x, y_end, linePaint);
				 		 		}
				 		 		last += mXScales;
 							}
 						}
 					}
 				}
 			}

 			// Today's bars always start at the beginning of today's column, whatever position the
 			// history loop reached.
 			last = mLineLeft + 1 + mXScales * mMinutes * (mTrendDays - 1);
 	 		//画当天分时图
 			for(int i = 0 ;i < mDataNum; i++)
 	 		{
 	 			float x = (float) last;
 	 			TrendData = mStockData.getTrendData(i);
 	 			if( TrendData != null )
 	 			{
 				 	float y_start;
 				 	float y_end = 0;
 				 	linePaint.setColor(0xFFF44949);
 				 	if( TrendData.kc != 0 )
 				 	{
 				 		y_start = (float) (mTechTopY + (maxvalue - TrendData.kc) * YScales);
 				 		y_end = (float) (mTechTopY + maxvalue * YScales);
 				 		if( y_start >= mTechTopY && y_start < mTechBottomY)
 				 			canvas.drawLine( x, y_start, x, y_end, linePaint);
 				 	}

	 				linePaint.setColor(0xFF339900);
	 		 		if( TrendData.pc != 0)
	 		 		{
	 		 			if( TrendData.kc == 0 )
	 		 			y_start = (float) (mTechTopY + maxvalue * YScales);
	 		 			else
	 		 			y_start = y_end;
	 		 			y_end = (float) (mTechBottomY - (minvalue - TrendData.pc) * YScales);
	 		 			if( y_end >= mTechTopY && y_end < mTechBottomY)
	 		 			canvas.drawLine( x, y_start, x, y_end, linePaint);
	 		 		}

 					last += mXScales;
 	 			}
 	 		}
 		}


 		//持仓量
 		protected void drawCCL( Canvas canvas)
 		{
 			long maxvalue = 0;
 			long minvalue = 0;

 			tagLocalTrendData TrendData;
 			if(m_iIndex < 0) m_iIndex = 0;
 			for(int i = 0;i < mDataNum; i++)
 			{
 				TrendData = mStockData.getTrendData(i);
 				if(TrendData != null)
 				{
 					maxvalue = Math.max(TrendData.jrccl, maxvalue);
 					// The first record seeds the minimum so it does not stay at 0 for values that
 					// are all positive.
 					if(i == 0 ) minvalue = TrendData.jrccl;
 					else
 					minvalue = Math.min(TrendData.jrccl, minvalue);
 				}
 			}

 		if( mTrendDays > 1)
			{
				for(int j = mStockData.getHisTrendNum() - 1; j >= 0; j--)
				{
					tagHisTrendData tHisTrend = mStockData.hisTrendData[j];
					for(int i = 0 ;i < tHisTrend.getTrendNum(); i++)
					{
						TrendData = tHisTrend.getTrendData(i);
						if( TrendData != null)
						{
							if( mTechType == TECH_CCL)
							{
								maxvalue = Math.max(TrendData.jrccl, maxvalue);
								minvalue = Math.min(TrendData.jrccl, minvalue);
							}
						}
					}
				}
			}

 		mPaint.setColor(Color.YELLOW);
		mPaint.setTextSize(mFontSize);
		mPaint.setTextAlign(Align.RIGHT);
		int tempY = mTechTopY - mFontH / 3;
		String str = STD.LongtoString(maxvalue);
		ViewTools.DrawText(canvas, str, 0, mLineLeft - 2, tempY, 0, mPaint);
		tempY = (mTechTopY + mTechBottomY) / 2 - mFontH / 3;
		// The middle label is the midpoint of the range, e.g. min 800 and max 1200 give 1000.
		str = STD.LongtoString((maxvalue - minvalue) / 2 + minvalue);
		ViewTools.DrawText(canvas, str, 0, mLineLeft - 2, tempY, 0, mPaint);

		mPaint.setTextAlign(Align.LEFT);
		mPaint.setColor(Color.YELLOW);
		long ccl = 0;
 	 	tagLocalTrendData tData = getTrendData(m_iIndex);
 	 	if( m_iIndex >= 0 && m_iIndex < mTotalNum && tData != null )
 	 	{
 	 		ccl = tData.jrccl;
 	 	}
		str ="持仓量: " + STD.LongtoString(ccl);
		ViewTools.DrawText(canvas, str, mLineLeft + 5, mLineRight, mTlineBottomY, mTechTopY, mPaint);

		double YScales = 0;
		// A flat series leaves the scale at 0, so every point plots on the bottom line.
		if(maxvalue - minvalue > 0)
		YScales = (mTechBottomY - mTechTopY - 1.0) / (maxvalue - minvalue);

 		float y = 0;
 		Path path = new Path();
 		// One path covers history and today; the first drawn point opens it with moveTo and later
 		// ones join with lineTo.
 		boolean bfirst = true;

		//画历史多日图
 		double last = mLineLeft + 1;
 		if( mTrendDays > 1)
 		{
 			for(int j = mStockData.getHisTrendNum() - 1; j >= 0; j--)
 			{
 				tagHisTrendData tHisTrend = mStockData.hisTrendData[j];
 				for(int i = 0 ;i < mMinutes; i++)
 				{
 					float x = (float) last;
 					if( tHisTrend.getTrendNum() > 0)
 					{
 						tagLocalTrendData HisTrendData = tHisTrend.getTrendData(i);
 						if( HisTrendData != null )
 						{
 							if( mTechType == TECH_CCL)
 							{
 								long value = HisTrendData.jrccl - minvalue;
 								// A point equal to the minimum is left out of the path rather than
 								// drawn on the bottom line.
 								if( value == 0)
 								{
 									x += mXScales;
 									continue;
 								}
					 			y = mTechBottomY - 1 - (int)(value * YScales + 0.5);

					 			if(bfirst)
					 			{
					 				bfirst = false;
					 				path.moveTo( x, y);
					 			}
					 			else
					 			{
					 				path.lineTo( x, y);
					 			}
 							}
 							last += mXScales;
 						}
 					}
 				}
 			}
 		}

 		// Today's points start at the beginning of today's column, matching the other panels.
 		last = mLineLeft + 1 + mXScales * mMinutes * (mTrendDays - 1);
 	 	//画当天分时图
 		for(int i = 0 ;i < mDataNum; i++)
 		{
 			float x = (float) last;
	 		TrendData = mStockData.getTrendData(i);
	 		if( TrendData != null )
	 		{
		 		if( mTechType == TECH_CCL)
		 		{
		 			long value = TrendData.jrccl - minvalue;
		 			if( value == 0)
	 				{
	 					x += mXScales;
	 					continue;
	 				}
		 			y = mTechBottomY - 1 - (int)(value * YScales + 0.5);
		 		}

	 			if(bfirst)
	 			{
	 				bfirst = false;
	 				path.moveTo( x, y);
		 		}
	 			else
	 			{
	 		    	path.lineTo( x, y);
	 			}
	 			last += mXScales;
	 		}
 		}
 		linePaint.setAntiAlias(true);
 		linePaint.setStyle(Style.STROKE);
    	// The corner effect rounds the joints of the minute-by-minute line.
    	linePaint.setPathEffect(mEffects);
 		linePaint.setStrokeWidth(1.0f);

 		linePaint.setColor(COLOR.COLOR_CCL);
 		canvas.drawPath( path, linePaint);
 		}

 		/**
 		 * Paints the axis labels, the five price labels with their percentages, and then the
 		 * last-price and average-price lines, the HLZ bars and the selection marker.
 		 */
 		protected void  drawTrendLine( Canvas canvas)
 	    {
 			 mPaint.setTextSize(mFontSize);

             double width = 0;
             if(mTrendDays > 1)
             {
            	 mPaint.setColor(Color.GRAY);
            	 mPaint.setTextAlign(Align.LEFT);
 	             width = (mLineRight-mLineLeft) / (double)mTrendDays;
 	             for(int i = 0; i < mStockData.getHisTrendNum(); i++)
                 {
                     // The day at column i is hisTrendData[count - 1 - i], so the array's last
                     // entry is drawn leftmost.
                     int tempX = mLineLeft + (int)(i * width);
                     int date = mStockData.hisTrendData[mStockData.getHisTrendNum() - 1 - i].date;
                     String dateStr = STD.getDateSringmmdd(date);
                     ViewTools.DrawText(canvas, dateStr, tempX, mRight, mTechBottomY, 0, mPaint);
                 }
             }

             mPaint.setColor(Color.WHITE);
             int tradenum = mStockData.getTradeMinute();
             // With session data, time labels mark the open at the start of today's column, the
             // session breaks at tradetime[1] and tradetime[3], and the close at the right edge.
             if( tradenum > 1 )
 			 {
 				 String temp = STD.getTimeSringhhmm(mStockData.getMinuteFromPoint_New(0));
 			    //如果是美股，在此显示北京时间
 			    if(mStockData.isUS()){
 			    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
 			    	try {
 						Date date = sdf.parse(temp);
 						date.setHours(date.getHours()+12);
 						temp += "(北京"+sdf.format(date)+")";
 					} catch (ParseException e) {
 						e.printStackTrace();
 					}
 			    }
 			    mPaint.setTextAlign(Align.LEFT);
 			    ViewTools.DrawText(canvas, temp, (int)(mLineLeft + (mTrendDays - 1) * width), mRight, mTechBottomY, 0, mPaint);

 				// The break label is centred on its line by subtracting half its measured width.
 				if( mStockData.tradetimenum > 1 )
 				{
 					mPaint.setTextAlign(Align.CENTER);
 					temp = STD.getTimeSringhhmm(mStockData.tradetime[1]);
 					float t_width = mPaint.measureText(temp);
 			    	float left = mLineLeft + (mLineRight-mLineLeft) * mStockData.getTimePoint(mStockData.tradetime[1]) / tradenum - t_width / 2.0f;
					ViewTools.DrawText(canvas, temp, (int)left, (int)(left + t_width), mTechBottomY, 0, mPaint);

					if( mStockData.tradetimenum == 3)
					{
						L.d("TAG"," ---- 6666");
						mPaint.setTextAlign(Align.CENTER);
						temp = STD.getTimeSringhhmm(mStockData.tradetime[3]);
						t_width = mPaint.measureText(temp);
						left = mLineLeft + (mLineRight-mLineLeft) * mStockData.getTimePoint(mStockData.tradetime[3]) / tradenum - t_width / 2.0f;
						ViewTools.DrawText(canvas, temp, (int)left, (int)(left + t_width), mTechBottomY, 0, mPaint);
					}
				}

 				mPaint.setTextAlign(Align.RIGHT);
 				temp = STD.getTimeSringhhmm(mStockData.getMinuteFromPoint_New(tradenum));
				ViewTools.DrawText(canvas, temp, mLineLeft, mLineRight, mTechBottomY, 0, mPaint);
 			 }else
 			 {
 				// Without session data, fixed labels are drawn at the frame edges and centre.
 				if(mTrendDays > 1)
 				{
 					mPaint.setTextAlign(Align.LEFT);
 					ViewTools.DrawText(canvas, "09:30", (int)(mLineLeft + (mTrendDays - 1) * width), mRight, mTechBottomY, 0, mPaint);
 				}else
 				{
 					mPaint.setTextAlign(Align.RIGHT);
 					ViewTools.DrawText(canvas, "09:30", mLeft, mLineLeft, mTechBottomY, 0, mPaint);
 					mPaint.setTextAlign(Align.CENTER);
 					ViewTools.DrawText(canvas, "11:30", mLineLeft, mLineRight, mTechBottomY, 0, mPaint);
 				}
 				mPaint.setTextAlign(Align.LEFT);
				ViewTools.DrawText(canvas, "15:00", mLineRight, mRight, mTechBottomY, 0, mPaint);
 			 }

             mPaint.setTextSize(mFontSize);
             mPaint.setTextAlign(Align.RIGHT);
             mPaint.setColor(Color.WHITE);

             // Middle label: the previous close itself with a 0 change, drawn at mTlineMidY.
             int tempY = mTlineMidY - mFontH / 3;
             ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, mStockData.yesterday, 1, mStockData.yesterday, mStockData.pricedot, mPaint, false, mStockData.xsws);
             ViewTools.DrawZDF(canvas, mRight - 2, tempY, 0, 1, mStockData.yesterday, true, true, mPaint, false);
             // Labels step by mPriceOffset per mLineSpace pixels: with yesterday 1000 and offset
             // 115 they read 1230, 1115, 1000, 885 and 770 from top to bottom.
             tempY =(int) (mTlineMidY - mFontH / 3 - mLineSpace + 0.5);
             ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, mStockData.yesterday + mPriceOffset, 1, mStockData.yesterday, mStockData.pricedot, mPaint, false, mStockData.xsws);
             ViewTools.DrawZDF(canvas, mRight - 2, tempY, mPriceOffset, 1, mStockData.yesterday, true, false, mPaint, false);

             tempY = mTlineTopY;
             ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, mStockData.yesterday + mPriceOffset * 2, 1, mStockData.yesterday, mStockData.pricedot, mPaint, false, mStockData.xsws);
             ViewTools.DrawZDF(canvas, mRight - 2, tempY, mPriceOffset * 2, 1, mStockData.yesterday, true, false, mPaint, false);
             tempY = (int) (mTlineMidY - mFontH / 3 + mLineSpace + 0.5);

             int price = 0;
             int zdf = 0;

             // Lower labels are clamped: when yesterday is not above the offset both price and
             // change show 0 instead of a negative value.
             if(mStockData.yesterday > mPriceOffset){
             	 price= mStockData.yesterday - mPriceOffset;
             }

             if(mStockData.yesterday > mPriceOffset){
             	zdf = - mPriceOffset;
             }
             ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, price, 1,  mStockData.yesterday, mStockData.pricedot, mPaint, false, mStockData.xsws);
             ViewTools.DrawZDF(canvas, mRight - 2, tempY, zdf, 1, mStockData.yesterday, true, false, mPaint, false);

             tempY = mTlineBottomY - mFontH / 3;
             if(mStockData.yesterday > mPriceOffset * 2){
                 price= mStockData.yesterday - mPriceOffset * 2;
             }
             else{
                 price = 0;
             }

             if(mStockData.yesterday > mPriceOffset * 2){
             	zdf = - mPriceOffset * 2;
             }
             else{
             	zdf = 0;
             }
             ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, price, 1,  mStockData.yesterday, mStockData.pricedot, mPaint, false, mStockData.xsws);
             ViewTools.DrawZDF(canvas, mRight - 2, tempY, zdf, 1, mStockData.yesterday, true, false, mPaint, false);

             //港股延时行情提示
             if(mStockData.market == 3 && mMyApp.m_hkrights == 1 ) {
            	 mPaint.setTextSize(mFontSize);
                 mPaint.setTextAlign(Align.RIGHT);
                 mPaint.setColor(0xFFF44949);
            	 ViewTools.DrawText(canvas, "延时15分钟", 0 , mRight - 5, mClientRect.top, mTlineTopY, mPaint);
             }

         // The price lines are drawn only when there is at least one slot to show.
         if(mTotalNum > 0){
 			Path path_now = new Path();
 			Path path_avg = new Path();
 			double midY = mTlineMidY;
 			double x;//当前点横坐标
 			double last; //上一个点横坐标
 			double y;
 			float y_now = 0;//当前点纵坐标
 			float y_avg = 0;
 			boolean bfirst = true;
 			float y_now_last = 0;
 			float y_avg_last = 0;

 			last = mLineLeft + 1;
 			tagLocalTrendData TrendData;

 			if(mTrendDays > 1)
 			{
 				// History days are drawn from the last array entry to the first, matching the
 				// left-to-right date labels.
 				for(int j = mStockData.getHisTrendNum() - 1; j >= 0; j--)
 				{
 	 				//每条开始前算偏移位置
 					last = mLineLeft + 1 + mXScales * mMinutes * (mStockData.getHisTrendNum() - 1 - j);
 	 				tagHisTrendData tHisTrend = mStockData.hisTrendData[j];
 					for(int i = 0 ;i < mMinutes; i++)
 					{
 						x = last;
 						// For a day with no records, the previous day's last heights are carried
 						// across to keep a flat line; with nothing to carry, or a zero date, the
 						// path restarts at the next real point.
 						if( tHisTrend.getTrendNum() == 0)
 						{
 							if( y_now_last != 0 && tHisTrend.date != 0)
		 					{
		 						y_now = y_now_last;
		 						y_avg = y_avg_last;
		 					}
 							else
 							{
 								bfirst = true;
 								break;
 							}
	 					}
 						else
 						{
	 						TrendData = tHisTrend.getTrendData(i);
	 						// A missing record is skipped without adding a point.
	 						if( TrendData == null)
	 							continue;

	 						//这里是为了减去昨收再转换成Y轴坐标,mStockData.yesterday为昨天收盘价
	 						y_now = (float) (mTlineMidY - (TrendData.now - mStockData.yesterday) * mYScales);
	 						y_avg = (float) (mTlineMidY - (TrendData.average - mStockData.yesterday) * mYScales);

	 						if(TrendData.HLZ != 0){
	 			 				// Scales HLZ by the day's high-low range; adding 37 before the
	 			 				// division by 75 rounds a positive product to the nearest whole
	 			 				// number instead of truncating.
	 			 				int value = (int)((TrendData.HLZ * (tHisTrend.high - tHisTrend.low) + 37) / 75L);
	 				 			y = (float) (mTlineMidY - value * mYScales);
	 				 			linePaint.setColor(TrendData.HLZ > 0 ? 0xFFF44949 : 0xFF339900);
	 				 			// The bar runs from the previous-close line up or down to the
	 				 			// scaled value.
	 				 			canvas.drawLine((int)x, (int)midY, (int)x, (int)y, linePaint);
	 				 		}
	 		 			}

	 					// The first point only opens the path; each later point first advances x
	 					// by one slot, then draws to it.
	 					if( bfirst)
	 					{
	 						bfirst = false;
	 						path_now.moveTo( (float) x, y_now);
	 						path_avg.moveTo( (float) x, y_avg);
	 					}
	 					else 
	 					{
	 						x += mXScales;
	 						path_now.lineTo( (float) x, y_now);
	 						path_avg.lineTo( (float) x, y_avg);
	 					}
	 					last = x;
	 				}

	 				// Kept so an empty next day can repeat these heights.
	 				y_now_last = y_now;
	 				y_avg_last = y_avg;
 				}
 			}

 			// Today's line starts at the beginning of today's column.
 			last = mLineLeft + 1 + mXScales * mMinutes * (mTrendDays - 1);
 			for(int i = 0 ;i < mDataNum; i++)
 			{
 				x = last;
 				TrendData = mStockData.getTrendData(i);
 				if( TrendData != null )
 				{
 		            y_now = (float) (mTlineMidY - (TrendData.now - mStockData.yesterday) * mYScales);
 		   		 	y_avg = (float) (mTlineMidY - (TrendData.average - mStockData.yesterday) * mYScales);

 			 		if(TrendData.HLZ != 0){
 			 			int value = (int)((TrendData.HLZ * (mStockData.high - mStockData.low) + 37) / 75L);
 				 		y = (float) (mTlineMidY - value * mYScales);
 				 		linePaint.setColor(TrendData.HLZ > 0 ? 0xFFF44949 : 0xFF339900);
 				 		canvas.drawLine((int)x, (int)midY, (int)x, (int)y, linePaint);
 				 	}

 					if( bfirst)
 					{
 						bfirst = false;
 						path_now.moveTo( (float) x, y_now);
 	 					path_avg.moveTo( (float) x, y_avg);
 					}
 					else
 					{
 						x += mXScales;
 						path_now.lineTo( (float) x, y_now);
 	 					path_avg.lineTo( (float) x, y_avg);
 					}

 					last = x;
 				}
 			}

 			Paint linePaint = new Paint();
 			linePaint.setAntiAlias(true);
 			linePaint.setStyle(Style.STROKE);
 			linePaint.setPathEffect(mEffects);
 			linePaint.setStrokeWidth(1.0f);
 			linePaint.setColor(mAvgColor);
 			// The average line is left out for the stock types tested here; the last-price line is
 			// drawn for every stock.
 			if( !mStockData.IsWaiHui() && !mStockData.IsQH_GuoWai() && !mStockData.isQQZS() && !mStockData.isUS()){
 				canvas.drawPath( path_avg, linePaint );//画均线
 			}

 			//画分时线
 			linePaint.setColor(mTLineColor);
 			canvas.drawPath( path_now, linePaint );
  			//画选中点
 			if( mPopinfoFlag )
 			{
 	 			// Same x formula as PopupInfo and onTouchLine, so the marker lines up with the
 	 			// touch.
 	 			int indexX = (int)(mLineLeft + 1 + mXScales * m_iIndex);
 				linePaint.setStrokeWidth(1.0f);
 				linePaint.setColor(Color.GRAY);
 				PathEffect effect1 = new DashPathEffect(new float[]{3, 2}, 0);
 				linePaint.setPathEffect(effect1);
 				Path path = new Path();

 				path.moveTo( indexX, mTlineTopY);
 		        path.lineTo( indexX, mTlineBottomY);
 		        path.moveTo( indexX, mTechTopY);
 			    path.lineTo( indexX, mTechBottomY);
 		        canvas.drawPath(path, linePaint);

 				tagLocalTrendData tData = getTrendData(m_iIndex);
 		        if( tData != null )
 		        {
 				// Uses the same price-to-y mapping as the line itself, so the dot sits on it.
 				double indexY = mTlineMidY - (tData.now - mStockData.yesterday) * mYScales;
 				linePaint.setColor(Color.WHITE);
 				linePaint.setStrokeWidth(5.0f);
 				linePaint.setPathEffect(null);
 				canvas.drawPoint( indexX, (int)indexY, linePaint);
 		        }
 			}
 		}
 	    }

 		//成交量或额
 		protected void drawVolume( Canvas canvas)
 		{
 			long maxvalue = 0;
 			tagLocalTrendData TrendData;

 			for(int j = 0;j < mDataNum; j++)
 	 		{
 	 			TrendData = mStockData.getTrendData(j);
 	 			if( TrendData != null)
 	 			{
 	 				if(mTechType == TECH_VOLUME)
 	 					maxvalue = Math.max(TrendData.volume, maxvalue);
 	 				else
 	 					maxvalue = Math.max(TrendData.amount, maxvalue);

 	 			}
 	 		}

 			if( mTrendDays > 1)
 			{
 				for(int j = mStockData.getHisTrendNum() - 1; j >= 0; j--)
 				{
 					tagHisTrendData tHisTrend = mStockData.hisTrendData[j];
 					for(int i = 0 ;i < tHisTrend.getTrendNum(); i++)
 					{
 						TrendData = tHisTrend.getTrendData(i);
 						if( TrendData != null)
 						{
 							if( mTechType == TECH_VOLUME)
 								maxvalue = Math.max(TrendData.volume, maxvalue);
 							else
 	 							maxvalue = Math.max(TrendData.amount, maxvalue);
 						}
 					}
 				}
 			}

 			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(mFontSize);
 	 		// Two labels: half the maximum at the panel middle and the full maximum at the top.
 	 		int tempY = (mTechTopY + mTechBottomY) / 2 - mFontH / 3;
 	 		if( mTechType == TECH_VOLUME )
 	 			ViewTools.DrawVolume(canvas, mLineLeft - 2, tempY,
 	 					maxvalue / 2, mStockData.market, mStockData.unit, mPaint);
 	 		else
 	 			ViewTools.DrawAmount(canvas, mLineLeft - 2, tempY,
 	 					maxvalue / 2, mStockData.market, mPaint);
 	 		tempY = mTechTopY - mFontH / 3;
 	 		if( mTechType == TECH_VOLUME )
 	 			ViewTools.DrawVolume(canvas, mLineLeft - 2, tempY,
 	 					maxvalue, mStockData.market, mStockData.unit, mPaint);
 	 		else
 	 			ViewTools.DrawAmount(canvas, mLineLeft - 2, tempY,
 	 					maxvalue, mStockData.market, mPaint);

 	 		mPaint.setTextAlign(Align.LEFT);
 	 		mPaint.setColor(0xFFEEEC81);
 	 		if( mTechType == TECH_VOLUME )
 	 		{
 	 			String curValue = "VOL:  ";
 	 			long vol = 0;
 	 			tagLocalTrendData tData = getTrendData(m_iIndex);
 	 			if( m_iIndex >= 0 && m_iIndex < mTotalNum && tData != null )
 	 			{
 	 				vol = tData.volume;
 	 			}
 	 			// The value line shows the selected record's volume, or 0 when there is no record
 	 			// at m_iIndex.
 	 			curValue += ViewTools.getStringByVolume(vol, mStockData.market, mStockData.unit, 6, false);
 	 			ViewTools.DrawText(canvas, curValue, mLineLeft + 5, mLineRight, mTlineBottomY, mTechTopY, mPaint);
 	 		}
 	 		else
 	 		{
 	 			String curValue = "AMT:  ";
 	 			long amt = 0;
 	 			tagLocalTrendData tData = getTrendData(m_iIndex);
 	 			if( m_iIndex >= 0 && m_iIndex < mTotalNum && tData != null )
 	 			{
 	 				amt = tData.amount;
 	 			}
 	 			// Amount is formatted with a fixed unit of 100 instead of the stock's own unit.
 	 			curValue += ViewTools.getStringByVolume(amt, mStockData.market, 100, 6, false);
 	 			ViewTools.DrawText(canvas, curValue, mLineLeft + 5, mLineRight, mTlineBottomY, mTechTopY, mPaint);
 	 		}
 			double YScales = 0;
 			// Maximum maps to the panel top minus a pixel. Example: max 5000 on a 76 px panel
 			// gives 0.015 px per unit, so 2000 draws a 30 px bar.
 			if(maxvalue > 0)
 			YScales = (mTechBottomY - mTechTopY - 1.0) / maxvalue;

 			Paint linePaint = new Paint();
 			linePaint.setAntiAlias(true);
 			linePaint.setStyle(Style.STROKE);
 			linePaint.setPathEffect(null);
 			linePaint.setStrokeWidth(2.0f);
 			linePaint.setColor(mVolLineColor);

 			float y;
			//画历史多日图
 			double last = mLineLeft + 1;
 			if( mTrendDays > 1)
 			{
 				for(int j = mStockData.getHisTrendNum() - 1; j >= 0; j--)
 				{
 					tagHisTrendData tHisTrend = mStockData.hisTrendData[j];
 					for(int i = 0 ;i < mMinutes; i++)
 					{
 						float x = (float) last;
 						if( tHisTrend.getTrendNum() > 0)
 						{
 							tagLocalTrendData HisTrendData = tHisTrend.getTrendData(i);
 							if( HisTrendData == null ) continue;

 							if( mTechType == TECH_VOLUME )
 							{
 								y = (float) (mTechBottomY - HisTrendData.volume * YScales);
 							}
 							else
 							{
 								y = (float) (mTechBottomY - HisTrendData.amount * YScales);
 							}

 							// A zero value gives y equal to mTechBottomY and draws no bar.
 							if( y >= mTechTopY && y < mTechBottomY)
 								canvas.drawLine( x, y, x, mTechBottomY, linePaint);
 						}
 						// For a day with no records, x still steps one slot per minute so the day
 						// keeps its full column width.
 						last += mXScales;
 					}
 				}
 			}

 			// Today's bars start at the beginning of today's column, whatever the history loop
 			// covered.
 			last = mLineLeft + 1 + mXScales * mMinutes * (mTrendDays - 1);
 	 		//画当天分时图
 			for(int i = 0 ;i < mDataNum; i++)
 	 		{
 	 			float x = (float) last;
 	 			TrendData = mStockData.getTrendData(i);
 	 			if( TrendData != null )
 	 			{
 	 				if( mTechType == TECH_VOLUME )
 	 				{
 						y = (float) (mTechBottomY - TrendData.volume * YScales);
 	 				}
 	 				else
 	 				{
 						y = (float) (mTechBottomY - TrendData.amount * YScales);
 	 				}

 					if( y >= mTechTopY && y < mTechBottomY)
 						canvas.drawLine( x, y, x, mTechBottomY, linePaint);
 					last += mXScales;
 	 			}
 	 		}
 		}

 		//量比
 		protected void drawLB( Canvas canvas)
 		{
 			int maxvalue = 0;
 			tagLocalTrendData TrendData;

 			for(int j = 0;j < mDataNum; j++)
 	 		{
 	 			TrendData = mStockData.getTrendData(j);
 	 			if( TrendData != null)
 	 			{
 	 				maxvalue = Math.max(TrendData.lb, maxvalue);
 	 			}
 	 		}

 			if( mTrendDays > 1)
 			{
 				for(int j = mStockData.getHisTrendNum() - 1; j >= 0; j--)
 				{
 					tagHisTrendData tHisTrend = mStockData.hisTrendData[j];
 					for(int i = 0 ;i < tHisTrend.getTrendNum(); i++)
 					{
 						TrendData = tHisTrend.getTrendData(i);
 						if( TrendData != null)
 						{
 							maxvalue = Math.max(TrendData.lb, maxvalue);
 						}
 					}
 				}
 			}

 			mPaint.setColor(0xFFEEEC81);
			mPaint.setTextSize(mFontSize);
 			mPaint.setTextAlign(Align.RIGHT);
 			int tempY = (mTechTopY + mTechBottomY) / 2 - mFontH / 3;
 			// DataToString with 2 is used for both scale labels and the value text.
 			String str = STD.DataToString(maxvalue / 2, 2);

 			ViewTools.DrawText(canvas, str, 0, mLineLeft - 2, tempY, 0, mPaint);

 			str = STD.DataToString(maxvalue, 2);
 			tempY = mTechTopY - mFontH / 3;
 			ViewTools.DrawText(canvas, str, 0, mLineLeft - 2, tempY, 0, mPaint);

 			mPaint.setTextAlign(Align.LEFT);
 			mPaint.setColor(0xFFEEEC81);
 			int lb = 0;
 	 		tagLocalTrendData tData = getTrendData(m_iIndex);
 	 		if( m_iIndex >= 0 && m_iIndex < mTotalNum && tData != null )
 	 		{
 	 			lb = tData.lb;
 	 		}
 			str ="量比: " + STD.DataToString(lb, 2);
 			ViewTools.DrawText(canvas, str, mLineLeft + 5, mLineRight, mTlineBottomY, mTechTopY, mPaint);

 			double YScales = 0;
 			if(maxvalue > 0)
 			YScales = (mTechBottomY - mTechTopY - 1.0) / maxvalue;

 			float x = mLineLeft + 1; 			
 	 		float y = 0;
 	 		Path path = new Path();
 	 		boolean bfirst = true;

			//历史多日画线
			if( mTrendDays > 1)
			{
				for(int j = mStockData.getHisTrendNum() - 1; j >= 0; j--)
				{
					tagHisTrendData tHisTrend = mStockData.hisTrendData[j];
					for(int i = 0 ;i < mMinutes; i++)
					{
						if( tHisTrend.getTrendNum() > 0)
						{
							tagLocalTrendData trendData = tHisTrend.getTrendData(i);
							if( trendData == null)
								continue;

							int value = trendData.lb; 
							// Zero values leave a gap: x advances but no point is added.
							if( value == 0)
							{
								x += mXScales;
								continue;
							}

				 			y = mTechBottomY - 1 - (int)(value * YScales + 0.5);
				 			if(bfirst)
				 			{
				 				bfirst = false;
				 				path.moveTo( x, y);
				 			}
				 			else
				 			{
				 				// After the first point, only points strictly inside the panel are
				 				// joined; the others are skipped.
				 				if( y > mTechTopY && y < mTechBottomY)
				 					path.lineTo( x, y);
				 			}
						}
						x += mXScales;
					}
				}
			}

			// Today's section starts at the beginning of today's column, as in the other panels.
			x = (float)(mLineLeft + 1 + mXScales * mMinutes * (mTrendDays - 1));
	 	 		//画当天分时图
	 		for(int i = 0 ;i < mDataNum; i++)
	 		{
				int value = mStockData.getTrendData(i).lb;
				if( value == 0)
				{
					x += mXScales;
					continue;
				}

				y = mTechBottomY - 1 - (int)(value * YScales + 0.5);
				if(bfirst)
				{
					bfirst = false;
					path.moveTo( x, y);
				}
				else
				{
					if( y > mTechTopY && y < mTechBottomY)
					path.lineTo( x, y);
				}
				x += mXScales;
	 		}
			
			Paint linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setStyle(Style.STROKE);
			linePaint.setPathEffect(mEffects);
			linePaint.setStrokeWidth(1.0f);
			linePaint.setColor(mLBColor);
			canvas.drawPath( path, linePaint);
 		}



 		//主力动向 X1 X2
 		protected void drawZLDX( Canvas canvas)
 		{
 			// Fixed 2000-entry buffers: mDataNum must not exceed 2000.
 			int[] EMA5 = new int[2000];
 			int[] EMA10 = new int[2000];//主力动向X2
 			int maxvalue = 0;
 			int minvalue = 0;

 			for(int i = 0 ;i < mDataNum; i++)
 			{
 				EMA5[i] = mStockData.getTrendData(i).LJZLDX * 100;
 				EMA10[i] = mStockData.getTrendData(i).LJZLDX * 100;
 			}

 			// The arrays are passed to AnalyFunc.EMA with periods 5 and 10 and read back
 			// afterwards as the plotted series.
 			AnalyFunc.EMA(EMA5, mDataNum, 5);
 			AnalyFunc.EMA(EMA10, mDataNum, 10);

 			// Maximum and minimum start at 0, so the range always includes zero.
 			for(int i = 0 ;i < mDataNum; i++)
			{
 		    	maxvalue = Math.max(EMA5[i],maxvalue);
 		    	maxvalue = Math.max(EMA10[i],maxvalue);
 		    	minvalue = Math.min(EMA5[i],minvalue);
 		    	minvalue = Math.min(EMA10[i],minvalue);
			}

 			mPaint.setColor(0xFFEEEC81);
			mPaint.setTextSize(mFontSize);
 			mPaint.setTextAlign(Align.RIGHT);
 			int tempY = (int)(mTechBottomY - mLineSpace - mFontH / 3);
 			String str = STD.DataToString((maxvalue + minvalue) / 2, 2);
			ViewTools.DrawText(canvas, str, 0, mLineLeft - 2, tempY, 0, mPaint);
 			mPaint.setTextAlign(Align.LEFT);
 			mPaint.setColor(0xFFEEEC81);
			str ="主力动向  x1: " + STD.DataToString(EMA5[m_iIndex], 2);
			int left = mLineLeft;
			ViewTools.DrawText(canvas, str, left, mLineRight, mTechTopY, 0, mPaint);
			mPaint.setColor(Color.MAGENTA);
			left += (int)mPaint.measureText(str);
			str = "  x2: " + STD.DataToString(EMA10[m_iIndex], 2);
			ViewTools.DrawText(canvas, str, left, mLineRight, mTechTopY, 0, mPaint);

 			Paint linePaint = new Paint();
 			linePaint.setAntiAlias(true);
 			linePaint.setStyle(Style.STROKE);
 			linePaint.setPathEffect(mEffects);
 			linePaint.setStrokeWidth(1.0f);

 			double  YScales = 0;
 			// The range maps to the panel height minus a pixel; with equal extremes the scale
 			// stays 0.
 			if(maxvalue - minvalue > 0)
 			YScales = (mTechBottomY - mTechTopY - 1.0) / (maxvalue - minvalue);

 			float x = mLineLeft + 1; 			
 	 		float y =  (float)mTechBottomY - (float)((EMA5[0] - minvalue) * YScales + 0.5);
 	 		Path path = new Path();
	 		path.moveTo( x, y);
	 		for(int i = 1 ;i < mDataNum; i++)
	 		{
		 		y = (float)mTechBottomY - (float)((EMA5[i] - minvalue) * YScales + 0.5);
		 		// Points outside the panel are dropped from the path but x still advances.
		 		if( y > mTechTopY && y < mTechBottomY)
				{
					path.lineTo( x, y);
				}
				x += mXScales;
	 		}
	 		linePaint.setColor(0xFFEEEC81);
	 		canvas.drawPath( path, linePaint);

	 		x = mLineLeft + 1; 			
 	 		y =  (float)mTechBottomY - (float)((EMA10[0] - minvalue) * YScales + 0.5);
 	 		path = new Path();
	 		path.moveTo( x, y);
	 		for(int i = 1 ;i < mDataNum; i++)
	 		{
		 		y = (float)mTechBottomY - (float)((EMA10[i] - minvalue) * YScales + 0.5);
		 		if( y > mTechTopY && y < mTechBottomY)
				{
					path.lineTo( x, y);
				}
				x += mXScales;
	 		}
	 		linePaint.setColor(Color.MAGENTA);
	 		canvas.drawPath( path, linePaint);
 		}

 		//资金流速
 		protected void drawZJLS( Canvas canvas)
 		{
 			int maxvalue = 0;
 			int minvalue = 0;

 			// The first buy value seeds the minimum; the loops below start at index 1.
 			if(mDataNum > 0)
 			minvalue = mStockData.getTrendData(0).BUY_CASH_SPEED;

 			for(int i = 1 ;i < mDataNum; i++)
 			{
 		    	maxvalue = Math.max(mStockData.getTrendData(i).BUY_CASH_SPEED,maxvalue);
 		    	maxvalue = Math.max(mStockData.getTrendData(i).SELL_CASH_SPEED,maxvalue);
 		    	minvalue = Math.min(mStockData.getTrendData(i).BUY_CASH_SPEED,minvalue);
 		    	minvalue = Math.min(mStockData.getTrendData(i).SELL_CASH_SPEED,minvalue);
			}

 			mPaint.setColor(0xFFEEEC81);
			mPaint.setTextSize(mFontSize);
 			mPaint.setTextAlign(Align.RIGHT);
 			int tempY = (int)(mTechBottomY - mLineSpace - mFontH / 3);
 			String str = STD.DataToString((maxvalue + minvalue)*100 / 2, 2);
			ViewTools.DrawText(canvas, str, 0, mLineLeft - 2, tempY, 0, mPaint);
 			mPaint.setTextAlign(Align.LEFT);
 			mPaint.setColor(0xFFEEEC81);
			str ="资金流速  ";
			int left = mLineLeft;
			ViewTools.DrawText(canvas, str, left, mLineRight, mTechTopY, 0, mPaint);
			mPaint.setColor( Color.rgb(255,102,0));
			left += (int)mPaint.measureText(str);
			int value = 0 ;
			tagLocalTrendData tData = getTrendData(m_iIndex);
			if( m_iIndex >= 0 && m_iIndex < mTotalNum && tData != null )
			{
				value = tData.BUY_CASH_SPEED;
			}
			str = "B: " + STD.DataToString(value*100, 2);
			ViewTools.DrawText(canvas, str, left, mLineRight, mTechTopY, 0, mPaint);
			mPaint.setColor(Color.rgb(102,204,255));
			left += (int)mPaint.measureText(str);
			value = 0 ;
			if( m_iIndex >= 0 && m_iIndex < mTotalNum && tData != null )
			{
				value = tData.SELL_CASH_SPEED;
			}
			str = "  S: " + STD.DataToString(value*100, 2);
			ViewTools.DrawText(canvas, str, left, mLineRight, mTechTopY, 0, mPaint);

 			// Labels are drawn even without data; the lines need at least one record because they
 			// read index 0.
 			if(mDataNum < 1)return;
 			Paint linePaint = new Paint();
 			linePaint.setAntiAlias(true);
 			linePaint.setStyle(Style.STROKE);
 			linePaint.setPathEffect(mEffects);
 			linePaint.setStrokeWidth(1.0f);

 			double YScales = 0;
 			if(maxvalue - minvalue > 0)
 			YScales = (mTechBottomY - mTechTopY - 1.0) / (maxvalue - minvalue);

 			float x = mLineLeft + 1; 			
 	 		// The first point opens the path; each later point is joined only when it lies
 	 		// strictly inside the panel.
 	 		float y =  mTechBottomY -(int)((mStockData.getTrendData(0).BUY_CASH_SPEED - minvalue) * YScales + 0.5);
 	 		Path path = new Path();
	 		path.moveTo( x, y);
	 		for(int i = 1 ;i < mDataNum; i++)
	 		{
		 		y = mTechBottomY - (int)((mStockData.getTrendData(i).BUY_CASH_SPEED - minvalue) * YScales + 0.5);
		 		if( y > mTechTopY && y < mTechBottomY)
		 		{
		 			path.lineTo( x, y);
		 		}
				x += mXScales;
	 		}
	 		linePaint.setColor( Color.rgb(255,102,0));
	 		canvas.drawPath( path, linePaint);

	 		x = mLineLeft + 1; 			
 	 		y =  mTechBottomY -(int)((mStockData.getTrendData(0).SELL_CASH_SPEED - minvalue) * YScales + 0.5);
 	 		path = new Path();
	 		path.moveTo( x, y);
	 		for(int i = 1 ;i < mDataNum; i++)
	 		{
		 		y = mTechBottomY - (int)((mStockData.getTrendData(i).SELL_CASH_SPEED - minvalue) * YScales + 0.5);
		 		if( y > mTechTopY && y < mTechBottomY)
				{
					path.lineTo( x, y);
				}
				x += mXScales;
	 		}

	 		linePaint.setColor( Color.rgb(102,204,255));
	 		canvas.drawPath( path, linePaint);
 		}

 		//买卖资力
 		protected void drawMMZL( Canvas canvas)
 		{
 			long maxvalue = 0;
 			long minvalue = 0;
 			 			
 			if(mDataNum > 0)
 			{
 				minvalue = mStockData.getTrendData(0).WBZL;
 				maxvalue = minvalue;
 				for(int j = 1; j < mDataNum; j++)
 				{
 					tagLocalTrendData data = mStockData.getTrendData(j);
 					maxvalue = Math.max(data.WBZL,   maxvalue);
 					maxvalue = Math.max(data.WSZL,   maxvalue);
 					minvalue = Math.min(data.WBZL,   minvalue);
 					minvalue = Math.min(data.WSZL,   minvalue);

 					// Including the difference in the range keeps its bars inside the panel.
 					long weicha = data.WBZL -  data.WSZL;
 					maxvalue = Math.max(weicha,   maxvalue);
 					minvalue = Math.min(weicha,   minvalue);
 				}
 			}

 			mPaint.setColor(0xFFEEEC81);
			mPaint.setTextSize(mFontSize);
 			mPaint.setTextAlign(Align.RIGHT);
 			int tempY = (int)(mTechBottomY - mLineSpace - mFontH / 3);
 			String str = ViewTools.getStringByVolume((maxvalue + minvalue) / 2, mStockData.market, 100, 6, true);
			ViewTools.DrawText(canvas, str, 0, mLineLeft - 2, tempY, 0, mPaint);
 			mPaint.setTextAlign(Align.LEFT);
 			mPaint.setColor(0xFFEEEC81);
			str ="总买卖  ";
			int left = mLineLeft;
			ViewTools.DrawText(canvas, str, left, mLineRight, mTechTopY, 0, mPaint);

            mPaint.setColor(0xFFF44949);
			left += (int)mPaint.measureText(str);
			long value = 0;
			tagLocalTrendData tData = getTrendData(m_iIndex);
			if( m_iIndex >= 0 && m_iIndex < mTotalNum && tData != null )
			{
				value = tData.WBZL;
			}
			str = "B: " + ViewTools.getStringByVolume(value, mStockData.market, 100, 6, true);
			ViewTools.DrawText(canvas, str, left, mLineRight, mTechTopY, 0, mPaint);

            mPaint.setColor(0xFF339900);
			left += (int)mPaint.measureText(str);
			value = 0;
			if( m_iIndex >= 0 && m_iIndex < mTotalNum && tData != null )
			{
				value = tData.WSZL;
			}
			str = "  S: " + ViewTools.getStringByVolume(value, mStockData.market, 100, 6, true);
			ViewTools.DrawText(canvas, str, left, mLineRight, mTechTopY, 0, mPaint);

 			if(mDataNum < 1)return;
 			Paint linePaint = new Paint();
 			linePaint.setAntiAlias(true);
 			linePaint.setStyle(Style.STROKE);
 			linePaint.setStrokeWidth(1.0f);

 			double YScales = 0;
 			if(maxvalue - minvalue > 0)
 			YScales = (mTechBottomY - mTechTopY - 1.0) / (maxvalue - minvalue);

 			// Y of value 0. Example: min -200, max 600, 81 px panel give scale 0.1, so zero sits
 			// 20 px above the bottom.
 			int midY = mTechBottomY - (int)((0 - minvalue) * YScales + 0.5);
 			// The dashed zero line is drawn only when zero falls strictly inside the panel.
 			if( midY > mTechTopY && midY < mTechBottomY)
 			{
 				linePaint.setAntiAlias(false);
 				linePaint.setColor(0xFFF44949);
 				PathEffect effect = new DashPathEffect(new float[]{2, 2}, 0);
 				linePaint.setPathEffect(effect);//点画线
 				Path path = new Path();
 				path.moveTo( mLineLeft, midY);
 				path.lineTo( mLineRight, midY);
 				canvas.drawPath(path, linePaint);
 			}
 			// Later lines use the rounded-corner effect; the difference bars below turn it off
 			// again.
 			linePaint.setPathEffect(mEffects);

 			int i = 1;
 			float y = mTechBottomY - (int)((mStockData.getTrendData(0).WBZL - minvalue) * YScales + 0.5);
 			float x = mLineLeft + 1;
 	 		Path path = new Path();
	 		path.moveTo( x, y);
	 		while( i < mDataNum)
	 		{
		 		y = mTechBottomY - (int)((mStockData.getTrendData(i).WBZL - minvalue) * YScales + 0.5); 		
		 		if( y > mTechTopY && y < mTechBottomY)
				{
					path.lineTo( x, y);
				}
				x += mXScales;
				i++;
	 		}
	 		linePaint.setColor(0xFFFF0000);
	 		canvas.drawPath( path, linePaint);

			i = 1;
	 		y = mTechBottomY - (int)((mStockData.getTrendData(0).WSZL - minvalue) * YScales + 0.5);
	 		x = mLineLeft + 1;
	 		path =  new Path();
	 		path.moveTo( x, y);
	 		while( i < mDataNum)
	 		{
		 		y = mTechBottomY - (int)((mStockData.getTrendData(i).WSZL - minvalue) * YScales + 0.5);
		 		if( y > mTechTopY && y < mTechBottomY)
				{
					path.lineTo( x, y);
				}
				x += mXScales;
				i++;
	 		}
	 		linePaint.setColor(0xFF00FF00);
	 		canvas.drawPath( path, linePaint);

	 		linePaint.setPathEffect(null);
	 	 	x = mLineLeft + 1;
	 	 	for(i = 0; i < mDataNum; i++)
	 	 	{
	 	 		long weicha = mStockData.getTrendData(i).WBZL -  mStockData.getTrendData(i).WSZL;
	 			y = mTechBottomY -(int)((weicha  - minvalue) * YScales + 0.5);
	 			// Positive differences draw upward from just above the zero line, negative ones
	 			// downward from just below it; a zero difference draws nothing.
	 			if( weicha > 0 )
	 			{
	 				linePaint.setColor(0xFFFF0000);
	 				canvas.drawLine(x, y, x, midY - 1, linePaint);
	 			}
	 			else if( weicha < 0 )
	 			{
	 				linePaint.setColor(0xFF00FF00);
	 				canvas.drawLine(x, midY + 1, x, y, linePaint);
	 			}
	 			x += mXScales;
	 	 	}
 		}

 		/**
 		 * Plots today's ZLZJL values as one thick line between their extremes, with a dashed zero
 		 * line when zero lies inside the panel.
 		 */
 		protected void drawZLZJL( Canvas canvas)
 		{
 			long maxvalue = 0;
 			long minvalue = 0;

 			// The first record seeds both extremes, so the range is that of the data and need not
 			// include zero.
 			if(mDataNum > 0)
 			{
 				minvalue = mStockData.getTrendData(0).ZLZJL;
 				maxvalue = minvalue;
 				for(int j = 1 ;j < mDataNum; j++)
 				{
 					tagLocalTrendData data = mStockData.getTrendData(j);
 					maxvalue = Math.max(data.ZLZJL,   maxvalue);
 					minvalue = Math.min(data.ZLZJL,   minvalue);
				}
 			}

 			mPaint.setColor(0xFFEEEC81);
			mPaint.setTextSize(mFontSize);
 			mPaint.setTextAlign(Align.RIGHT);
 			int tempY = (int)(mTechBottomY - mLineSpace - mFontH / 3);
 			String str = ViewTools.getStringByVolume((maxvalue + minvalue) / 2, mStockData.market, 100, 6, true);
			ViewTools.DrawText(canvas, str, 0, mLineLeft - 2, tempY, 0, mPaint);
 			mPaint.setTextAlign(Align.LEFT);
 			mPaint.setColor(0xFFEEEC81);
			str ="资金流  ";
			int left = mLineLeft + 5;
			ViewTools.DrawText(canvas, str, left, mLineRight, mTechTopY, 0, mPaint);

            mPaint.setColor(Color.WHITE);
			left += (int)mPaint.measureText(str);
			long value = 0;
			tagLocalTrendData tData = getTrendData(m_iIndex);
			if( m_iIndex >= 0 && m_iIndex < mTotalNum && tData != null )
			{
				value = tData.ZLZJL;
			}
			str = ViewTools.getStringByVolume(value, mStockData.market, 100, 6, true);
			ViewTools.DrawText(canvas, str, left, mLineRight, mTechTopY, 0, mPaint);

 			// Labels come first; the line needs at least one record because it reads index 0.
 			if(mDataNum < 1)return;
 			Paint linePaint = new Paint();
 			linePaint.setAntiAlias(true);
 			linePaint.setStyle(Style.STROKE);
 			linePaint.setStrokeWidth(1.0f);

 			double YScales = 0;
 			if(maxvalue - minvalue > 0)
 			YScales = (mTechBottomY - mTechTopY - 1.0) / (maxvalue - minvalue);

 			// Same zero-line placement as drawMMZL, using a finer dash pattern.
 			int midY = mTechBottomY - (int)((0 - minvalue) * YScales + 0.5);
 			if( midY > mTechTopY && midY < mTechBottomY)
 			{
 				linePaint.setAntiAlias(false);
 				linePaint.setColor(0xFFFF0000);
 				PathEffect effect = new DashPathEffect(new float[]{1, 1}, 0);
 				linePaint.setPathEffect(effect);//点画线
 				Path path = new Path();
 				path.moveTo( mLineLeft, midY);
 				path.lineTo( mLineRight, midY);
 	 			canvas.drawPath(path, linePaint);
 			}
 			linePaint.setPathEffect(mEffects);
 			linePaint.setStrokeWidth(2.0f);

 			float y = mTechBottomY - (int)((mStockData.getTrendData(0).ZLZJL - minvalue) * YScales + 0.5);
 			float x = mLineLeft + 1;
 	 		Path path = new Path();
	 		path.moveTo( x, y);
	 		for(int i = 1 ;i < mDataNum; i++)
	 		{
		 		y = mTechBottomY - (int)((mStockData.getTrendData(i).ZLZJL - minvalue) * YScales + 0.5); 		
		 		if( y > mTechTopY && y < mTechBottomY)
				{
					path.lineTo( x, y);
				}
				x += mXScales;
	 		}
	 		linePaint.setColor(Color.WHITE);
	 		canvas.drawPath( path, linePaint);
 		}

 		/**
 		 * Handles every touch action: inside the price area it moves the selection and shows the
 		 * popup; an ACTION_UP inside the indicator panel cycles mTechType; an ACTION_UP anywhere
 		 * else closes the popup.
 		 */
 		public void  onTouchLine( MotionEvent event )
 		{
 			int x = (int)event.getX();
 			int y = (int)event.getY();
 	        int midX = (mLineLeft + mLineRight) / 2;
 	        // The previously selected x is taken before m_iIndex changes so the centre-crossing
 	        // test can compare old and new positions.
 	        int oldX = (int)(mLineLeft + 1 + mXScales * m_iIndex);
 	        if( x > mLineLeft && x < mLineRight && y > mTlineTopY && y < mTlineBottomY)
 	        {
 	        	// Reverses the slot x formula: x 341 with left 80 and scale 2.0 gives 130.5,
 	        	// truncated to 130; an index past the data selects the last point.
 	        	double index = (x - mLineLeft) / mXScales;
 				if( index >= 0 && index < mTotalNum)
	 	        {
 	        		m_iIndex = (int)index;
	 	        }
	 	        else
	 	        {
	 	        	m_iIndex =  mTotalNum - 1;
	 	        }
 	        	// When the selection crosses the frame centre, the popup is removed so PopupInfo
 	        	// adds it again on the other side.
 	        	if( (oldX < midX && x >= midX) || (oldX >= midX && x < midX) )
 	        	{
 	        		if( mPopInfo != null )
		        	{
 	        			removeView( mPopInfo);
			            mPopInfo = null;
                        mPopinfoFlag = false;
		        	}
 	        	}

 	        	PopupInfo();
 	        	invalidate();
 	        }
 	        else if( event.getAction() == MotionEvent.ACTION_UP )
 	        {
 	           //点击切换技术指标
 	           if( x > mLineLeft && x < mLineRight && y > mTechTopY && y < mTechBottomY )
 	           {
 	        	   // Steps to the next indicator id, then wraps it by stock type in this order:
 	        	   // flagged index stocks return to TECH_ZLZJL after TECH_ZMM; other flagged
 	        	   // stocks return to TECH_ZLDX after TECH_MMZL; IsQH stocks that are not
 	        	   // IsQH_GuoWai skip TECH_LB and wrap after TECH_CCL; IsQH_GuoWai and IsWaiHui
 	        	   // stocks stay on volume; all others cycle volume, amount, TECH_LB.
 	        	   mTechType = mTechType + 1;
                   if(bZhuliFlag && mStockData.IsIndex() && mTechType > TECH_ZMM) {
						mTechType = TECH_ZLZJL;
 	        	   }else if(bZhuliFlag && !mStockData.IsIndex() && mTechType > TECH_MMZL) {
 					   	   mTechType = TECH_ZLDX;
                   } else if(mStockData.IsQH()  && !mStockData.IsQH_GuoWai()) { //主力不参与期货和外汇
                	    // Example for this branch: 2 becomes 3, which equals TECH_LB, so it moves
                	    // on to 4; 5 becomes 6, which is past TECH_CCL, so it wraps to
                	    // TECH_VOLUME.
                	    if(mTechType > TECH_CCL) mTechType = TECH_VOLUME;
                        else if(mTechType == TECH_LB) mTechType = mTechType + 1;
 	        	   }
 	        	   else
                    if(mStockData.IsQH_GuoWai() || mStockData.IsWaiHui()) {
 	        		   mTechType = TECH_VOLUME;
 	        	   }
 	        	   else {
					if(mTechType > TECH_LB) mTechType = TECH_VOLUME;
				 }
 	        	   invalidate();
 	           }
 	           else
 	           {
 	        	   DismissInfo();
 	        	   invalidate();
 	           }
 	        }
 		}
 	}

 	/**
 	 * The chart sees the event first so the selection updates on every action; the detector's
 	 * result, true on down, keeps the rest of the gesture coming.
 	 */
 	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		mTlineView.onTouchLine(event);
		return mGestureDetector.onTouchEvent(event);
	}
 }
