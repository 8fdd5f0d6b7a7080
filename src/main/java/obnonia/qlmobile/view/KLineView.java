/*
 * Draws an interactive candlestick chart for the current stock. It has a top strip of period and
 * adjustment buttons, a price band with candles and six moving averages, and a lower band that
 * shows one selectable indicator. The outer layout owns the buttons, popups and touch handling,
 * while the inner KLine view copies bars from the application object in dataInit, applies weight
 * adjustment and averages, and paints everything in onDraw. The selection index, adjustment mode,
 * cycle and indicator type live in the outer class and are read directly by KLine, so either side
 * can change them and then invalidate. Touches pass through onTouch and the GestureDetector
 * callbacks into KLine's onTouchLine, onMoveLine, onScrollLine and onScaleLine, which move the
 * visible window or the selected bar.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagLocalKLineData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.AnalyFunc;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.tools.ViewTools;

/** K线视图
 * 
 */
public class KLineView extends FrameLayout implements GestureDetector.OnGestureListener,
								OnTouchListener
{
	public	static final int		TYPE_KLINE		= 0;
	public	static final int		TYPE_TOPWIN		= 1;
	
	private	static final String	TAG					= "KLineView";
	/**
	 * Starting bar body width in pixels. onScaleLine changes it in steps of 2, so from 5 it stays
	 * odd (1, 3, 7 … 25) and (m_iItemWidth - 1) / 2 lands on the exact middle column.
	 */
	private	static final int		DEFAULT_KLINE_WIDTH	= 5;
	/**
	 * Upper bound checked before widening: a width of 25 is never increased further.
	 */
	private	static final int		MAX_KLINE_WIDTH		= 25;
	/**
	 * Number of moving averages. QLMobile.userKLINE must supply at least this many periods, and
	 * the colour table in setAvgParam has exactly this many entries.
	 */
	private	static final int		AVERAGE_NUM			= 6;
	/**
	 * Indicator IDs stored in mTechType. Values 1 to 11 form the general set and 16 to 18 the set
	 * used when bZhuliFlag is on. Tapping the lower band adds 1, so the numbering is also the
	 * cycling order.
	 */
	public	static final int		TECH_VOLUME			= 1;
	public	static final int		TECH_AMOUNT			= 2;
	public	static final int		TECH_MACD			= 3;
	public	static final int		TECH_KDJ			= 4;
	public	static final int		TECH_RSI			= 5;
	public	static final int		TECH_BIAS			= 6;
	public	static final int		TECH_CCI			= 7;
	public	static final int		TECH_BOLL			= 8;
	public	static final int		TECH_ZLCC			= 16;
	public	static final int		TECH_DDX			= 17;
	public	static final int		TECH_ZLHYD			= 18;
	public  static final int       TECH_ASI            = 9;
	public  static final int       TECH_WR             = 10;
	public static final int		TECH_CCL = 11;
	
	/**
	 * Default sizes in pixels, replaced from dimension resources in initView before any child is
	 * added.
	 */
	private int mSegWidth		= 336;
	private int mSegHeight		= 30;
	private int mTopHeight		= 36;
	private int mTechLineH		= 24;
	private int mTechBtnW		= 23;
	private int mTechBtnH		= 20;
	/**
	 * Period ID of the selected segment button. 1 is the ID given to the daily title, and it is
	 * the only cycle for which dataInit applies weight data.
	 */
	private int		mCycle					= 0;
	private int		mTechType				= 0;
	/**
	 * Adjustment mode read by dataInit: 1 leaves bar prices as received, 2 rescales bars before
	 * each weight date with CalcAfterWeightPrice, and 3 rescales bars from each weight date onward
	 * with CalcBeforeWeightPrice.
	 */
	private int		mCFQFlag				= 1;
	private float	mFontSize;
	/**
	 * Text height for mFontSize; axis labels are raised by a third of it from the row they mark.
	 */
	private int		mFontH					= 0;
	
	/**
	 * When set, setZhuliFlag keeps mTechType within TECH_ZLCC to TECH_ZLHYD, and a tap that steps
	 * past TECH_ZLHYD wraps to TECH_ZLCC.
	 */
	private	boolean			bZhuliFlag;
	/**
	 * One-shot request: the next dataInit moves the selection to the last bar and clears this
	 * flag.
	 */
	private boolean	isUpdateIndex;
	/**
	 * True while mPopInfo is attached. It also switches scroll gestures from panning to moving the
	 * selection, and enables the crosshair in drawRule.
	 */
	private boolean	mPopinfoFlag;

	/**
	 * Selected bar, as an index into KLine.mKData. It is shared by the popup, the legend of every
	 * indicator and the crosshair.
	 */
	private int		m_iIndex;
	
	private QLMobile mMyApp;
	private Context mContext;
	private tagLocalStockData mStockData;
	/**
	 * Inner drawing view; its coordinate fields are read directly by this class to place buttons
	 * and popups.
	 */
	public KLine mKLine;
	private SegmentControl	mSegControl;
	private IButton			mFuquanBtn;
	private IButton			mAvgSetting;
	private IButton			mTechBtn;
	private IButton			mTechSetting;

	// 手势
	private GestureDetector	mGestureDetector;
	/**
	 * The adjustment popup is created once in initView and reused, while mPopupTech is rebuilt on
	 * every tap of the indicator button.
	 */
	private PopupFuquan		mPopupFuquan;
	private PopupSwitchBtn	mPopupTech;

	// 信息显示
	private PopKLineInfo	mPopInfo;
	private LayoutParams	mPopInfoParams;
	// 按钮
	private View					mPopBtnLayout;
	private LayoutParams			mPopBtnParams;
	private Button					mPopBtnLeft, mPopBtnRight, mPopBtnUp,
			mPopBtnDown;

	/**
	 * Receives the chosen segment value. It must be set before the user taps a period button,
	 * because the segment callback calls it directly.
	 */
	private ViewEventListener onEventListener;
	public void setViewEventListener(ViewEventListener l) {
		onEventListener = l;
	}

	public KLineView(Context context)
	{
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// The application object supplies the current stock and the bar list that KLine copies.
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
		// 初始化
		initView();
	}

	public KLineView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		mMyApp = (QLMobile) context.getApplicationContext();
		mContext = context;
		// 初始化
		initView();
	}

	/**
	 * Builds the children in a fixed order. The KLine comes first because its own initialisation
	 * loads mStockData, which initPopupTechWindow reads at the end to size the indicator popup;
	 * then come the period segment bar, the adjustment button and the averages settings button.
	 */
	private void initView()
	{
		// The detector is fed from onTouch below, which routes every touch on this layout through
		// it.
		mGestureDetector = new GestureDetector(this);
		this.setOnTouchListener(this);
		
		// Configuration orientation 1 is portrait and 2 is landscape; any other value keeps the
		// default segment width of 336.
		int orientation = getResources().getConfiguration().orientation;
		if(orientation == 1)
			mSegWidth = (int) getResources().getDimension(R.dimen.k_segwidth);
		else if(orientation == 2)
			mSegWidth = (int) getResources().getDimension(R.dimen.segwidth_l);
		
		mSegHeight = (int) getResources().getDimension(R.dimen.segheight);
		mTopHeight = (int) getResources().getDimension(R.dimen.topheight);
		mTechLineH = (int) getResources().getDimension(R.dimen.techline_h);
		mTechBtnW = (int) getResources().getDimension(R.dimen.techbtn_w);
		mTechBtnH = (int) getResources().getDimension(R.dimen.techbtn_h);
		mFontSize = getResources().getDimension(R.dimen.font_small);
		mFontH = ViewTools.getFontHeight(mFontSize);
		// Starts on cycle 1 with volume below the candles. This matches setSelectedIndex(4)
		// further down, which selects the daily title, whose ID is 1.
		mCycle = 1;
		mTechType = TECH_VOLUME;
		
		mKLine = new KLine(mContext);
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		addView(mKLine, lp);

		// 创建周期按钮
		mSegControl = new SegmentControl(mContext, 4);
		mSegControl.setWidth(mSegWidth, mSegHeight, 7);
		mSegControl.setTextSize(mFontSize);
		mSegControl.setBackground(R.drawable.seg_bg);
		// The last newButton argument is the period ID: 5-minute 4, 15-minute 6, 30-minute 7,
		// 60-minute 5, daily 1, weekly 2, monthly 3. Drawing code tests these IDs; for example
		// cycles 4 and 5 show a message instead of some indicators.
		String titles[] = { "5分钟", "15分钟", "30分钟", "60分钟", "日线", "周线", "月线" };
		mSegControl.newButton(titles[0], R.drawable.bg_trans,
				R.drawable.seg_btn_s, R.drawable.seg_btn_h, 4);
		mSegControl.newButton(titles[1], R.drawable.bg_trans,
				R.drawable.seg_btn_s, R.drawable.seg_btn_h, 6);
		mSegControl.newButton(titles[2], R.drawable.bg_trans,
				R.drawable.seg_btn_s, R.drawable.seg_btn_h, 7);
		mSegControl.newButton(titles[3], R.drawable.bg_trans,
				R.drawable.seg_btn_s, R.drawable.seg_btn_h, 5);
		mSegControl.newButton(titles[4], R.drawable.bg_trans,
				R.drawable.seg_btn_s, R.drawable.seg_btn_h, 1);
		mSegControl.newButton(titles[5], R.drawable.bg_trans,
				R.drawable.seg_btn_s, R.drawable.seg_btn_h, 2);
		mSegControl.newButton(titles[6], R.drawable.bg_trans,
				R.drawable.seg_btn_s, R.drawable.seg_btn_h, 3);
		
		mSegControl.setSelectedIndex(4);
		// Forwards a value only when it differs from mCycle, so a repeated tap on the current
		// period sends nothing. mCycle itself is changed only through setCycle or updateCycleBtn.
		mSegControl.setOnSegmentChangedListener(new SegmentControl.OnSegmentChangedListener() {
			@Override
			public void onSegmentChanged(int index) {
				if (mCycle != index) {
					onEventListener.onViewEvent(KLineView.this, index);
				}
			}
		});
		LayoutParams lp1 = new LayoutParams(
				mSegWidth, mSegHeight, Gravity.LEFT);
		// Vertically centres the bar in the top strip: with mTopHeight 36 and mSegHeight 30 the
		// top margin is 3.
		lp1.setMargins(5, (mTopHeight - mSegHeight) / 2, 0, 0);
		addView(mSegControl, lp1);

		// 复权按钮
		mFuquanBtn = new IButton(mContext, 1, IButton.PICTURE);
		mFuquanBtn.setTextSize(mFontSize);
		mFuquanBtn.setPressedDrawable(R.drawable.bg_btn_fq_h);
		mFuquanBtn.setDefaultDrawable(R.drawable.bg_btn_fq);
		mFuquanBtn.setOnClickListener(onClickListener);
		mFuquanBtn.parseText("复权");
		LayoutParams lp2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, mSegHeight, Gravity.RIGHT);
		// Same vertical centring as the segment bar, but against the right edge.
		lp2.setMargins(0, (mTopHeight - mSegHeight) / 2, 5, 0);
		addView(mFuquanBtn, lp2);
		
		// 设置均线按钮
		mAvgSetting = new IButton(mContext, 1, IButton.PICTURE);
		mAvgSetting.setPressedDrawable(R.drawable.btn_setting_h);
		mAvgSetting.setDefaultDrawable(R.drawable.btn_setting);
		mAvgSetting.setOnClickListener(onClickListener);
		mAvgSetting.parseText("均线");
		LayoutParams lp3 = new LayoutParams(
				mTechBtnW, mTechBtnH, Gravity.RIGHT);
		// Sits just below the top strip, at the right end of the averages legend row.
		lp3.setMargins(0, mTopHeight + 2, 5, 0);
		addView(mAvgSetting, lp3);

		// 创建复权弹窗
		initPopupFuquan();
		// 创建指标弹窗
		initPopupTechWindow();
	}
	
	/** 
	 * 添加技术指标按钮
	 */
	private void addTechBtn()
	{
		// Runs on every KLine layout pass. Until the chart has a width, mKlineBottomY has not been
		// computed, so the buttons wait for a later pass.
		if(mKLine.mClientRect.width() == 0)
			return;
		if(mTechSetting == null)
		{
			L.d("qlmobile", "KLineView----- addTechBtn -----");
			mTechSetting = new IButton(mContext, 1, IButton.PICTURE);
			mTechSetting.setPressedDrawable(R.drawable.btn_setting_h);
			mTechSetting.setDefaultDrawable(R.drawable.btn_setting);
			mTechSetting.setOnClickListener(onClickListener);
			mTechSetting.parseText("参数");
			LayoutParams lp = new LayoutParams(
					mTechBtnW, mTechBtnH, Gravity.RIGHT);
			// Placed just under the price band, in the title strip of the indicator band.
			lp.setMargins(0, mKLine.mKlineBottomY + 2, 5, 0);
			// addViewInLayout is used because this runs inside onLayout; it attaches the child
			// without requesting another layout, which addView would do.
			addViewInLayout(mTechSetting, -1, lp);
		}
		
		if(mTechBtn == null)
		{
			mTechBtn = new IButton(mContext, 1, IButton.PICTURE);
			mTechBtn.setPressedDrawable(R.drawable.btn_tech_h);
			mTechBtn.setDefaultDrawable(R.drawable.btn_tech);
			mTechBtn.setOnClickListener(onClickListener);
			mTechBtn.parseText("指标");
			LayoutParams lp= new LayoutParams(
					mTechBtnW, mTechBtnH, Gravity.RIGHT);
			// A right margin of one button width plus 20 places this button to the left of the
			// settings button.
			lp.setMargins(0, mKLine.mKlineBottomY + 2, mTechBtnW + 20, 0);
			addViewInLayout(mTechBtn, -1, lp);
		}
	}
	
	/**
	 * 移除技术对话框、技术按钮
	 */
	private void removeTechBtn()
	{
		// Called from onLayout when the size changed, so the next addTechBtn recreates both
		// buttons at the new mKlineBottomY.
		if(mTechSetting != null)
		{
			removeView(mTechSetting);
			mTechSetting = null;
		}
		if(mTechBtn != null)
		{
			removeView(mTechBtn);
			mTechBtn = null;
		}
	}
	/** 创建复权弹框
	 */
	private void initPopupFuquan()
	{
		// Created once; later calls keep the existing popup.
		if (mPopupFuquan == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.pop_fuquan, null, false);
			mPopupFuquan = new PopupFuquan(mContext, view, mCFQFlag);
			mPopupFuquan.setFuquanPopListener(new PopupFuquan.FuquanPopListener() {
				@Override
				public void onsetFuquanPopListener(PopupFuquan view, int id) {
					// The popup closes on every pick. The chart reloads only when the mode
					// changed, because adjusted prices are produced in dataInit.
					view.dismiss();
					if (mCFQFlag != id) {
						mCFQFlag = id;
						mKLine.updateView();
					}
				}
			});
		}
	}

	private void initPopupTechWindow()
	{
		// Called from initView and again on every tap of the indicator button, so the popup is
		// rebuilt for whichever stock is current at that moment.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_switch_btn, null, false);
		// The third constructor argument is 3 when IsQH_GuoWai or IsWaiHui holds, 5 when only IsQH
		// holds, and 2 otherwise.
		if (mStockData.IsQH_GuoWai() || mStockData.IsWaiHui()) {
			mPopupTech = new PopupSwitchBtn(mContext, view, 3);
		} else if (mStockData.IsQH() && !mStockData.IsQH_GuoWai()) {
			mPopupTech = new PopupSwitchBtn(mContext, view, 5);
		} else {
			mPopupTech = new PopupSwitchBtn(mContext, view, 2);
		}
		mPopupTech.setItemClickListener(new PopupSwitchBtn.popupItemClickListener() {
			@Override
			public void onPopupItemClick(int id) {
				// Dismisses first, then stores the picked ID and repaints only the chart child. No
				// data reload is needed because every indicator is computed while drawing.
				mPopupTech.dismiss();
				setTechType(id);
				mKLine.invalidate();
			}
		});
	}
	
	/**
	 * 更新显示内容
	 */
	public void updateView()
	{
		// Reloads the bars, then refreshes the popup text if it is open, so it shows values for
		// the same index after the reload.
		mKLine.updateView();
		if (mPopinfoFlag)
			PopupInfo();
	}
	
	/**
	 * 重置一些参数
	 */
	public void resetKLineParam()
	{
		// Order matters. resetParam sets m_iStart to -1 and the width back to 5, so that dataInit,
		// through getShowNum, anchors the window on the newest bars again.
		mKLine.resetParam();
		mKLine.dataInit();
		DismissInfo();
	}

	/**
	 * 点击时显示信息
	 */
	public void PopupInfo()
	{
		// Ignores an index outside the app's bar count, such as -1 or the count itself.
		if (m_iIndex < 0 || m_iIndex >= mMyApp.getKLineNum()) {
			return;
		}
		// The popup view and its layout params are created once and reused across openings.
		if (mPopInfo == null) {
			mPopInfo = (PopKLineInfo) ((LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_klineinfo, null);
			//确定大小
			mPopInfoParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT,Gravity.LEFT);
			mPopInfo.setOnClickListener(popInfoClickListener);
		}
		// Placement is decided only when the popup is being attached; while it stays open, only
		// its data is refreshed. This is why touch handlers dismiss it first when the selection
		// crosses the centre line, so that it is placed again.
		if (mPopinfoFlag == false) {
			int top = mKLine.mKlineTopY;
			int indexX = mKLine.getXByIndex(m_iIndex);
			// Puts the popup on the side away from the selected bar. A bar right of centre gets
			// the popup against the left edge of the plot; otherwise it goes against the right
			// edge.
			if (indexX > (mKLine.mLineLeft + mKLine.mLineRight) / 2) {
				mPopInfoParams.gravity = Gravity.LEFT;
				mPopInfoParams.setMargins(mKLine.mLineLeft, top, 0, 0);
			} else {
				mPopInfoParams.gravity = Gravity.RIGHT;
				mPopInfoParams.setMargins(0, top, 2,0);
			}
			addView(mPopInfo, mPopInfoParams);
			// Must run before mPopinfoFlag is set below, because PopupActionBtn returns at once
			// when the flag is already true.
			PopupActionBtn();
		}
		mPopinfoFlag = true;
		// Passes the chart's adjusted bar list, not the application's bars, together with the
		// current cycle and adjustment mode.
		mPopInfo.updateData(mStockData, mKLine.mKData, mCycle, m_iIndex, mCFQFlag);
	}

	/**
	 * 移除K线信息界面
	 */
	public void DismissInfo() {
		// If mPopInfo was never created, the flag cannot be true, so there is nothing to reset.
		if (mPopInfo != null) {
			removeView(mPopInfo);
			mPopinfoFlag = false;
			DismissActionBtn();
		}
	}

	/**
	 * 创建按钮
	 */
	private void PopupActionBtn() {
		// Prevents adding the button layout a second time while the popup is already attached.
		if (mPopinfoFlag)
			return;
		if (mPopBtnLayout == null) {
			// 创建预览图界面
			mPopBtnLayout = ((LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_kline_btn, null);
			// The 100 by 120 box is placed with its bottom on mKlineBottomY. While the popup is
			// open, onTouchLine ignores taps in a slightly larger 110 by 130 area, so taps meant
			// for these buttons do not also move the selection.
			mPopBtnParams = new LayoutParams(100, 120, Gravity.LEFT);

			// 按钮
			mPopBtnLeft = (Button) mPopBtnLayout.findViewById(R.id.pop_btn_left);
			mPopBtnLeft.setOnClickListener(popBtnClickListener);
			mPopBtnRight = (Button) mPopBtnLayout.findViewById(R.id.pop_btn_right);
			mPopBtnRight.setOnClickListener(popBtnClickListener);
			mPopBtnUp = (Button) mPopBtnLayout.findViewById(R.id.pop_btn_up);
			mPopBtnUp.setOnClickListener(popBtnClickListener);
			mPopBtnDown = (Button) mPopBtnLayout.findViewById(R.id.pop_btn_down);
			mPopBtnDown.setOnClickListener(popBtnClickListener);
		}
		// Recomputed on every opening because mKlineBottomY changes with the view size.
		mPopBtnParams.setMargins(mKLine.mLineLeft, mKLine.mKlineBottomY - 120, 0, 0);
		addView(mPopBtnLayout, mPopBtnParams);
	}
	
	/**
	 * 移除按钮
	 */
	private void DismissActionBtn(){
		if (mPopBtnLayout != null)
			removeView(mPopBtnLayout);
	}
	
	/**
	 * 更新周期按钮
	 */
	public void updateCycleBtn(int cycle) {
		// Updates the segment highlight only on a real change.
		if (mCycle != cycle) {
			mCycle = cycle;
			mSegControl.setSelectedID(cycle);
		}
	}
	
	/**
	 * 更新索引
	 */
	public void updateIndex(boolean flag) {
		// Takes effect on the next dataInit, which jumps the selection to the last bar and clears
		// the flag.
		isUpdateIndex = flag;
	}

	/**
	 * 设置周期类型
	 * @param cycle
	 */
	public void setCycle(int cycle) {
		// Only stores the value; the segment highlight is not changed and no reload happens here.
		mCycle = cycle;
	}

	/**
	 * 设置指标类型
	 * @param techtype
	 */
	public void setTechType(int techtype) {
		mTechType = techtype;
	}
	
	/**
	 * 获取指标类型
	 * @return
	 */
	public int getTechType() {
		return mTechType;
	}

	/**
	 * 是否为主力持仓
	 * @param flag
	 */
	public void setZhuliFlag(boolean flag) {
		// Clamps mTechType into the chosen set. With the flag off, any type above TECH_BOLL or
		// below TECH_VOLUME becomes TECH_VOLUME, so 9 to 18 all fall back to 1. With it on,
		// anything outside 16 to 18 becomes TECH_ZLCC.
		bZhuliFlag = flag;
		if (!flag && (mTechType > TECH_BOLL || mTechType < TECH_VOLUME)) {
			mTechType = TECH_VOLUME;
		}
		else if (flag && (mTechType > TECH_ZLHYD || mTechType < TECH_ZLCC)) {
			mTechType = TECH_ZLCC;
		}
	}

	/**
	 * K线上的普通按钮
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Indicator button: rebuilds the popup for the current stock and preselects the
			// current type before showing it over the chart.
			if (v == mTechBtn) {
				initPopupTechWindow();
				int type = 0;
				type = mTechType;
				mPopupTech.setSelectID(type);
				mPopupTech.showAtLocation(mKLine, Gravity.CENTER, 60, 20);
			}
			else if(v == mAvgSetting) {
				// Averages button: after the dialog reports a change, setAvgParam reloads the
				// periods from QLMobile.userKLINE and updateView recomputes the averages.
				KlineDialogSetting klDialogSet = new KlineDialogSetting(mContext);
				klDialogSet.setChangeKlineSetting(new KlineDialogSetting.ChangeKlineSetting() {
					@Override
					public void onChangeKlineSetting() {
						mKLine.setAvgParam();
						mKLine.updateView();
					}
				});
				klDialogSet.show(0);
			}
			else if(v == mFuquanBtn) {
				mPopupFuquan.setSelectItem(mCFQFlag);
				mPopupFuquan.showAsDropDown(mFuquanBtn, -30, mTechLineH + 10);
			}
			else if(v == mTechSetting) {
				// These three types get only a message. The others open the dialog for their own
				// type, and a repaint is enough afterwards because each indicator reads its
				// parameters while drawing.
				if(mTechType == TECH_VOLUME ||
				   mTechType == TECH_AMOUNT || 
				   mTechType == TECH_CCL) {
					CustomToast.show(mContext, "该指标无参数设置");
				}
				else {
					KlineDialogSetting klDialogSet = new KlineDialogSetting(mContext);
					klDialogSet.setChangeKlineSetting(new KlineDialogSetting.ChangeKlineSetting() {
						@Override
						public void onChangeKlineSetting() {
							invalidate();
						}
					});
					klDialogSet.show(mTechType);
				}
			}
		}
	};
	
	/**
	 * 信息显示界面上的按钮响应
	 */
	private OnClickListener popInfoClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Tapping the popup puts the selection back on the last bar before closing it.
			m_iIndex = mMyApp.getKLineNum() - 1;
			DismissInfo();
		}
	};
	
	/**
	 * 界面左边的按钮响应
	 */
	private OnClickListener popBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Left and right step the selection by one bar. Up and down widen or narrow the bars
			// without closing the popup, because the second argument is false.
			if (v == mPopBtnLeft) {
				mKLine.onMoveIndex(-1);
			}
			else if (v == mPopBtnRight) {
				mKLine.onMoveIndex(1);
			}
			else if (v == mPopBtnUp) {
				mKLine.onScaleLine(1, false);
			}
			else if (v == mPopBtnDown) {
				mKLine.onScaleLine(-1, false);
			}
		}
	};

	// ////////////////////////////////////////////////////////////////////////////////////
	// Other
	// 主界面
	public class KLine extends View
	{
		private Paint mPaint, linePaint;
		/**
		 * Bounds from the parent's layout pass; a zero width means layout has not happened yet.
		 */
		private Rect	mClientRect;
		
		/**
		 * Coordinates filled by drawInit. The price band spans mKlineTopY to mKlineBottomY, the
		 * indicator band spans mTechTopY to mTechBottomY, and plots run horizontally from
		 * mLineLeft to mLineRight.
		 */
		private int mLeft = 0;
		private int mRight = 0;
		private int mLineLeft = 0;
		private int mLineRight = 0;
		private int mKlineTopY = 0;
		private int mKlineBottomY = 0;
		private int mKlineMidY = 0;
		private int mTechTopY = 0;
		private int mTechBottomY = 0;
		/**
		 * A quarter of the price band height, which is the spacing of its dashed guide lines.
		 */
		private double mLineSpace = 0;
		private int mFrameColor;
		private int techColor1;
		private int techColor2;
		private int techColor3;
		private int techColor4;
		private int techColor5;
		private int techColor6;
		
		/**
		 * Working copy of the bars, holding adjusted prices. Indicators and the popup read from
		 * here.
		 */
		private	ArrayList<tagLocalKLineData> mKData;
		/**
		 * Period, colour and value series for each average. A value of 0 marks a bar that is left
		 * out of the price range.
		 */
		private	tagLocalKLineData.tagKAverageInfo[] mKAverage;
		private int mKNum = 0;
		/**
		 * First visible bar index. -1 means not yet placed, which getShowNum turns into a window
		 * ending at the newest bar.
		 */
		private int m_iStart;
		/**
		 * Gap in pixels between neighbouring bars; each bar takes m_iItemWidth + m_iSeparate
		 * pixels.
		 */
		private int m_iSeparate;
		private int m_iItemWidth;
		/**
		 * m_iScreenNum is how many bars fit the plot width; m_iShowNum is how many are actually
		 * shown from m_iStart, never more than m_iScreenNum.
		 */
		private int m_iScreenNum;
		private int m_iShowNum;
		/**
		 * Price range of the visible window. It is rebuilt on each drawKLine and then widened by
		 * drawBOLL.
		 */
		private int mMaxPrice;
		private int mMinPrice;
		
		public KLine(Context context) {
			super(context);
			initView();
		}
		public KLine(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView();
		}
		/**
		 * Loads the outer mStockData from the app object. KLineView.initView depends on this
		 * having happened before it builds the indicator popup.
		 */
		private void initView() {
			mClientRect = new Rect();
			mPaint = new Paint();
			linePaint = new Paint();
			mPaint.setAntiAlias(true);
			m_iStart = -1;
			m_iSeparate = 3;
			m_iItemWidth = DEFAULT_KLINE_WIDTH;
			Resources res = getResources();
			mFrameColor = res.getColor(R.color.bg_frame);
			techColor1 = res.getColor(R.color.kline_tech1);
			techColor2 = res.getColor(R.color.kline_tech2);
			techColor3 = res.getColor(R.color.kline_tech3);
			techColor4 = res.getColor(R.color.kline_tech4);
			techColor5 = res.getColor(R.color.kline_tech5);
			techColor6 = res.getColor(R.color.kline_tech6);
			
			// 日K线
			mStockData = mMyApp.getCurrStockData();
			mKData = new ArrayList<tagLocalKLineData>();
			mKAverage = new tagLocalKLineData.tagKAverageInfo[AVERAGE_NUM];
			setAvgParam();
		}
		
		/**
		 * Recreates all six entries, so dataInit must run again to refill their series before
		 * drawing; the callers in this file follow it with updateView.
		 */
		private void setAvgParam() {
			int[] color = new int[] {techColor1, techColor2, techColor3,
									techColor4, techColor5, techColor6};
			// userKLINE supplies one period per average, in the same order as the colours.
			int[] para = QLMobile.userKLINE;
			for(int i = 0; i < AVERAGE_NUM; i++){
				mKAverage[i] = new tagLocalKLineData.tagKAverageInfo();
				mKAverage[i].para = para[i];
				mKAverage[i].color = color[i];
			}	
		}
		/**
		 * Also resets the outer selection to bar 0 and the adjustment mode to 1, since those
		 * fields live in KLineView.
		 */
		public void resetParam()
		{
			m_iStart = -1;
			m_iItemWidth = DEFAULT_KLINE_WIDTH;
			m_iIndex = 0;
			mCFQFlag = 1;
		}
		
		
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom)
		{
			super.onLayout(changed, left, top, right, bottom);
			
			// Coordinates and window size change only when the bounds do, so drawInit and dataInit
			// run then. The indicator buttons are removed so they can be recreated at the new
			// position.
			if(changed){
				mClientRect.set(left, top, right, bottom);
				drawInit();
				dataInit();
				L.d("qlmobile", "KLineView----- onLayout -----");
				removeTechBtn();
			}
			// Runs on every pass and does nothing once both buttons exist.
			addTechBtn();
		}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawNow(canvas);
		}

		/**
		 * 初始化坐标相关变量
		 */
		private void drawInit() {
			mLeft = mClientRect.left;
			mRight = mClientRect.right;
			mPaint.setTextSize(mFontSize);
			// The left margin is the width of an eight-character sample price in the current font,
			// leaving room for the axis labels drawn right-aligned at mLineLeft - 2.
			mLineLeft = (int) mPaint.measureText("12345.67");	// 留出空白
			mLineRight = mRight;
			// Below a top strip of mTopHeight and a legend strip of mTechLineH, two thirds of the
			// height go to prices and the last third to the indicator band, whose first mTechLineH
			// pixels hold its legend. With top 0, bottom 302, mTopHeight 36 and mTechLineH 24:
			// mKlineTopY 60, mTechBottomY 300, mKlineBottomY 220, mTechTopY 244, mKlineMidY 140,
			// mLineSpace 40.
			mKlineTopY = mClientRect.top + mTopHeight + mTechLineH;
			mTechBottomY = mClientRect.bottom - 2;
			int vHeight = mTechBottomY - mKlineTopY;
			mKlineBottomY = (int) (mTechBottomY - vHeight / 3.0 + 0.5);
			mTechTopY = mKlineBottomY + mTechLineH;
			mKlineMidY = (int) ((mKlineTopY + mKlineBottomY) / 2.0 + 0.5);
			mLineSpace = (mKlineMidY - mKlineTopY) / 2.0;
		}

		/**
		 * 数据准备
		 */
		private void dataInit() {
			// K线
			mStockData = mMyApp.getCurrStockData();
			mKNum = mMyApp.getKLineNum();
			mKData.clear();
			// Copies every bar into a new object, so the adjustments below write only to this list
			// and not to the objects returned by getKLineData.
			for (int i = 0; i < mKNum; ++i) {
				tagLocalKLineData temp_data = new tagLocalKLineData();
				temp_data.Copy(mMyApp.getKLineData(i));
				mKData.add(temp_data);
			}
			
			// 复权
			boolean qxflag = false;	//是否有权息
			// Weight data is applied only for cycle 1. The two-pointer walk advances whichever
			// list has the earlier date, so it expects both lists in ascending date order. On a
			// matching date where isQXDate holds, it stores the 1-based position m + 1 in qxIndex.
			int weightNum = mStockData.weightData.size();
			if (weightNum > 0 && mCycle == 1) {
				for (int m = 0, n = 0; m < weightNum && n < mKNum;) {
					tagLocalKLineData.tagWeightData pweight = mStockData.weightData.get(m);
					tagLocalKLineData p = mKData.get(n);
					if (pweight.date < p.date) {
						++m;
					} else if (pweight.date > p.date) {
						++n;
					} else {
						if (pweight.isQXDate()) {
							p.qxIndex = m + 1;
							qxflag = true;
						}
						++m;
						++n;
					}
				}
				// Mode 2 walks back from the newest bar. Each weight bar rescales every earlier
				// bar with CalcAfterWeightPrice, so a bar that precedes two weight dates is
				// rescaled twice, once per later date.
				if (mCFQFlag == 2 && qxflag) {
					for (int i = mKNum - 1; i >= 0; --i) {
						tagLocalKLineData p = mKData.get(i);
						if (p.qxIndex > 0) {
							tagLocalKLineData.tagWeightData pweight = mStockData.weightData.get(p.qxIndex - 1);
							for (int j = i - 1; j >= 0; --j) {
								tagLocalKLineData p1 = mKData.get(j);
								p1.open = AnalyFunc.CalcAfterWeightPrice(p1.open, pweight);
								p1.high = AnalyFunc.CalcAfterWeightPrice(p1.high, pweight);
								p1.low = AnalyFunc.CalcAfterWeightPrice(p1.low, pweight);
								p1.close = AnalyFunc.CalcAfterWeightPrice(p1.close, pweight);
							}
						}
					}
				} else if (mCFQFlag == 3 && qxflag) {
					// Mode 3 walks forward. Each weight bar rescales itself and every later bar
					// with CalcBeforeWeightPrice; the effect again accumulates when several dates
					// follow.
					for (int i = 0; i < mKNum; ++i) {
						tagLocalKLineData p = mKData.get(i);
						if (p.qxIndex > 0) {
							tagLocalKLineData.tagWeightData pweight = mStockData.weightData.get(p.qxIndex - 1);
							for (int j = i; j < mKNum; ++j) {
								tagLocalKLineData p1 = mKData.get(j);
								p1.open = AnalyFunc.CalcBeforeWeightPrice(p1.open, pweight);
								p1.high = AnalyFunc.CalcBeforeWeightPrice(p1.high, pweight);
								p1.low = AnalyFunc.CalcBeforeWeightPrice(p1.low, pweight);
								p1.close = AnalyFunc.CalcBeforeWeightPrice(p1.close, pweight);
							}
						}
					}
				}
			}
			
			// 均线
			int[] average = new int[800];
			// Close series after any adjustment above. The 800-entry buffer means the bar count
			// must not exceed 800 here.
			for (int i = 0; i < mKNum; i++) {
				average[i] = mKData.get(i).close;
			}
			// In mode 1 with weight dates, the closes are rescaled with CalcAfterWeightPrice,
			// averaged, and then converted back with CalcBeforeWeightPrice. The lines therefore
			// sit at the level of the unadjusted candles, while each average spans the weight
			// dates on one scale.
			if(mCFQFlag == 1 && qxflag){
				for(int i = 0; i < AVERAGE_NUM; i++){
					// Each series is cleared first; one whose period exceeds the bar count stays
					// all zero.
					STD.memset(mKAverage[i].data);
					// 数据不足则跳过
					if (mKNum < mKAverage[i].para) {
						continue;
					}
					// 计算
					System.arraycopy(average, 0, mKAverage[i].data, 0, mKNum);
					// 先计算复权前均线值
					for (int ii = mKNum - 1; ii >= 0; ii--) {
						int index = mKData.get(ii).qxIndex;
						if (index > 0) {
							tagLocalKLineData.tagWeightData pweight = mStockData.weightData.get(index - 1);
							for (int j = ii - 1; j >= 0; j--) {
								mKAverage[i].data[j] = AnalyFunc.CalcAfterWeightPrice(mKAverage[i].data[j], pweight);
							}
						}
					}
					// 计算均线值
					AnalyFunc.MA(mKAverage[i].data, mKNum, mKAverage[i].para);
					// 再得出前复权均线值
					for (int ii = mKNum - 1; ii >= 0; ii--) {
						int index = mKData.get(ii).qxIndex;
						if (index > 0) {
							tagLocalKLineData.tagWeightData pweight = mStockData.weightData.get(index - 1);
							for (int j = ii - 1; j >= 0; j--) {
								mKAverage[i].data[j] = AnalyFunc.CalcBeforeWeightPrice(mKAverage[i].data[j], pweight);
							}
						}
					}
					// 处理均线前面几根情况
					for (int nn = 0; nn < mKAverage[i].para - 1; nn++) {
						// The first para - 1 entries have no full window, so they are zeroed.
						// drawKLine skips zero values when computing the price range and starts
						// each line at index para - 1.
						mKAverage[i].data[nn] = 0;
					}
				}
			} else {	// 否则都按复权前计算
				for (int i = 0; i < AVERAGE_NUM; i++) {
					STD.memset(mKAverage[i].data);
					if (mKNum < mKAverage[i].para) {
						continue;
					}
					System.arraycopy(average, 0, mKAverage[i].data, 0, mKNum);
					AnalyFunc.MA(mKAverage[i].data, mKNum, mKAverage[i].para);
					for (int nn = 0; nn < mKAverage[i].para - 1; nn++) {
						mKAverage[i].data[nn] = 0;
					}
				}
			}
			if(isUpdateIndex) {
				isUpdateIndex = false;
				m_iIndex = mKNum - 1;
			}
			
			// Reset here; drawKLine recomputes the range from the visible bars before anything is
			// plotted.
			mMaxPrice = mMinPrice = 0;	// 用于计算最高最低价
			// Recomputes the window for the new count. m_iStart keeps its value unless it is -1 or
			// negative.
			getShowNum();
		}
		
		/**
		 * Used whenever the bars, adjustment mode or averages settings change.
		 */
		public void updateView() {
			dataInit();
			invalidate();
		}
		
		/**
		 * 绘制
		 */
		private void drawNow(Canvas canvas)
		{
			// 背景
			drawBackground(canvas);
			if (mKNum != mKData.size())
				dataInit();
			// K线
			drawKLine(canvas);
			// 指标
			if (mTechType == TECH_VOLUME || mTechType == TECH_AMOUNT){
				// drawKLine must run first. It fixes mKNum and the window and sets mMaxPrice and
				// mMinPrice, which drawBOLL then extends.
				drawVolume(canvas, mTechType);
			}
			else if (mTechType == TECH_MACD) {
				drawMACD(canvas);
			} 
			else if (mTechType == TECH_KDJ) {
				drawKDJ(canvas);
			} 
			else if (mTechType == TECH_RSI) {
				drawRSI(canvas);
			}
			else if (mTechType == TECH_CCI) {
				drawCCI(canvas);
			}
			else if (mTechType == TECH_BIAS) {
				drawBIAS(canvas);
			}			
			else if (mTechType == TECH_BOLL) {
				drawBOLL(canvas);
			}
			else if (mTechType == TECH_ZLCC) {
				drawZLCC(canvas);
			}
			else if (mTechType == TECH_DDX) {
				drawDDX(canvas);
			}
			else if (mTechType == TECH_ZLHYD) {
				drawZLHYD(canvas);
			}
			else if (mTechType == TECH_ASI){
                drawASI(canvas);
            }
            else if (mTechType == TECH_WR){
                drawWR(canvas);
            }
			else if(mTechType == TECH_CCL){
				drawCCL(canvas);
			}
			// Drawn last so the crosshair lies over both the candles and the indicator.
			drawRule(canvas);
		}
		
		/**
		 * 绘制背景
		 */
		protected void drawBackground(Canvas canvas) {
			// Draws solid frame lines without anti-aliasing, then dashed guides at a quarter, a
			// half and three quarters of the price band and at the middle of the indicator band.
			// With the layout example from drawInit, the guides fall at y 100, 140, 180 and 272.
			linePaint.setAntiAlias(false);
			linePaint.setPathEffect(null);
			linePaint.setStyle(Paint.Style.STROKE);

			// 绘制外框
			linePaint.setColor(mFrameColor);
			canvas.drawLine(mLeft, mKlineTopY - mTechLineH, mRight - 1, mKlineTopY - mTechLineH, linePaint); // 上边框
			canvas.drawLine(mLeft, mKlineTopY, mRight - 1, mKlineTopY, linePaint);
			canvas.drawLine(mLineLeft, mKlineBottomY, mLineRight - 1, mKlineBottomY, linePaint);
			canvas.drawLine(mLineLeft, mTechTopY, mLineRight - 1, mTechTopY, linePaint);						// 中间实线
			canvas.drawLine(mLineLeft, mKlineTopY, mLineLeft, mTechBottomY, linePaint); // 左边框

			// 绘制虚线
			PathEffect effect1 = new DashPathEffect(new float[] { 3, 2 }, 0);
			linePaint.setPathEffect(effect1);
			Path path = new Path();
			int tempY = (int) (mKlineMidY - mLineSpace + 0.5);
			path.moveTo(mLineLeft, tempY);
			path.lineTo(mLineRight - 1, tempY);
			tempY = (int) (mKlineMidY + mLineSpace + 0.5);
			path.moveTo(mLineLeft, tempY);
			path.lineTo(mLineRight - 1, tempY);
			tempY = mKlineMidY;
			path.moveTo(mLineLeft, tempY);
			path.lineTo(mLineRight - 1, tempY);
			tempY = (int) ((mTechTopY + mTechBottomY) / 2 + 0.5);
			path.moveTo(mLineLeft, tempY);
			path.lineTo(mLineRight - 1, tempY);
			canvas.drawPath(path, linePaint);
		}
		
		/**
		 * 持仓量
		 */
		protected void drawCCL(Canvas canvas){
		
			if(mKData.size() <=0){
				return;
			}
			
			// 400-entry buffer, so this indicator relies on at most 400 bars.
			long[] CCMA = new long[400];
			long maxvalue = 0;
			long minvalue = 0;
			if (mKNum > 0) {
				for (int i = 0; i < mKNum; i++) {
					CCMA[i] = mKData.get(i).ccl;
				}
				int nUserCCL = 30;
				AnalyFunc.MA(CCMA, mKNum, nUserCCL);
				
				// The minimum starts from the first visible value and the maximum from 0. Negative
				// values are skipped, and a negative minimum is raised to 0 below.
				minvalue = mKData.get(m_iStart).ccl;
				for (int i = 0; i < m_iShowNum; i++) {
					long value = mKData.get(m_iStart+i).ccl; 
					if (value < 0) {
						continue;
					}
					maxvalue = Math.max(value, maxvalue);
					minvalue = Math.min(value, minvalue);
				}
			}
			// 文字
			if (minvalue < 0) {			// 最小值仍小于零则置0
				minvalue = 0;
			}
			// A flat range gets 1000 added to the top, so the scale below never divides by zero.
			if (maxvalue <= minvalue) {
				maxvalue = minvalue + 1000;
			}
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(Color.WHITE);
			int tempY = (mTechTopY + mTechBottomY) / 2 - mFontH / 3;
			String sText = STD.LongtoString((maxvalue + minvalue) / 2);
			ViewTools.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);
			
			long cValue = 0;
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(0xffffff00);
			int left = mLineLeft;
			sText = "持仓量: ";
			ViewTools.DrawText(canvas, sText, mLineLeft + 5, mLineRight,
					mKlineBottomY, mTechTopY, mPaint);
			if (mKNum > 0 && m_iIndex < mKNum) {
				cValue = mKData.get(m_iIndex).ccl;
			}
			mPaint.setColor(Color.WHITE);
			left += mPaint.measureText(sText);
			sText = STD.LongtoString(cValue);
			ViewTools.DrawText(canvas, sText, left, mLineRight,
					mKlineBottomY, mTechTopY, mPaint);

			// 绘制
			if (mKNum != 0) {
				// Cycle 5 always, and cycle 4 unless IsQH holds, show a message in place of the
				// line.
				if ((mCycle == 4 && !mStockData.IsQH()) || mCycle == 5) {
					mPaint.setTextAlign(Paint.Align.CENTER);
					mPaint.setColor(Color.GRAY);
					ViewTools.DrawText(canvas, "分钟线不支持该指标",
							mLineLeft + 5, mLineRight,
							mKlineBottomY, mTechTopY, mPaint);	
					return;
				}
				linePaint.setAntiAlias(true);
				linePaint.setStrokeWidth(1);
				linePaint.setPathEffect(null);
				double divscale = (double) (mTechBottomY - mTechTopY - 1)
						/ (maxvalue - minvalue);
				// Each segment joins the previous bar's point to the current one. If either end
				// falls outside the indicator band, the segment is skipped but the point is still
				// carried forward.
				int techX = mLineLeft + 1 + m_iItemWidth / 2;
				int x, y, techY = mTechBottomY - 1
						- (int) ((mKData.get(m_iStart).ccl - minvalue)
								* divscale + 0.5);
				for (int ii = 1; ii < m_iShowNum; ii++) {
					x = techX + m_iItemWidth + m_iSeparate;
					y = mTechBottomY - 1
							- (int) ((mKData.get(m_iStart + ii).ccl - minvalue)
									* divscale + 0.5);
				
					//持仓量暂定为白色
					linePaint.setColor(Color.WHITE);
					
					if (y > mTechBottomY || y < mTechTopY || techY > mTechBottomY || techY < mTechTopY) {
						techX += m_iItemWidth + m_iSeparate;
						techY = y;
						
						continue;
					}
					canvas.drawLine(techX, techY, x, y, linePaint);
					techX += m_iItemWidth + m_iSeparate;
					techY = y;
				}
				linePaint.setStrokeWidth(1);
			}			
		}

		/**
		 * 绘制K线图
		 * @param canvas
		 */
		protected void drawKLine(Canvas canvas) {
			// Recounts from the working list and repairs the window if m_iStart points past its
			// end.
			mKNum = mKData.size();
			if (m_iStart >= mKNum) {
				getShowNum();
			}
			// 设置最大最小值
			if (mKNum > 0 && m_iStart < mKNum) {
				// The range covers the highs, lows and every non-zero average value of the visible
				// bars, so no average line leaves the band.
				mMaxPrice = mKData.get(m_iStart).high;
				mMinPrice = mKData.get(m_iStart).low;
				for (int i = 0; i < m_iShowNum; i++) {
					mMaxPrice = (mMaxPrice < mKData.get(m_iStart+i).high ? mKData.get(m_iStart+i).high: mMaxPrice);
					mMinPrice = (mMinPrice > mKData.get(m_iStart+i).low ? mKData.get(m_iStart+i).low : mMinPrice);
					for (int j = 0; j < AVERAGE_NUM; j++){
						int value = mKAverage[j].data[m_iStart + i];
						if (value != 0) {
							mMaxPrice = (mMaxPrice < value ? value: mMaxPrice);
							mMinPrice = (mMinPrice > value ? value : mMinPrice);
						}
					}
				}
			}
			
			// A flat or empty range is widened by 4000 so that divscale stays finite.
			if (mMaxPrice <= mMinPrice) {
				mMaxPrice = mMinPrice + 4000;
			}
			
			//绘制价格
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(Color.GRAY);
			// Five labels at equal steps. With mMaxPrice 12000 and mMinPrice 10000 the step is
			// 500, and the labels read 12000, 11500, 11000, 10500 and 10000, placed on the top
			// edge, the three dashed guides and the bottom edge.
			int priceOffset = (mMaxPrice - mMinPrice) / 4;
			int tempY = mKlineTopY;
			ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, mMaxPrice,
					1, 0, mStockData.pricedot, mPaint, true, mStockData.xsws);
			tempY = (int) (mKlineMidY - mFontH / 3 - mLineSpace + 0.5);
			ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, mMaxPrice - priceOffset,
					1, 0, mStockData.pricedot, mPaint, true, mStockData.xsws);
			tempY = mKlineMidY - mFontH / 3;
			ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, mMaxPrice - priceOffset * 2,
					1, 0, mStockData.pricedot, mPaint, true, mStockData.xsws);
			tempY = (int) (mKlineMidY - mFontH / 3 + mLineSpace + 0.5);
			ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, mMaxPrice - priceOffset * 3,
					1, 0, mStockData.pricedot, mPaint, true, mStockData.xsws);
			tempY = mKlineBottomY - mFontH / 3;
			ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, mMinPrice,
					1, 0, mStockData.pricedot, mPaint, true, mStockData.xsws);

			// 均线
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.LEFT);
			int left = mLeft + 10;
			int offset = (int) mPaint.measureText("12345.67");
			// Counts the legend entries that fit the width, each taking a sample price width plus
			// 40 pixels, with at most six.
			int count = getMeasuredWidth() / (offset + 40);
			count = (count > AVERAGE_NUM ? 6 : count);
			for (int i = 0; i < count; i++) {
				mPaint.setColor(mKAverage[i].color);
				String str = "MA" + mKAverage[i].para;
				// Legend text sits in the strip just above the price band, between mKlineTopY -
				// mTechLineH and mKlineTopY.
				ViewTools.DrawText(canvas, str, left, 0, mKlineTopY - mTechLineH, mKlineTopY, mPaint);

				left += mPaint.measureText(str) + 5;
				int price = 0;
				if (mKNum > 0)
					price = mKAverage[i].data[m_iIndex];
				str = ViewTools.getStringByPrice(price, 0, mStockData.pricedot, mStockData.xsws);
				ViewTools.DrawText(canvas, str, left, 0, mKlineTopY - mTechLineH, mKlineTopY, mPaint);
				left += offset;
			}
			
			// K线
			if (mKNum == 0) {
				return;
			}
			linePaint.setAntiAlias(false);
			linePaint.setPathEffect(null);
			linePaint.setStyle(Paint.Style.FILL);
			// Pixels per price unit. With a 160-pixel band and a range of 2000, divscale is 0.08,
			// so a price of 11000 over a minimum of 10000 maps to mKlineBottomY - 80.
			double divscale = (double) (mKlineBottomY - mKlineTopY) / (mMaxPrice - mMinPrice);
			
			int x = mLineLeft + m_iSeparate;
			int y_open, y_high, y_low, y_close, mid;
			tagLocalKLineData data;
			Rect rect;
			// Colour carried over from the last coloured bar. A bar whose close equals both its
			// open and the previous close reuses it.
			int oldColor = 0xfff44949;
			for (int ii = 0; ii < m_iShowNum; ii++) {
				data = mKData.get(m_iStart + ii);
				y_open = mKlineBottomY - (int) ((data.open - mMinPrice)
						* divscale + 0.5);
				y_high = mKlineBottomY - (int) ((data.high - mMinPrice)
						* divscale + 0.5);
				y_low = mKlineBottomY
						- (int) ((data.low - mMinPrice) * divscale + 0.5);
				y_close = mKlineBottomY - (int) ((data.close - mMinPrice)
						* divscale + 0.5);

				// With an odd width the wick column is the exact middle; a width of 5 gives x + 2.
				mid = x + (m_iItemWidth - 1) / 2;
				// Bars closing above their open use the rising colour and are stroked outlines;
				// bars closing below use the falling colour and are filled. When open and close
				// map to the same row, the body is stretched by one pixel so it stays visible.
				if (data.close > data.open) {
					linePaint.setColor(0xfff44949);
					linePaint.setStyle(Paint.Style.STROKE);
					oldColor = 0xfff44949;
					rect = new Rect();
					if (y_open == y_close) {
						rect.set(x, y_close - 1, m_iItemWidth + x - 1, y_open);
					} else {
						rect.set(x, y_close, m_iItemWidth + x - 1, y_open);
					}
					canvas.drawRect(rect, linePaint);
					canvas.drawLine(mid, y_close, mid, y_high, linePaint);
					canvas.drawLine(mid, y_open, mid, y_low, linePaint);
				} else if (data.close < data.open) {
					linePaint.setColor(0xff00ffff);
					linePaint.setStyle(Paint.Style.FILL);
					oldColor = 0xff00ffff;
					rect = new Rect();
					if (y_open == y_close) {
						rect.set(x, y_open - 1, m_iItemWidth + x, y_close);
					} else {
						rect.set(x, y_open, m_iItemWidth + x, y_close);
					}
					canvas.drawRect(rect, linePaint);
					canvas.drawLine(mid, y_close, mid, y_low, linePaint);
					canvas.drawLine(mid, y_open, mid, y_high, linePaint);
				} else { // 跟前一根比
					// When open equals close, the colour follows the change from the previous
					// close, and the first bar of the list uses the rising colour. The bar is
					// drawn as a horizontal tick plus a wick.
					int index = m_iStart + ii;
					if (index > 0) {
						if (mKData.get(index).close > mKData.get(index - 1).close) {
							linePaint.setColor(0xfff44949);
							oldColor = 0xfff44949;
						} else if (mKData.get(index).close < mKData.get(index - 1).close) {
							linePaint.setColor(0xff00ffff);
							oldColor = 0xff00ffff;
						} else {
							linePaint.setColor(oldColor);
						}
					} else {
						linePaint.setColor(0xfff44949);
						oldColor = 0xfff44949;
					}
					canvas.drawLine(x, y_open, m_iItemWidth + x, y_open,linePaint);
					canvas.drawLine(mid, y_high, mid, y_low, linePaint);
				}
				x += m_iItemWidth + m_iSeparate;
			}

			// 均线
			linePaint.setAntiAlias(true);
			linePaint.setStyle(Paint.Style.STROKE);
			for (int i = 0; i < AVERAGE_NUM; i++) {
				// Skips bars before the first full window. With period 10 and m_iStart 3, start is
				// 6, so the path begins at bar 9, six slots into the window.
				int start = (mKAverage[i].para - 1 - m_iStart > 0) ? (mKAverage[i].para-1-m_iStart):0;
				int index = start + m_iStart;
				int avgX = mLineLeft + m_iSeparate + (m_iItemWidth + m_iSeparate) * start + m_iItemWidth / 2;
				int avgY = mKlineBottomY - (int) ((mKAverage[i].data[index] - mMinPrice) * divscale + 0.5);
				Path path = new Path();
				// 这种不是线段，使用moveTo、lineTo
				path.moveTo(avgX, avgY);	
				int avgY1;
				for (int ii = 1; ii < m_iShowNum - start; ii++) {
					avgX += m_iItemWidth + m_iSeparate;
					avgY1 = mKlineBottomY
							- (int) ((mKAverage[i].data[index + ii] - mMinPrice)
									* divscale + 0.5);
					// moveTo指新的线段开始，lineTo指到此结束
					if (mCFQFlag == 1 && mKData.get(index+ii).qxIndex > 0) {
						path.moveTo(avgX, avgY1);
					} 
					else {
						path.lineTo(avgX, avgY1);
					}
				}
				linePaint.setColor(mKAverage[i].color);
				canvas.drawPath(path, linePaint);
			}
		}
		
		/**
		 * 点击时候的辅助线
		 */
		protected void drawRule(Canvas canvas) {
			// Drawn only while the popup is open. The x value uses the same formula as
			// getXByIndex, placing the dashed line on the middle of the selected bar in both
			// bands.
			if (mPopinfoFlag) {
				int indexX = mLineLeft + m_iSeparate
						+ (m_iIndex - m_iStart) * (m_iItemWidth + m_iSeparate)
						+ m_iItemWidth / 2;
				linePaint.setAntiAlias(true);
				linePaint.setStyle(Paint.Style.STROKE);
				linePaint.setColor(Color.GRAY);
				PathEffect effect = new DashPathEffect(new float[] { 3, 2 }, 0);
				linePaint.setPathEffect(effect);
				Path path = new Path();
				path.moveTo(indexX, mKlineTopY);
				path.lineTo(indexX, mKlineBottomY);
				canvas.drawPath(path, linePaint);
				
				path.moveTo(indexX, mTechTopY);
				path.lineTo(indexX, mTechBottomY);
				canvas.drawPath(path, linePaint);
			}
		}
		
		/**
		 * 绘制成交量或成交额
		 * @param canvas
		 * @param type
		 */
		protected void drawVolume(Canvas canvas, int type) {
			// 最大值
			long max = 0;
			// The scale maximum is the largest visible volume or amount. The axis shows it at the
			// band top and half of it at the band middle.
			if (mKNum > 0 && m_iStart < mKData.size()) {
				if(type == TECH_VOLUME){
					max = mKData.get(m_iStart).volume;
					for (int i = 0; i < m_iShowNum; i++) {
						long value = mKData.get(m_iStart + i).volume;
						if (max < value) {
							max = value;
						}
					}
				}
				else{
					max = mKData.get(m_iStart).amount;
					for (int i = 0; i < m_iShowNum; i++) {
						long value = mKData.get(m_iStart + i).amount;
						if (max < value) {
							max = value;
						}
					}
				}
			}

			// 文字
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(0xffeeec81);
			int tempY = (mTechTopY + mTechBottomY) / 2 - mFontH / 3;
			if(type == TECH_VOLUME){
				ViewTools.DrawVolume(canvas, mLineLeft - 2, tempY, max / 2, 
					 mStockData.market, mStockData.unit, mPaint);
			}
			else{			
				ViewTools.DrawAmount(canvas, mLineLeft - 2,	tempY, max / 2, mStockData.market, mPaint);
			}
			
			tempY = mTechTopY - mFontH / 3;
			if(type == TECH_VOLUME){
				ViewTools.DrawVolume(canvas, mLineLeft - 2, tempY, max, 
						mStockData.market, mStockData.unit, mPaint);
			}
			else{
				ViewTools.DrawAmount(canvas, mLineLeft - 2, tempY, max, mStockData.market, mPaint);
			}
			
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(0xffeeec81);
			// The legend shows the selected bar's value, or 0 when the selection is outside the
			// data.
			String curValue = "VOL: ";
			String curValue1;
			if(type == TECH_VOLUME){
				long vol = 0;
				if (m_iIndex >= 0 && m_iIndex < mKNum) {
					vol = mKData.get(m_iIndex).volume;
				}
				curValue1 = curValue + ViewTools.getStringByVolume(vol, 
						mStockData.market, mStockData.unit, 6, false);
				ViewTools.DrawText(canvas, curValue1, mLineLeft + 5, mLineRight, 
						mKlineBottomY, mTechTopY, mPaint);
			}
			else{
				curValue = "AMT: ";
				long amt = 0;
				if (m_iIndex >= 0 && m_iIndex < mKNum) {
					amt = mKData.get(m_iIndex).amount;
				}
				// Amount formatting passes 100 as the unit argument, where volume passes
				// mStockData.unit.
				curValue1 = curValue + ViewTools.getStringByVolume(amt, 
						mStockData.market, 100, 6, false);
				ViewTools.DrawText(canvas, curValue1, mLineLeft + 5, mLineRight, 
						mKlineBottomY, mTechTopY, mPaint);
			}
					
			if (mKNum == 0) {
				return;
			}

			// 绘制柱状
			double YScales = 0;							
			if (max > 0) {
				// Leaves 2 pixels of headroom. If every value is 0 the scale stays 0, and no bar
				// is drawn anyway because zero values are skipped.
				YScales = (double) (mTechBottomY - mTechTopY - 2) / max;	
			}
			
			linePaint.setAntiAlias(false);
			linePaint.setPathEffect(null);
			int x = mLineLeft + m_iSeparate;
			int y, index;
			long value;
			tagLocalKLineData data;
			Rect rect;
			int oldColor = 0xfff44949;
			// Colour and style are carried together, so a flat bar repeats both from the previous
			// bar.
			Paint.Style oldStyle = Paint.Style.STROKE;
			for (int ii = 0; ii < m_iShowNum; ii++) {
				data = mKData.get(m_iStart + ii);
				if(type == TECH_VOLUME){
					value = data.volume;
				}
				else{
					value = data.amount;
				}
				
				if (value != 0) {
					y = mTechBottomY - 1 - (int) (value * YScales + 0.5);
					if (data.close > data.open) {
						linePaint.setColor(0xfff44949);
						linePaint.setStyle(Paint.Style.STROKE);
						oldColor = 0xfff44949;
						oldStyle = Paint.Style.STROKE;
					} else if (data.close < data.open) {
						linePaint.setColor(0xff00ffff);
						linePaint.setStyle(Paint.Style.FILL);
						oldColor = 0xff00ffff;
						oldStyle = Paint.Style.FILL;
					} else { // 跟前一根比
						index = m_iStart + ii;
						if (index > 0) {
							if (mKData.get(index).close > mKData.get(index - 1).close) {
								linePaint.setColor(0xfff44949);
								linePaint.setStyle(Paint.Style.STROKE);
								oldColor = 0xfff44949;
								oldStyle = Paint.Style.STROKE;
							} else if (mKData.get(index).close < mKData.get(index - 1).close) {
								linePaint.setColor(0xff00ffff);
								linePaint.setStyle(Paint.Style.FILL);
								oldColor = 0xff00ffff;
								oldStyle = Paint.Style.FILL;
							} else {
								linePaint.setColor(oldColor);
								linePaint.setStyle(oldStyle);
							}
						} else {
							linePaint.setColor(0xfff44949);
							linePaint.setStyle(Paint.Style.STROKE);
							oldColor = 0xfff44949;
							oldStyle = Paint.Style.STROKE;
						}
					}
					rect = new Rect();
					// Bars in the rising colour are outlines and stop one pixel higher than filled
					// ones.
					if (linePaint.getColor() == 0xfff44949) {
						rect.set(x, y, m_iItemWidth + x, mTechBottomY - 1);
					} else {
						rect.set(x, y, m_iItemWidth + x, mTechBottomY);
					}
					canvas.drawRect(rect, linePaint);
				}
				x += m_iItemWidth + m_iSeparate;
			}
		}

		/**
		 * MACD
		 * @param canvas
		 */
		protected void drawMACD(Canvas canvas) {
			// A negative selection is raised to 0 because the legend below indexes the series with
			// m_iIndex.
			if (m_iIndex < 0) {
				m_iIndex = 0;
			}
			int para1 = QLMobile.userMACD[0];
			int para2 = QLMobile.userMACD[1];
			int para3 = QLMobile.userMACD[2];
			int maxpara = Math.max(para1, para2);
			int EMA1[] = new int[800];
			int EMA2[] = new int[800];
			int DIF[] = new int[800];
			int MACD[] = new int[800];
			// Both EMAs start from the closes. DIF is filled only from the longer period onward
			// and stays 0 before it; MACD is the EMA of DIF over the third period.
			for (int i = 0; i < mKNum; i++) {
				EMA1[i] = mKData.get(i).close;
				EMA2[i] = mKData.get(i).close;
			}
			AnalyFunc.EMA(EMA1, mKNum, para1);
			AnalyFunc.EMA(EMA2, mKNum, para2);
			for (int i = maxpara; i < mKNum; ++i) {
				DIF[i] = EMA1[i] - EMA2[i];
			}
			System.arraycopy(DIF, 0, MACD, 0, mKNum);
			AnalyFunc.EMA(MACD, mKNum, para3);
			// 最大值、最小值
			int maxvalue = 0;
			int minvalue = 0;
			// The range starts where DIF is valid and, for the MACD line and the doubled DIF -
			// MACD bars, where MACD is valid too; maxvalue starts at 0, so the top is never below
			// 0. With periods 12, 26, 9 and m_iStart 20, the DIF start is 6 slots and the MACD
			// start is 15.
			int start = Math.max(maxpara - m_iStart, 0);
			minvalue = DIF[m_iStart + start];
			for (int i = start; i < m_iShowNum; i++) {
				int value = DIF[m_iStart + i];
				maxvalue = Math.max(maxvalue, value);
				minvalue = Math.min(minvalue, value);
			}
			start = Math.max(maxpara + para3 - m_iStart, 0);
			for (int i = start; i < m_iShowNum; i++) {
				int value = MACD[m_iStart + i];
				maxvalue = Math.max(maxvalue, value);
				minvalue = Math.min(minvalue, value);
				value = (DIF[m_iStart + i] - MACD[m_iStart + i]) * 2;
				maxvalue = Math.max(maxvalue, value);
				minvalue = Math.min(minvalue, value);
			}
			if (maxvalue <= minvalue) {
				maxvalue = minvalue + 100;
			}

			// 文字
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(0xffFFFFFF);
			int tempY = (mTechTopY + mTechBottomY) / 2 - mFontH / 3;
			String sText = STD.DataToString((maxvalue + minvalue) / 2, 2);
			ViewTools.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);
			tempY = mTechTopY - mFontH / 3;
			sText = STD.DataToString((maxvalue + minvalue), 2);
			ViewTools.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);

			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(techColor1);
			int left = mLineLeft + 5;
			sText = "MACD(" + para1 + "," + para2 + "," + para3 + ")" + "  D: "
					+ STD.DataToString((DIF[m_iIndex]), 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);
			mPaint.setColor(techColor2);
			left += mPaint.measureText(sText);
			sText = "  M: " + STD.DataToString((MACD[m_iIndex]), 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);
			mPaint.setColor(techColor3);
			left += mPaint.measureText(sText);
			sText = "  D-M: "
					+ STD.DataToString(((DIF[m_iIndex] - MACD[m_iIndex]) * 2),
							2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);

			// 绘制MACD
			double divscale = (double) (mTechBottomY - mTechTopY - 1)/ (maxvalue - minvalue);
			// 0线
			int midY = mTechBottomY
					- (int) ((0 - minvalue) * divscale + 0.5);
			// The zero line is drawn only when it falls strictly inside the band, but the
			// histogram below grows from midY either way.
			if (midY > mTechTopY && midY < mTechBottomY) {
				linePaint.setAntiAlias(false);
				linePaint.setColor(Color.GRAY);
				PathEffect effect = new DashPathEffect(new float[] { 1, 1 }, 0);
				linePaint.setPathEffect(effect);
				Path path = new Path();
				path.moveTo(mLineLeft, midY);
				path.lineTo(mLineRight, midY);
				canvas.drawPath(path, linePaint);
			}
			
			if (mKNum <= 0)
				return;
			int techX, techY; // DIF
			int start1 = Math.max(maxpara - m_iStart, 0);
			int indexS = start1 + m_iStart;
			techX = mLineLeft + m_iSeparate + (m_iItemWidth + m_iSeparate)
					* start1 + m_iItemWidth / 2;
			techY = mTechBottomY - 1
					- (int) ((DIF[indexS] - minvalue) * divscale + 0.5);
			Path path = new Path();
			path.moveTo(techX, techY);
			for (int ii = 1; ii < m_iShowNum - start1; ii++) {
				techX += m_iItemWidth + m_iSeparate;
				techY = mTechBottomY
						- 1
						- (int) ((DIF[indexS + ii] - minvalue) * divscale + 0.5);
				path.lineTo(techX, techY);
			}
			linePaint.setAntiAlias(true);
			linePaint.setColor(techColor1);
			PathEffect effect = new CornerPathEffect(3);
			linePaint.setPathEffect(effect);
			canvas.drawPath(path, linePaint);

			start1 = Math.max(maxpara + para3 - m_iStart, 0);
			indexS = start1 + m_iStart;
			techX = mLineLeft + m_iSeparate + (m_iItemWidth + m_iSeparate)
					* start1 + m_iItemWidth / 2;
			techY = mTechBottomY - 1
					- (int) ((MACD[indexS] - minvalue) * divscale + 0.5);
			path = new Path();
			path.moveTo(techX, techY);
			for (int ii = 1; ii < m_iShowNum - start1; ii++) {
				techX += m_iItemWidth + m_iSeparate;
				techY = mTechBottomY
						- 1
						- (int) ((MACD[indexS + ii] - minvalue) * divscale + 0.5);
				path.lineTo(techX, techY);
			}
			linePaint.setColor(techColor2);
			canvas.drawPath(path, linePaint);

			// 绘制柱状
			linePaint.setAntiAlias(false);
			techX = mLineLeft + m_iSeparate + (m_iItemWidth + m_iSeparate)
					* start1 + m_iItemWidth / 2;
			int tempValue;
			// Histogram bars run from the zero row to the doubled DIF - MACD value, in the rising
			// colour when positive.
			for (int ii = 0; ii < m_iShowNum - start1; ii++) {
				tempValue = (DIF[indexS + ii] - MACD[indexS + ii]) * 2;
				techY = mTechBottomY - 1
						- (int) ((tempValue - minvalue) * divscale + 0.5);
				if (tempValue > 0) {
					linePaint.setColor(0xfff44949);
				} else {
					linePaint.setColor(0xff339900);
				}
				canvas.drawLine(techX, midY, techX, techY, linePaint);
				techX += m_iItemWidth + m_iSeparate;
			}
		}

		/**
		 * KDJ
		 * @param canvas
		 */
		protected void drawKDJ(Canvas canvas) {
			if (m_iIndex < 0) {
				m_iIndex = 0;
			}
			// N is the look-back window; M1 and M2 are the smoothing divisors for K and D.
			int N = QLMobile.userKDJ[0];
			int M1 = QLMobile.userKDJ[1];
			int M2 = QLMobile.userKDJ[2];

			long RSV[] = new long[800];
			long K[] = new long[800];
			long D[] = new long[800];
			long J1[] = new long[800];
			for (int i = 0; i < mKNum; i++) {
				int highest = mKData.get(i).high;
				int lowest = mKData.get(i).low;
				// Uses a window of up to N bars ending at i. Early bars use whatever exists, so
				// bar 0 is compared only with itself.
				int t = Math.min(i, N - 1);
				int value;
				for (int j = 0; j < t; j++) {
					highest = Math.max(highest, mKData.get(i - j - 1).high);
					lowest = Math.min(lowest, mKData.get(i - j - 1).low);
				}
				value = highest - lowest;
				// RSV is scaled by 100 × 10000. When high equals low over the window, it is set to
				// the top value 1,000,000.
				if (value > 0) {
					RSV[i] = ((mKData.get(i).close - lowest) * 100L * 10000L
							/ value);
				} else {
					RSV[i] = 100L * 10000L;
				}
			}
			K[0] = RSV[0];
			for (int i = 1; i < mKNum; i++) {
				// Smoothing with rounding. With M1 3, previous K 600000 and RSV 900000, K becomes
				// (1200000 + 900000 + 1) / 3 = 700000.
				K[i] = (K[i - 1] * (M1 - 1) + RSV[i] + 1) / M1;
			}
			D[0] = K[0];
			for (int i = 1; i < mKNum; i++) {
				D[i] = (D[i - 1] * (M2 - 1) + K[i] + 1) / M2;
			}
			for (int i = 0; i < mKNum; i++) {
				// J can leave the 0 to 1,000,000 range; the band range below follows all three
				// lines.
				J1[i] = 3 * K[i] - 2 * D[i];
			}
			
			// 最大值、最小值
			long maxvalue = 0;
			long minvalue = 0;
			if (mKNum > 0) {
				minvalue = K[m_iStart];
				for (int i = 0; i < m_iShowNum; i++) {
					maxvalue = Math.max(maxvalue, K[m_iStart + i]);
					maxvalue = Math.max(maxvalue, D[m_iStart + i]);
					maxvalue = Math.max(maxvalue, J1[m_iStart + i]);
					minvalue = Math.min(minvalue, K[m_iStart + i]);
					minvalue = Math.min(minvalue, D[m_iStart + i]);
					minvalue = Math.min(minvalue, J1[m_iStart + i]);
				}
			}
			// 文字
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(0xffFFFFFF);
			int tempY = (mTechTopY + mTechBottomY) / 2 - mFontH / 3;
			String sText = STD.DataToString(((maxvalue + minvalue) / 2), 2);
			ViewTools.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);
			tempY = mTechTopY - mFontH / 3;
			sText = STD.DataToString((maxvalue + minvalue), 2);
			ViewTools
					.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);

			// 绘制
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(techColor1);
			int left = mLineLeft + 5;
			sText = "KDJ(" + N + "," + M1 + "," + M2 + ")" + "  K: "
					+ STD.DataToString((K[m_iIndex]), 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);
			mPaint.setColor(techColor2);
			left += mPaint.measureText(sText);
			sText = "  D: " + STD.DataToString((D[m_iIndex]), 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);
			mPaint.setColor(techColor3);
			left += mPaint.measureText(sText);
			sText = "  J: " + STD.DataToString((J1[m_iIndex]), 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);

			if (mKNum <= 0)
				return;
			// All three lines start at the first visible bar, because K, D and J exist from bar 0.
			double divscale = (double) (mTechBottomY - mTechTopY - 1)
					/ (maxvalue - minvalue);
			int techX, techY;
			// K
			techX = mLineLeft + m_iSeparate + m_iItemWidth / 2;
			techY = mTechBottomY - 1
					- (int) ((K[m_iStart] - minvalue) * divscale + 0.5);
			Path path = new Path();
			path.moveTo(techX, techY);
			for (int ii = 1; ii < m_iShowNum; ii++) {
				techX += m_iItemWidth + m_iSeparate;
				techY = mTechBottomY
						- 1
						- (int) ((K[m_iStart + ii] - minvalue) * divscale + 0.5);
				path.lineTo(techX, techY);
			}
			linePaint.setAntiAlias(true);
			linePaint.setColor(techColor1);
			PathEffect effect = new CornerPathEffect(3);
			linePaint.setPathEffect(effect);
			canvas.drawPath(path, linePaint);

			// 绘制D
			techX = mLineLeft + m_iSeparate + m_iItemWidth / 2;
			techY = mTechBottomY - 1
					- (int) ((D[m_iStart] - minvalue) * divscale + 0.5);
			path = new Path();
			path.moveTo(techX, techY);
			for (int ii = 1; ii < m_iShowNum; ii++) {
				techX += m_iItemWidth + m_iSeparate;
				techY = mTechBottomY
						- 1
						- (int) ((D[m_iStart + ii] - minvalue) * divscale + 0.5);
				path.lineTo(techX, techY);
			}
			linePaint.setColor(techColor2);
			canvas.drawPath(path, linePaint);

			// 绘制J
			techX = mLineLeft + m_iSeparate + m_iItemWidth / 2;
			techY = mTechBottomY - 1
					- (int) ((J1[m_iStart] - minvalue) * divscale + 0.5);
			path = new Path();
			path.moveTo(techX, techY);
			for (int ii = 1; ii < m_iShowNum; ii++) {
				techX += m_iItemWidth + m_iSeparate;
				techY = mTechBottomY - 1
						- (int) ((J1[m_iStart + ii] - minvalue) * divscale + 0.5);
				path.lineTo(techX, techY);
			}
			linePaint.setColor(techColor3);
			canvas.drawPath(path, linePaint);
		}

		/**
		 * RSI
		 * @param canvas
		 */
		protected void drawRSI(Canvas canvas) {
			if (m_iIndex < 0) {
				m_iIndex = 0;
			}
			// userRSI gives two periods, one per line.
			int para[] = QLMobile.userRSI;
			double fRSI[][] = new double[2][800];
			long zd[] = new long[800];
			long abs_zd[] = new long[800];
			long temp[][] = new long[2][800];
			// 最大值、最小值
			double maxvalue = 0;
			double minvalue = 0;
			if (mKNum > 0) {
				int close, last = mKData.get(0).close;
				for (int i = 0; i < mKNum; i++) {
					close = mKData.get(i).close;
					// Change from the previous close, scaled by 10000. The first bar is compared
					// with itself and gives 0.
					long value = (close - last) * 10000L;
					last = close;
					zd[i] = Math.max(value, 0);
					if (value < 0) {
						value = -value;
					}
					abs_zd[i] = value;
				}
				for (int i = 0; i < 2; i++) {
					System.arraycopy(zd, 0, temp[0], 0, mKNum);
					System.arraycopy(abs_zd, 0, temp[1], 0, mKNum);
					// Each line smooths the gains and the absolute changes with the same period
					// and weight 1, then takes their ratio scaled by 1,000,000 with rounding;
					// gains of 30000 over absolute changes of 60000 give 500000. A zero
					// denominator repeats the previous value.
					AnalyFunc.SMA(temp[0], mKNum, para[i], 1);
					AnalyFunc.SMA(temp[1], mKNum, para[i], 1);
					fRSI[i][0] = 0;
					for (int j = 1; j < mKNum; j++) {
						if (temp[1][j] > 0) {
							fRSI[i][j] = (int) ((temp[0][j] * 1000000L + temp[1][j] / 2) / temp[1][j]);
						} else {
							fRSI[i][j] = fRSI[i][j - 1];
						}
					}
				}

				// The range scan starts at slot 1 of the window; fRSI of bar 0 is always 0.
				maxvalue = fRSI[0][m_iStart + 1];
				minvalue = maxvalue;
				for (int i = 0; i < 2; i++) {
					for (int j = 1; j < m_iShowNum; j++) {
						double value = fRSI[i][m_iStart + j];
						maxvalue = Math.max(maxvalue, value);
						minvalue = Math.min(minvalue, value);
					}
				}
			}
			if (maxvalue <= minvalue) {
				maxvalue = minvalue + 10000.0;
			}
			// The range always covers at least 200000 to 800000, so the scale stays wide even when
			// both lines sit in a narrow band.
			if (maxvalue < 800000.0) {
				maxvalue = 800000.0;
			}
			if (minvalue > 200000.0) {
				minvalue = 200000.0;
			}

			// 文字
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(0xffFFFFFF);
			int tempY = (mTechTopY + mTechBottomY) / 2 - mFontH / 3;
			String sText = STD.DataToString((long) (maxvalue + minvalue) / 2L,
					2);
			ViewTools.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);
			tempY = mTechTopY - mFontH / 3;
			sText = STD.DataToString(((long) (maxvalue + minvalue)), 2);
			ViewTools
					.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);

			// 绘制
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(techColor1);
			int left = mLineLeft + 5;
			sText = "RSI(" + para[0] + "," + para[1] + ")" + "  RSI1: "
					+ STD.DataToString((long) (fRSI[0][m_iIndex]), 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);
			mPaint.setColor(techColor2);
			left += mPaint.measureText(sText);
			sText = "  RSI2: " + STD.DataToString((long) (fRSI[1][m_iIndex]), 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);

			if (mKNum <= 0)
				return;
			int[] color = new int[] { techColor1, techColor2 };
			double divscale = (mTechBottomY - mTechTopY - 1)
					/ (maxvalue - minvalue);
			int techX, techY;
			for (int i = 0; i < 2; i++) {
				techX = mLineLeft + m_iSeparate + m_iItemWidth / 2;
				Path path = new Path();
				boolean bfirst = true;
				for (int ii = 0; ii < m_iShowNum; ii++) {
					techY = mTechBottomY
							- 1
							- (int) ((fRSI[i][m_iStart + ii] - minvalue)
									* divscale + 0.5);
					// Points outside the band are skipped, and the path starts at the first point
					// inside it.
					if (techY < mTechTopY || techY > mTechBottomY) {
						techX += m_iItemWidth + m_iSeparate;
						continue;
					}
					if (bfirst) {
						bfirst = false;
						path.moveTo(techX, techY);
					} else {
						path.lineTo(techX, techY);
					}
					techX += m_iItemWidth + m_iSeparate;
				}

				linePaint.setAntiAlias(true);
				linePaint.setColor(color[i]);
				PathEffect effect = new CornerPathEffect(3);
				linePaint.setPathEffect(effect);
				canvas.drawPath(path, linePaint);
			}
		}

		/**
		 * BIAS
		 * @param canvas
		 */
		protected void drawBIAS(Canvas canvas) {
			if (m_iIndex < 0) {
				m_iIndex = 0;
			}
			// N is the average period and M is the period of the average taken over BIAS.
			int N = QLMobile.userBIAS[0];
			int M = QLMobile.userBIAS[1];
			long MA[] = new long[800];
			long BIAS[] = new long[800];
			long BIASMA[] = new long[800];
			for (int i = 0; i < mKNum; i++) {
				// Closes are scaled by 10000 before averaging, keeping precision in long
				// arithmetic.
				MA[i] = ((long) mKData.get(i).close) * 10000L;
			}
			AnalyFunc.MA(MA, mKNum, N);
			for (int i = N - 1; i < mKNum; i++) {
				// Percentage distance from the average, scaled by 10000. A scaled close of 1050000
				// over an average of 1000000 is 5.0 percent, stored as 50000. Entries before N - 1
				// stay 0.
				BIAS[i] = (long) (((((long) mKData.get(i).close) * 10000L - MA[i]) * 100.0 / MA[i]) * 10000);
				BIASMA[i] = BIAS[i];
			}
			AnalyFunc.MA(BIASMA, mKNum, M);

			// 最大值、最小值
			int start = Math.max(N - 1 - m_iStart, 0);
			long maxvalue = 0;
			long minvalue = BIAS[m_iStart + start];
			for (int i = start; i < m_iShowNum; i++) {
				long value = BIAS[m_iStart + i];
				maxvalue = Math.max(maxvalue, value);
				minvalue = Math.min(minvalue, value);
			}
			for (int i = start + M; i < m_iShowNum; i++) {
				long value = BIASMA[m_iStart + i];
				maxvalue = Math.max(maxvalue, value);
				minvalue = Math.min(minvalue, value);
			}
			// 文字
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(0xffFFFFFF);
			int tempY = (mTechTopY + mTechBottomY) / 2 - mFontH / 3;
			String sText = STD.DataToString(((maxvalue + minvalue) / 2L), 2);
			ViewTools.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);
			tempY = mTechTopY - mFontH / 3;
			sText = STD.DataToString((maxvalue + minvalue), 2);
			ViewTools
					.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);

			// 绘制
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(techColor1);
			int left = mLineLeft + 5;
			sText = "----";
			// Shows ---- until the selection reaches the first bar with a value: N - 1 for BIAS
			// and N + M - 2 for its average.
			if (mKNum > 0 && m_iIndex >= N - 1) {
				sText = STD.DataToString((BIAS[m_iIndex]), 2);
			}
			sText = "BIAS(" + N + "," + M + ")" + "  BIAS: " + sText;
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);
			mPaint.setColor(techColor2);
			left += mPaint.measureText(sText);
			sText = "----";
			if (mKNum > 0 && m_iIndex >= N + M - 2) {
				sText = STD.DataToString((BIASMA[m_iIndex]), 2);
			}
			sText = "  BIASMA: " + sText;
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);

			if (mKNum <= 0)
				return;
			double divscale = (double) (mTechBottomY - mTechTopY - 1) / (maxvalue - minvalue);
			linePaint.setAntiAlias(false);
			linePaint.setColor(Color.GRAY);
			PathEffect effect = new DashPathEffect(new float[] { 1, 1 }, 0);
			linePaint.setPathEffect(effect);
			Path path = new Path();

			int techX, techY;
			start = Math.max(N - 1 - m_iStart, 0);
			int indexS = start + m_iStart;
			techX = mLineLeft + m_iSeparate + (m_iItemWidth + m_iSeparate)
					* start + m_iItemWidth / 2;
			techY = mTechBottomY
					- 1
					- (int) ((BIAS[indexS] - minvalue) * divscale + 0.5);
			path = new Path();
			path.moveTo(techX, techY);
			for (int ii = 1; ii < m_iShowNum - start; ii++) {
				techX += m_iItemWidth + m_iSeparate;
				techY = mTechBottomY
						- 1
						- (int) ((BIAS[indexS + ii] - minvalue) * divscale + 0.5);
				path.lineTo(techX, techY);
			}
			linePaint.setAntiAlias(true);
			linePaint.setColor(techColor1);
			PathEffect line_effect = new CornerPathEffect(3);
			linePaint.setPathEffect(line_effect);
			canvas.drawPath(path, linePaint);

			// 绘制BIASMA
			start = Math.max(N + M - 2 - m_iStart, 0);
			indexS = start + m_iStart;
			techX = mLineLeft + m_iSeparate + (m_iItemWidth + m_iSeparate)
					* start + m_iItemWidth / 2;
			techY = mTechBottomY
					- 1
					- (int) ((BIASMA[indexS] - minvalue) * divscale + 0.5);
			path = new Path();
			path.moveTo(techX, techY);
			for (int ii = 1; ii < m_iShowNum - start; ii++) {
				techX += m_iItemWidth + m_iSeparate;
				techY = mTechBottomY
						- 1
						- (int) ((BIASMA[indexS + ii] - minvalue) * divscale + 0.5);
				path.lineTo(techX, techY);
			}
			linePaint.setColor(techColor2);
			canvas.drawPath(path, linePaint);
		}

		/**
		 * CCI
		 * @param canvas
		 */
		protected void drawCCI(Canvas canvas) {
			if (m_iIndex < 0) {
				m_iIndex = 0;
			}
			int N = QLMobile.userCCI[0];
			long TYP[] = new long[800];
			long MA[] = new long[800];
			long AVEDEV[] = new long[800];
			double CCI[] = new double[800];
			for (int i = 0; i < mKNum; i++) {
				int highLow = mKData.get(i).high + mKData.get(i).low;
				// Typical price (high + low + close) / 3, scaled by 10000. The same values seed
				// the average and the mean deviation.
				TYP[i] = (mKData.get(i).close + highLow) * 10000L / 3L;
				MA[i] = AVEDEV[i] = TYP[i];
			}
			AnalyFunc.MA(MA, mKNum, N);
			AnalyFunc.AVEDEV(AVEDEV, mKNum, N);

			for (int i = N - 1; i < mKNum; i++) {
				// Divides the distance from the average by 0.015 times the mean deviation,
				// starting once N bars exist.
				CCI[i] = (TYP[i] - MA[i]) / (0.015 * AVEDEV[i]);
			}

			// 最大值、最小值
			int start = Math.max(N - 1 - m_iStart, 0);
			double maxvalue = 0;
			double minvalue = CCI[m_iStart + start];
			for (int i = start; i < m_iShowNum; i++) {
				double value = CCI[m_iStart + i];
				maxvalue = Math.max(maxvalue, value);
				minvalue = Math.min(minvalue, value);
			}

			// The range covers at least -110 to 110, so the ±100 guide lines normally fall inside
			// it.
			if (maxvalue < 110) {
				maxvalue = 110;
			}
			if (minvalue > -110) {
				minvalue = -110;
			}

			// 绘制
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(techColor1);
			int left = mLineLeft + 5;
			String sText = "----";
			if (mKNum > 0 && m_iIndex >= N - 1) {
				sText = STD.DataToString(((long) (CCI[m_iIndex] * 10000.0)), 2);
			}
			sText = "CCI(" + N + ")" + "  CCI: " + sText;
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);

			// 绘制
			int techX, techY;
			double divscale = (mTechBottomY - mTechTopY - 1)
					/ (maxvalue - minvalue);
			// 文字
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(0xffFFFFFF);
			// 0线
			linePaint.setAntiAlias(false);
			linePaint.setColor(Color.GRAY);
			PathEffect effect = new DashPathEffect(new float[] { 1, 1 }, 0);
			linePaint.setPathEffect(effect);
			Path path = new Path();
			techY = mTechBottomY
					- (int) ((0.0 - minvalue) * divscale + 0.5);
			// Each fixed level gets a label only when it lies strictly inside the band. Levels 0
			// and ±100 also get a dashed line; ±200 get only a label.
			if (techY > mTechTopY && techY < mTechBottomY) {
				ViewTools.DrawText(canvas, "0.00", 0, mLineLeft - 2, techY
						- mFontH / 2, 0, mPaint);

				path.moveTo(mLineLeft + 1, techY);
				path.lineTo(mLineRight - 2, techY);
				canvas.drawPath(path, linePaint);
			}

			techY = mTechBottomY
					- (int) ((100.0 - minvalue) * divscale + 0.5);
			if (techY > mTechTopY && techY < mTechBottomY) {
				ViewTools.DrawText(canvas, "100.0", 0, mLineLeft - 2, techY
						- mFontH / 2, 0, mPaint);
				path.moveTo(mLineLeft + 1, techY);
				path.lineTo(mLineRight - 2, techY);
				canvas.drawPath(path, linePaint);
			}

			techY = mTechBottomY
					- (int) ((-100.0 - minvalue) * divscale + 0.5);
			if (techY > mTechTopY && techY < mTechBottomY) {
				ViewTools.DrawText(canvas, "-100.0", 0, mLineLeft - 2, techY
						- mFontH / 2, 0, mPaint);
				path.moveTo(mLineLeft + 1, techY);
				path.lineTo(mLineRight - 2, techY);
				canvas.drawPath(path, linePaint);
			}
			
			techY = mTechBottomY
					- (int) ((200.0 - minvalue) * divscale + 0.5);
			if (techY > mTechTopY && techY < mTechBottomY) {
				ViewTools
						.DrawText(canvas, "200.0", 0, mLineLeft - 2,
								techY - mFontH / 2, 0, mPaint);
			}

			techY = mTechBottomY - (int) ((-200.0 - minvalue) * divscale + 0.5);
			if (techY > mTechTopY && techY < mTechBottomY) {
				ViewTools.DrawText(canvas, "-200.0", 0, mLineLeft - 2, techY
						- mFontH / 2, 0, mPaint);
			}

			if (mKNum <= 0)
				return;
			start = Math.max(N - 1 - m_iStart, 0);
			int indexS = start + m_iStart;
			techX = mLineLeft + m_iSeparate + (m_iItemWidth + m_iSeparate)
					* start + m_iItemWidth / 2;
			techY = mTechBottomY
					- 1
					- (int) ((CCI[indexS] - minvalue) * divscale + 0.5);
			Path path1 = new Path();
			path1.moveTo(techX, techY);
			for (int ii = 1; ii < m_iShowNum - start; ii++) {
				techX += m_iItemWidth + m_iSeparate;
				techY = mTechBottomY
						- 1
						- (int) ((CCI[indexS + ii] - minvalue) * divscale + 0.5);
				path1.lineTo(techX, techY);
			}
			linePaint.setAntiAlias(true);
			linePaint.setColor(techColor1);
			PathEffect line_effect = new CornerPathEffect(3);
			linePaint.setPathEffect(line_effect);
			canvas.drawPath(path1, linePaint);
		}
		
		/**
		 * BOLL
		 * @param canvas
		 */
		protected void drawBOLL(Canvas canvas){
			if (m_iIndex < 0){
				m_iIndex = 0;
			}
			int N = QLMobile.userBOLL[0];
			int BOLL[] = new int[800];
			// This local array hides the STD tools class for the rest of the method, so STD here
			// always means the array.
			int STD[] = new int[800];
			int UPPER[] = new int[800];
			int LOWER[] = new int[800];
			
			for (int i = 0; i < mKNum; i++) {
				BOLL[i] = mKData.get(i).close;
				STD[i] = mKData.get(i).close;
			}
			AnalyFunc.MA(BOLL, mKNum, N);
			AnalyFunc.STD(STD, BOLL, mKNum, N);
			// The upper and lower bands are the average plus and minus twice the deviation, from
			// bar N - 1 onward.
			for (int i = N - 1; i < mKNum; i++) {
				UPPER[i] = BOLL[i] + STD[i] * 2;
				LOWER[i] = BOLL[i] - STD[i] * 2;
			}
			
			// 最大值、最小值
			int start = Math.max(N - 1 - m_iStart, 0);
			// Widens mMaxPrice and mMinPrice, already set by drawKLine for the visible bars, to
			// take in the bands. The bars and lines below are scaled with this combined range
			// inside the indicator band.
			for (int i = start; i < m_iShowNum; i++) {
				mMaxPrice = Math.max(mMaxPrice, UPPER[m_iStart + i]);
				mMaxPrice = Math.max(mMaxPrice, LOWER[m_iStart + i]);
				mMinPrice = Math.min(mMinPrice, UPPER[m_iStart + i]);
				mMinPrice = Math.min(mMinPrice, LOWER[m_iStart + i]);
			}
			int tempY;
			// 文字
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(Color.GRAY);			
			tempY = (mTechTopY + mTechBottomY) / 2 - mFontH / 3;
			ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, 
			        (mMaxPrice + mMinPrice) / 2, 1, 0, 
			        mStockData.pricedot, mPaint, true, mStockData.xsws);
			tempY = mTechTopY - mFontH / 3;
			ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, mMaxPrice, 
					1, 0, mStockData.pricedot, mPaint, true, mStockData.xsws);
			tempY = mTechBottomY - mFontH * 2 / 3;
			ViewTools.DrawPrice(canvas, mLineLeft - 2, tempY, mTechBottomY,	mMinPrice, 
					1, 0, mStockData.pricedot, mPaint, true, mStockData.xsws);
			
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(techColor1);
			int left = mLineLeft + 5;
			String sText = "----";
			if (mKNum > 0 && m_iIndex >= N - 1) {
				sText = ViewTools.getStringByPrice(BOLL[m_iIndex], 0,
						mStockData.pricedot, mStockData.xsws);
			}
			sText = "BOLL(" + N + ")" + "  BOLL: " + sText;
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);
			
			mPaint.setColor(techColor2);
			left += mPaint.measureText(sText);
			sText = "----";
			if (mKNum > 0 && m_iIndex >= N - 1) {
				sText = ViewTools.getStringByPrice(UPPER[m_iIndex], 0,
					mStockData.pricedot, mStockData.xsws);
			}
			sText = "  UPPER: " + sText;
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);
			
			mPaint.setColor(techColor3);		
			left += mPaint.measureText(sText);
			sText = "----";
			if (mKNum > 0 && m_iIndex >= N - 1) {
				sText = ViewTools.getStringByPrice(LOWER[m_iIndex], 0,
						mStockData.pricedot, mStockData.xsws);
			}
			sText = "  LOWER: " + sText;
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);
			
			// K线
			if (mKNum == 0) {
				return;
			}
		
			linePaint.setAntiAlias(false);
			linePaint.setPathEffect(null);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(0xff00ffff);
			// Maps the combined price range onto the whole indicator band, top to bottom.
			double divscale = (double) (mTechBottomY - mTechTopY) / (mMaxPrice - mMinPrice);
			
			// Bars are drawn as ticks: a vertical high-low line, the open tick to the left and the
			// close tick to the right.
			int x = mLineLeft + m_iSeparate;
			int y_open, y_high, y_low, y_close, mid, index;
			tagLocalKLineData data;
			int oldColor = 0xfff44949;
			for (int ii = 0; ii < m_iShowNum; ii++) {
				data = mKData.get(m_iStart + ii);
				y_open = mTechBottomY - (int) ((data.open - mMinPrice)	* divscale + 0.5);
				y_high = mTechBottomY - (int) ((data.high - mMinPrice) * divscale + 0.5);
				y_low = mTechBottomY - (int) ((data.low - mMinPrice) * divscale + 0.5);
				y_close = mTechBottomY - (int) ((data.close - mMinPrice) * divscale + 0.5);
				if (data.close > data.open) {
					linePaint.setColor(0xfff44949);
					oldColor = 0xfff44949;
				} else if (data.close < data.open) {
					linePaint.setColor(0xff00ffff);
					oldColor = 0xff00ffff;
				} else { // 跟前一根比
					index = m_iStart + ii;
					if (index > 0) {
						if (mKData.get(index).close > mKData.get(index - 1).close) {
							linePaint.setColor(0xfff44949);
							oldColor = 0xfff44949;
						} else if (mKData.get(index).close < mKData.get(index - 1).close) {
							linePaint.setColor(0xff00ffff);
							oldColor = 0xff00ffff;
						} else {
							linePaint.setColor(oldColor);
						}
					} else {
						linePaint.setColor(0xfff44949);
						oldColor = 0xfff44949;
					}
				}
				mid = x + (m_iItemWidth - 1) / 2;
				canvas.drawLine(mid, y_high, mid, y_low, linePaint);
				canvas.drawLine(x, y_open, mid, y_open, linePaint);
				canvas.drawLine(mid, y_close, m_iItemWidth + x, y_close, linePaint);
				x += m_iItemWidth + m_iSeparate;
			}
			
			// BOLL
			int start1 = Math.max(N - 1 - m_iStart, 0);
			int indexS = start1 + m_iStart;
			int techX;
			int techY;
			techX = mLineLeft + m_iSeparate + (m_iItemWidth + m_iSeparate) * start1 + m_iItemWidth / 2;
			techY = mTechBottomY - 1 - (int) ((BOLL[indexS] - mMinPrice) * divscale + 0.5);
			Path path = new Path();
			path.moveTo(techX, techY);
			for (int ii = 1; ii < m_iShowNum - start1; ii++) {
				techX += m_iItemWidth + m_iSeparate;
				techY = mTechBottomY - 1 - (int) ((BOLL[indexS + ii] - mMinPrice) * divscale + 0.5);
				path.lineTo(techX, techY);
			}
			linePaint.setAntiAlias(true);
			linePaint.setColor(techColor1);
			PathEffect line_effect = new CornerPathEffect(3);
			linePaint.setPathEffect(line_effect);
			canvas.drawPath(path, linePaint);
			
			// UPPER
			techX = mLineLeft + m_iSeparate + (m_iItemWidth + m_iSeparate) * start1 + m_iItemWidth / 2;
			techY = mTechBottomY - 1 - (int) ((UPPER[indexS] - mMinPrice) * divscale + 0.5);
			path = new Path();
			path.moveTo(techX, techY);
			for (int ii = 1; ii < m_iShowNum - start1; ii++) {
				techX += m_iItemWidth + m_iSeparate;
				techY = mTechBottomY - 1 - (int) ((UPPER[indexS + ii] - mMinPrice) * divscale + 0.5);
				path.lineTo(techX, techY);
			}
			linePaint.setColor(techColor2);
			canvas.drawPath(path, linePaint);
			
			// LOWER
			techX = mLineLeft + m_iSeparate + (m_iItemWidth + m_iSeparate) * start1 + m_iItemWidth / 2;
			techY = mTechBottomY - 1 - (int) ((LOWER[indexS] - mMinPrice) * divscale + 0.5);
			path = new Path();
			path.moveTo(techX, techY);
			for (int ii = 1; ii < m_iShowNum - start1; ii++) {
				techX += m_iItemWidth + m_iSeparate;
				techY = mTechBottomY - 1 - (int) ((LOWER[indexS + ii] - mMinPrice) * divscale + 0.5);
				path.lineTo(techX, techY);
			}
			linePaint.setColor(techColor3);
			canvas.drawPath(path, linePaint);
		}

		/**
		 * 主力持仓
		 * @param canvas
		 */
		protected void drawZLCC(Canvas canvas){
			if(m_iIndex < 0){
				m_iIndex = 0;
			}
			int[] CCMA = new int[800];
			int maxvalue = 0;
			int minvalue = 0;
			if (mKNum > 0) {
				for (int i = 0; i < mKNum; i++) {
					CCMA[i] = mKData.get(i).ZLCC;
				}
				// CCMA holds a 30-bar average of ZLCC, used only to colour each segment.
				int nUserCCL = 30;
				AnalyFunc.MA(CCMA, mKNum, nUserCCL);
				
				// Only positive values widen the range; the minimum is seeded from the first
				// visible value.
				minvalue = mKData.get(m_iStart).ZLCC;
				for (int i = 0; i < m_iShowNum; i++) {
					int value = mKData.get(m_iStart+i).ZLCC; 
					if (value > 0) {
						maxvalue = Math.max(value, maxvalue);
						minvalue = Math.min(value, minvalue);
					}
				}
			}
			
			// 文字
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(Color.WHITE);
			int fontH = ViewTools.getFontHeight(mFontSize);
			int tempY = (int) (mTechTopY + mLineSpace - fontH / 3);
			String sText = STD.DataToString((maxvalue + minvalue) / 2, 2);
			ViewTools.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);
			
			int cValue = 0;
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(0xffeeec81);
			int left = mLineLeft + 5;
			sText = "主力持仓  ";
			ViewTools.DrawText(canvas, sText, left, mLineRight,
					mKlineBottomY, 0, mPaint);
			if (mKNum > 0 && m_iIndex < mKNum) {
				cValue = mKData.get(m_iIndex).ZLCC;
			}
			mPaint.setColor(0xFFFFFFFF);
			left += mPaint.measureText(sText);
			sText = STD.DataToString(cValue, 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY, 0, mPaint);

			// 绘制
			if (mKNum != 0) {
				// Cycles 4 and 5 show a message in the upper part of the band instead of the line.
				if (mCycle == 4 || mCycle == 5) {
					// 分钟线不支持主力持仓
					mPaint.setTextAlign(Paint.Align.CENTER);
					mPaint.setColor(Color.GRAY);
					ViewTools.DrawText(canvas, "分钟线不支持该指标", mLineLeft, mLineRight, 
							mTechTopY, (int) (mTechTopY + mLineSpace), mPaint);	
					return;
				} 
				else {
					linePaint.setAntiAlias(true);
					// Width 2 applies to this line only and is set back to 1 after the loop.
					linePaint.setStrokeWidth(2);
					linePaint.setPathEffect(null);
					// Scaling uses the positive-only range. Values outside it produce points
					// outside the band, and the check below skips segments that touch them.
					double divscale = (double) (mTechBottomY - mTechTopY - 1) / (maxvalue - minvalue);
					int techX, techY, x, y;
					
					techX = mLineLeft + m_iSeparate + m_iItemWidth / 2;
					techY = mTechBottomY - 1 - (int) ((mKData.get(m_iStart).ZLCC - minvalue) * divscale + 0.5);
					for (int ii = 1; ii < m_iShowNum; ii++) {
						x = techX + m_iItemWidth + m_iSeparate;
						y = mTechBottomY - 1 - (int) ((mKData.get(m_iStart + ii).ZLCC - minvalue) * divscale + 0.5);
						
						// The segment colour compares the bar's ZLCC with its 30-bar average:
						// magenta above, cyan below, white when equal.
						if (mKData.get(m_iStart + ii).ZLCC > CCMA[m_iStart + ii]) {
							// 主力持仓大于均线,品红色
							linePaint.setColor(Color.MAGENTA);
						} else if (mKData.get(m_iStart + ii).ZLCC < CCMA[m_iStart + ii]) {
							// 主力持仓小于均线,青色
							linePaint.setColor(Color.CYAN);						
						} else {
							// 主力持仓等于均线,白色
							linePaint.setColor(Color.WHITE);							
						}
				
						if (y > mTechBottomY || y < mTechTopY || techY > mTechBottomY || techY < mTechTopY) {
							techX += m_iItemWidth + m_iSeparate;
							techY = y;
							continue;
						}
						canvas.drawLine(techX, techY, x, y, linePaint);
						techX += m_iItemWidth + m_iSeparate;
						techY = y;
					}
					linePaint.setStrokeWidth(1);
				}
			}
		}

		/**
		 * 绘制资金流向
		 * @param canvas
		 */
		protected void drawDDX(Canvas canvas){
			if(m_iIndex < 0){
				m_iIndex = 0;
			}
			
			int maxvalue = 0;
			int minvalue = 0;
			if (mKNum > 0) {
				// Both signs count here, and maxvalue starts at 0, so the top of the range is
				// never below 0.
				minvalue = mKData.get(m_iStart).ZLDX;
				for (int i = 0; i < m_iShowNum; i++) {
					int value = mKData.get(m_iStart+i).ZLDX; 
					maxvalue = Math.max(value, maxvalue);
					minvalue = Math.min(value, minvalue);
				}
			}
			
			// 文字
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(Color.WHITE);
			int fontH = ViewTools.getFontHeight(mFontSize);
			int tempY = (int) (mTechTopY + mLineSpace - fontH / 3);
			String sText = STD.DataToString((maxvalue + minvalue) / 2, 2);
			ViewTools.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);
			
			int cValue = 0;
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(0xffeeec81);
			int left = mLineLeft + 5;
			sText = "资金  ";
			ViewTools.DrawText(canvas, sText, left, mLineRight,
					mKlineBottomY, 0, mPaint);
			if (mKNum > 0 && m_iIndex < mKNum) {
				cValue = mKData.get(m_iIndex).ZLDX;
			}
			mPaint.setColor(0xFFFFFFFF);
			left += mPaint.measureText(sText);
			sText = STD.DataToString(cValue, 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY, 0, mPaint);

			// 绘制
			if (mKNum != 0) {
				if (mCycle == 4 || mCycle == 5) {
					// 分钟线不支持该指标
					mPaint.setTextAlign(Paint.Align.CENTER);
					mPaint.setColor(Color.GRAY);
					ViewTools.DrawText(canvas, "分钟线不支持该指标", mLineLeft, mLineRight, 
							mTechTopY, (int) (mTechTopY + mLineSpace), mPaint);	
					return;
				} else {
					double divscale = (double) (mTechBottomY - mTechTopY - 2) / (maxvalue - minvalue);
					int techX, x, y;
					// 0线
					int Y0 = mTechBottomY - 1- (int) ((0 - minvalue) * divscale + 0.5);
					// A dashed zero line is drawn only when it lies strictly inside the band; the
					// bars below always grow from Y0.
					if(Y0 > mTechTopY && Y0 < mTechBottomY - 1){
						linePaint.setAntiAlias(false);
						linePaint.setColor(Color.RED);
						PathEffect effect = new DashPathEffect(new float[] { 2, 2 }, 0);
						linePaint.setPathEffect(effect);
						Path path = new Path();
						path.moveTo(mLineLeft, Y0);
						path.lineTo(mLineRight, Y0);
						canvas.drawPath(path, linePaint);
					}
					
					linePaint.setStyle(Paint.Style.FILL);
					linePaint.setPathEffect(null);
					techX  = mLineLeft + m_iSeparate;
					for(int ii = 0; ii < m_iShowNum; ii++){
						int temp = mKData.get(m_iStart + ii).ZLDX;
						x = techX;
						y = mTechBottomY - 1 - (int) ((temp - minvalue) * divscale + 0.5);
						
						Rect rect = new Rect();
						// Positive values rise from Y0 in the rising colour; other values hang
						// below it in the falling colour.
						if(temp > 0){
							linePaint.setColor(0xfff44949);
							rect.set(x, y, m_iItemWidth + x, Y0);
						}
						else{
							linePaint.setColor(0xff00ffff);
							rect.set(x, Y0, m_iItemWidth + x, y);
						}
						canvas.drawRect(rect, linePaint);
						
						techX  += m_iItemWidth + m_iSeparate;
					}
				}
			}
		}
		
		
		/**
		 * 绘制买卖气
		 * @param canvas
		 */
		protected void drawZLHYD(Canvas canvas){
			if(m_iIndex < 0){
				m_iIndex = 0;
			}
			
			int maxvalue = 0;
			int minvalue = 0;
			if (mKNum > 0) {
				minvalue = mKData.get(m_iStart).ZLHYD;
				for (int i = 0; i < m_iShowNum; i++) {
					int value = mKData.get(m_iStart+i).ZLHYD; 
					if (value > 0) {
						maxvalue = Math.max(value, maxvalue);
						minvalue = Math.min(value, minvalue);
					}
				}
			}
			
			// 文字
			minvalue = minvalue - 100;
			// The minimum is lowered by 100 and then floored at 0, so the smallest positive bar
			// keeps some height; a minimum of 350 becomes a base of 250.
			if (minvalue < 0) {			// 最小值仍小于零则置0
				minvalue = 0;
			}
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(Color.WHITE);
			int fontH = ViewTools.getFontHeight(mFontSize);
			int tempY = (int) (mTechTopY + mLineSpace - fontH / 3);
			String sText = STD.DataToString((maxvalue + minvalue) / 2, 2);
			ViewTools.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);
			
			int cValue = 0;
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(0xffeeec81);
			int left = mLineLeft + 5;
			sText = "活跃度  ";
			ViewTools.DrawText(canvas, sText, left, mLineRight,
					mKlineBottomY, 0, mPaint);
			if (mKNum > 0 && m_iIndex < mKNum) {
				cValue = mKData.get(m_iIndex).ZLHYD;
			}
			mPaint.setColor(Color.WHITE);
			left += mPaint.measureText(sText);
			sText = STD.DataToString(cValue, 2);
			// cValue is reused. After the activity text is built, it holds MMQ, whose sign adds a
			// minus to that text and whose value is shown as the next label.
			if (mKNum > 0 && m_iIndex < mKNum) {
				cValue = mKData.get(m_iIndex).MMQ;
				if(cValue < 0){
					sText = "-" + sText;
				}
			}
			ViewTools.DrawText(canvas, sText, left, mLineRight,
					mKlineBottomY, 0, mPaint);
			
			mPaint.setColor(0xffeeec81);
			left += mPaint.measureText(sText);
			sText = "买卖气 " + STD.DataToString(cValue, 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight,
					mKlineBottomY, 0, mPaint);

			// 绘制
			if (mKNum != 0) {
				if (mCycle == 4 || mCycle == 5) {
					// 分钟线不支持该指标
					mPaint.setTextAlign(Paint.Align.CENTER);
					mPaint.setColor(Color.GRAY);
					ViewTools.DrawText(canvas, "分钟线不支持该指标", mLineLeft, mLineRight, 
							mTechTopY, (int) (mTechTopY + mLineSpace), mPaint);	
					return;
				} else {
					double divscale = (double) (mTechBottomY - mTechTopY - 2) / (maxvalue - minvalue);
					int techX, x, y;
					linePaint.setStyle(Paint.Style.FILL);
					linePaint.setPathEffect(null);
					techX  = mLineLeft + m_iSeparate;
					for(int ii = 0; ii < m_iShowNum; ii++){
						int temp = mKData.get(m_iStart + ii).ZLHYD;
						x = techX;
						y = mTechBottomY - 1 - (int) ((temp - minvalue) * divscale + 0.5);
						Rect rect = new Rect();
						rect.set(x, y, m_iItemWidth + x, mTechBottomY - 1);
						// Each bar rises from the band bottom, coloured by getMMQColor from MMQ
						// divided by 10000.
						linePaint.setColor(ViewTools.getMMQColor(mKData.get(m_iStart + ii).MMQ / 10000.0));
						canvas.drawRect(rect, linePaint);
						
						techX  += m_iItemWidth + m_iSeparate;
					}
				}
			}
		}
		
		/**
		 * ASI绘制
		 */
		protected void drawASI(Canvas canvas){
			if(m_iIndex < 0){
				m_iIndex = 0;
			}
			
			int[] para = QLMobile.userASI;
            long[][] m_CalcuData64 = new long[5][800];
            long[][] temp = new long[10][800];
            
            long last = 0;
            tagLocalKLineData p, prev;		// 当前、前一根
            long tempvalue;
            // Per-bar terms from bar 1 on, all scaled by 100. temp[0] to temp[2] are the three
            // ranges against the previous bar, temp[3] is the previous body, and temp[4] and
            // temp[5] are the close change and the current body.
            for (int i = 1; i < mKNum; i++) {
                p = mKData.get(i);
                prev = mKData.get(i-1);
                temp[0][i] = Math.abs(p.high - prev.close) * 100;
                temp[1][i] = Math.abs(p.low - prev.close) * 100;
                temp[2][i] = Math.abs(p.high - prev.low) * 100;
                temp[3][i] = (prev.close - prev.open) * 100;
                temp[4][i] = (p.close - prev.close) * 100;
                temp[5][i] = (p.close - p.open) * 100;
                // temp[6] must be computed while temp[3] still holds the signed previous body; the
                // next line replaces it with its absolute value for the divisor terms.
                temp[6][i] = temp[4][i] + temp[5][i] / 2 + temp[3][i] / 4;
                temp[3][i] = Math.abs(temp[3][i]);
                temp[7][i] = Math.max(temp[0][i], temp[1][i]);
                
                // The divisor temp[9] depends on which of the three ranges is largest, checked in
                // the order temp[0], temp[1], temp[2].
                tempvalue = Math.max(temp[7][i], temp[2][i]);
                if (tempvalue == temp[0][i]) {
                    temp[9][i] = Math.abs(temp[0][i] - temp[1][i] / 2 + temp[3][i] / 4);
                } else if (tempvalue == temp[1][i]) {
                    temp[9][i] = Math.abs(temp[1][i] - temp[0][i] / 2 + temp[3][i] / 4);
                } else {
                    temp[9][i] = Math.abs(temp[2][i] + temp[3][i] / 4);
                }
                
                // A zero divisor repeats the previous term, so bar 1 then repeats temp[8][0],
                // which is 0.
                if (temp[9][i] != 0) {
                    temp[8][i] = temp[6][i] * temp[7][i] * 50 / temp[9][i];
                } 
                else {
                    temp[8][i] = temp[8][i - 1];
                }
                // The running sum divided by 300 is the ASI line; bar 0 stays 0.
                last += temp[8][i];
                m_CalcuData64[0][i] = last / 300;
            }
            
            // The average is taken over a copy, so the ASI series itself stays unsmoothed.
            System.arraycopy(m_CalcuData64[0], 0, m_CalcuData64[1], 0, mKNum);
            AnalyFunc.MA(m_CalcuData64[1], mKNum, para[0]);
			
			
			int start[] = new int[2];
			start[0] = Math.max(1 - m_iStart, 0);
			// The average line enters the range only from para[0] + 1 slots past the window start.
			start[1] = Math.max(para[0] + 1 - m_iStart, 0);
			long maxvalue = m_CalcuData64[0][m_iStart + start[0]];
			long minvalue = maxvalue;
			for(int i = 0; i < 2; i++){
				for(int j = start[i]; j < m_iShowNum; j++) {
					long value = m_CalcuData64[i][m_iStart + j];
					maxvalue = Math.max(maxvalue, value);
					minvalue = Math.min(minvalue, value);
				}
			}
			if (maxvalue <= minvalue) {
				maxvalue = minvalue + 10000;
			}
			
			int techX, techY, height;
			height = (mTechBottomY - mTechTopY - 1);
			double divscale = (double) (mTechBottomY - mTechTopY - 1)/ (maxvalue - minvalue);
			// 文字
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(Color.WHITE);
			// 刻度线
			linePaint.setAntiAlias(false);
			linePaint.setColor(Color.GRAY);
			PathEffect effect = new DashPathEffect(new float[] { 1, 1 }, 0);
			linePaint.setPathEffect(effect);
			Path path = new Path();
			
			int tempY = (int) (mTechTopY + (maxvalue - maxvalue) * height / (maxvalue - minvalue));
			// Each scale row is placed height × (maxvalue − value) / range below the band top, and
			// its label and dashed line are drawn only when the row is strictly inside the band.
			if (tempY > mTechTopY && tempY < mTechBottomY) {
				ViewTools.DrawText(canvas, STD.DataToString(maxvalue, 2), 0, mLineLeft - 2,
					tempY - mFontH * 2 / 3 - 1, 0, mPaint);
		
				path.moveTo(mLineLeft + 1, tempY);
				path.lineTo(mLineRight - 2, tempY);
				canvas.drawPath(path, linePaint);
			}
			
			tempY = (int) (mTechTopY + (maxvalue - (maxvalue + minvalue) / 2) * height / (maxvalue - minvalue));
			if (tempY > mTechTopY && tempY < mTechBottomY) {
				ViewTools.DrawText(canvas, STD.DataToString((maxvalue + minvalue) / 2, 2), 0, mLineLeft - 2,
					tempY - mFontH * 2 / 3 - 1, 0, mPaint);			
				
				path.moveTo(mLineLeft + 1, tempY);
				path.lineTo(mLineRight - 2, tempY);
				canvas.drawPath(path, linePaint);
			}
			
			tempY = (int) (mTechTopY + (maxvalue - minvalue) * height / (maxvalue - minvalue));
			if (tempY > mTechTopY && tempY < mTechBottomY) {
				ViewTools.DrawText(canvas, STD.DataToString(minvalue, 2), 0, mLineLeft - 2,
					tempY - mFontH * 2 / 3 - 1, 0, mPaint);
						
				path.moveTo(mLineLeft + 1, tempY);
				path.lineTo(mLineRight - 2, tempY);
				canvas.drawPath(path, linePaint);
			}
			
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(techColor1);
			int left = mLineLeft + 5;
			String sText = "ASI(" + para[0] + ")" + "  ASI: " + 
					STD.DataToString(m_CalcuData64[0][m_iIndex], 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);
			mPaint.setColor(techColor2);
			left += mPaint.measureText(sText);
			sText = "  MA: ";
			sText += STD.DataToString(m_CalcuData64[1][m_iIndex], 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);
			
			if (mKNum <= 0)
				return;
			int[] color = new int[] {techColor1, techColor2};
			divscale = (double) (mTechBottomY - mTechTopY - 1) / (maxvalue - minvalue);
			for(int i = 0; i < 2; i++){
				techX = mLineLeft + m_iSeparate + m_iItemWidth / 2;
				Path path1 = new Path();
				boolean bfirst = true;
				for (int ii = 0; ii < m_iShowNum; ii++) {
					techY = mTechBottomY - 1 - (int) ((m_CalcuData64[i][m_iStart + ii] - minvalue) * divscale + 0.5);
					if (techY < mTechTopY || techY > mTechBottomY) {
						techX += m_iItemWidth + m_iSeparate;
						continue;
					}
					if (bfirst) {
						bfirst = false;
						path1.moveTo(techX, techY);
					} 
					else {
						path1.lineTo(techX, techY);
					}
					techX += m_iItemWidth + m_iSeparate;
				}
				linePaint.setAntiAlias(true);
				linePaint.setColor(color[i]);
				PathEffect effect2 = new CornerPathEffect(3);
				linePaint.setPathEffect(effect2);
				canvas.drawPath(path1, linePaint);
			}
		}
		
		/**
		 * WR绘制
		 */
		protected void drawWR(Canvas canvas) {
			if (m_iIndex < 0) {
				m_iIndex = 0;
			}
			// Two periods come from userWR, one per line. HHV and LLV turn copies of the highs and
			// lows into rolling highest and lowest values over each period.
			int[] para = QLMobile.userWR;
			int[][] m_CalcuData = new int[5][800];
			int[][] temp = new int[4][800];
			for (int i = 0; i < mKNum; i++) {
				int high = mKData.get(i).high;
				int low = mKData.get(i).low;
				temp[0][i] = high;
				temp[1][i] = high;
				temp[2][i] = low;
				temp[3][i] = low;
			}
			
			AnalyFunc.HHV(temp[0], mKNum, para[0]);
			AnalyFunc.LLV(temp[2], mKNum, para[0]);
			AnalyFunc.HHV(temp[1], mKNum, para[1]);
			AnalyFunc.LLV(temp[3], mKNum, para[1]);
			
			int value;
			for (int i = 0; i < mKNum; i++) {
				value = temp[0][i] - temp[2][i];
				// Distance of the close below the highest high as a share of the range, scaled by
				// 1,000,000 with rounding. Highest 110, lowest 100 and close 104 give (6,000,000 +
				// 5) / 10 = 600000. A zero range leaves 0.
				if (value != 0) {
					// 需要注意：m_CalcuData[0] >= 0
					m_CalcuData[0][i] = (int) ((1000000L * (temp[0][i] - mKData.get(i).close) + value / 2) / value);
				}
				
				value = temp[1][i] - temp[3][i];
				if (value != 0) {
					// 需要注意：m_CalcuData[1] >= 0
					m_CalcuData[1][i] = (int) ((1000000L * (temp[1][i] - mKData.get(i).close) + value/ 2) / value);
				}
			}
			
			// 最大值、最小值
			int start[] = new int[2];
			// Each line's range scan starts once its period lies inside the window.
			start[0] = Math.max(para[0] - m_iStart, 0);
			start[1] = Math.max(para[1] - m_iStart, 0);
			int maxvalue = m_CalcuData[0][m_iStart+start[0]];
			int minvalue = maxvalue;
			for(int i = 0; i < 2; i++){
				for(int j = start[i]; j < m_iShowNum; j++) {
					value = m_CalcuData[i][m_iStart + j];
					maxvalue = Math.max(maxvalue, value);
					minvalue = Math.min(minvalue, value);
				}
			}
			if (maxvalue <= minvalue) {
				maxvalue = minvalue + 10000;
			}
			// The range covers at least 200000 to 800000, as for RSI.
			if (maxvalue < 800000) {
				maxvalue = 800000;
			}
			if (minvalue > 200000) {
				minvalue = 200000;
			}
			
			int tempY;
			// 文字
			mPaint.setTextSize(mFontSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(0xffFFFFFF);
			tempY = mTechTopY + (mTechBottomY - mTechTopY) / 2 - mFontH / 3;
			String sText = STD.DataToString(((maxvalue + minvalue) / 2L), 2);
			ViewTools.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);
			
			tempY = mTechBottomY - mTechBottomY - mFontH * 2 / 3;
			sText = STD.DataToString((maxvalue + minvalue), 2);
			ViewTools.DrawText(canvas, sText, 0, mLineLeft - 2, tempY, 0, mPaint);

			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(techColor1);
			int left = mLineLeft + 5;
			sText = "W%R(" + para[0] + "," + para[1] + ")" + "  W%R1: "
					+ STD.DataToString((m_CalcuData[0][m_iIndex]), 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);
			mPaint.setColor(techColor2);
			left += mPaint.measureText(sText);
			sText = "  W%R2: " + STD.DataToString((m_CalcuData[1][m_iIndex]), 2);
			ViewTools.DrawText(canvas, sText, left, mLineRight, mKlineBottomY,
					mTechTopY, mPaint);

			// 绘制
			if (mKNum <= 0)
				return;
			int[] color = new int[] { techColor1, techColor2 };
			double divscale = (double) (mTechBottomY - mTechTopY - 1)
					/ (maxvalue - minvalue);
			int techX, techY;
			for (int i = 0; i < 2; i++) {
				techX = mLineLeft + m_iSeparate + m_iItemWidth / 2;
				Path path = new Path();
				boolean bfirst = true;
				for (int ii = 0; ii < m_iShowNum; ii++) {
					// 需要注意：m_CalcuData[] >= 0
					techY = mTechTopY
							+ (int) ((m_CalcuData[i][m_iStart + ii] - minvalue) * divscale + 0.5);
					// Values are measured down from the band top, so 0 plots at the top and larger
					// values lower. Points outside the band are skipped as in drawRSI.
					if (techY < mTechTopY || techY > mTechBottomY) {
						techX += m_iItemWidth + m_iSeparate;
						continue;
					}
					if (bfirst) {
						bfirst = false;
						path.moveTo(techX, techY);
					} else {
						path.lineTo(techX, techY);
					}
					techX += m_iItemWidth + m_iSeparate;
				}

				linePaint.setAntiAlias(true);
				linePaint.setColor(color[i]);
				PathEffect effect = new CornerPathEffect(3);
				linePaint.setPathEffect(effect);
				canvas.drawPath(path, linePaint);
			}
		}

		/**
		 * 计算主图每页显示根数、起始位置
		 */
		private void getShowNum() {
			// With no bars, the window fields keep their old values.
			if (mKNum <= 0) {
				return;
			}
			// With mLineLeft 60, mLineRight 480, gap 3 and width 5: (480 - 60 - 3) / 8 = 52 bars
			// fit. From m_iStart -1 with 100 bars the window starts at 48 and shows 52; with 30
			// bars it starts at 0 and shows 30.
			m_iScreenNum = (mLineRight - mLineLeft - m_iSeparate)/ (m_iItemWidth + m_iSeparate);
			if (m_iStart == -1) {
				m_iStart = mKNum - m_iScreenNum;
			}
			if (m_iStart < 0) {
				m_iStart = 0;
			}
			m_iShowNum = mKNum - m_iStart;
			if (m_iShowNum > m_iScreenNum) {
				m_iShowNum = m_iScreenNum;
			}
		}
		
		/**
		 * 根据x获取对应的index
		 * @param x
		 * @return
		 */
		private int getCurIndexByX(int x) {
			// Inverse of getXByIndex, clamped to the visible bars. With mLineLeft 60, width 5 and
			// gap 3, x 100 gives (100 - 60 - 1) / 8 = 4 slots past m_iStart.
			int index = (x - mLineLeft - 1) / (m_iItemWidth + m_iSeparate)
					+ m_iStart;
			if (index < m_iStart) {
				index = m_iStart;
			} 
			else if (index >= m_iStart + m_iShowNum) {
				index = m_iStart + m_iShowNum - 1;
			}
			return index;
		}

		/**
		 * 根据index获取对应的x
		 * @param index
		 * @return
		 */
		private int getXByIndex(int index) {
			// Centre of the bar's body. Slot 4 with the same numbers gives 60 + 3 + 32 + 2 = 97,
			// which getCurIndexByX maps back to slot 4.
			return mLineLeft + m_iSeparate + (index - m_iStart)
					* (m_iItemWidth + m_iSeparate) + m_iItemWidth / 2;
		}

		// ---------------------------------------------------------------
		// 各种操作
		/**
		 * 单击
		 * @param event
		 */
		public void onTouchLine(MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Reacts only to ACTION_UP, which onSingleTapUp passes in. While the popup is open, it
			// ignores taps in the 110 by 130 area over the popup buttons.
			int midX = (mLineLeft + mLineRight) / 2;
			// Position of the current selection, used to detect when the new touch crosses the
			// plot's centre line.
			int oldX = getXByIndex(m_iIndex);

			// 抬起且不在按钮区域内时才处理
			if (	event.getAction() == MotionEvent.ACTION_UP && 
					(x <= mLineLeft || x >= mLineLeft + 110 || 
					y <= mKlineBottomY - 130 || y >= mKlineBottomY || 
					!mPopinfoFlag)) {
				// 主图
				if (x > mLineLeft && x < mLineRight && 
						 y > mKlineTopY && y < mKlineBottomY) {
					m_iIndex = getCurIndexByX(x);
					// Crossing the centre line closes the popup so that PopupInfo attaches it
					// again on the other side; otherwise only its contents change.
					if (oldX < midX && x >= midX || oldX >= midX && x < midX) {
						DismissInfo();
					}
					PopupInfo();
					invalidate();
				} 
				// 附图
				else if (x > mLineLeft && x < mLineRight && 
						y > mTechTopY && y < mTechBottomY) {
					// A tap in the indicator band adds 1 to the type, and the checks run in order.
					// With bZhuliFlag, a type above 18 goes to 16. Otherwise the next checks
					// apply: when IsQH is false or IsQH_GuoWai holds, any type above TECH_WR
					// becomes 1; else any type above TECH_CCL becomes 1.
					mTechType += 1;
					if (bZhuliFlag && mTechType > TECH_ZLHYD) {
						mTechType = TECH_ZLCC;
					} else if (!mStockData.IsQH() || mStockData.IsQH_GuoWai()) {
						if (mTechType > TECH_WR) {
							mTechType = TECH_VOLUME;
						}
					} else if (mTechType > TECH_CCL) {
						mTechType = TECH_VOLUME;
					}
					invalidate();
				} 
				else {
					// Taps outside both bands close the popup.
					DismissInfo();
					invalidate();
				}
			}
		}

		/**
		 * onMove
		 * @param event
		 */
		public void onMoveLine(MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int midX = (mLineLeft + mLineRight) / 2;
			int oldX = getXByIndex(m_iIndex);

			// 主图
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Dragging in either band moves the selection to the bar under the finger, with
				// the same centre-line rule as onTouchLine; dragging outside both bands closes the
				// popup.
				if (x > mLineLeft && x < mLineRight && 
					y > mKlineTopY && y < mKlineBottomY) {
					m_iIndex = getCurIndexByX(x);
					if (oldX < midX && x >= midX || oldX >= midX && x < midX) {
						DismissInfo();
					}
					PopupInfo();
					invalidate();
				}
				// 附图
				else if (x > mLineLeft && x < mLineRight && 
						y > mTechTopY && y < mTechBottomY) {
					m_iIndex = getCurIndexByX(x);
					if (oldX < midX && x >= midX || oldX >= midX && x < midX) {
						DismissInfo();
					}
					PopupInfo();
					invalidate();
				} else {
					DismissInfo();
					invalidate();
				}
			}
		}
		/**
		 * 滑动
		 * @param dx
		 * @return
		 */
		public boolean onScrollLine(float y, float dx, float dy) {
			// 主图
			if (y >= mKlineTopY && y <= mKlineBottomY) {			
				// Scrolls in whole bar slots. With width 5 and gap 3 a slot is 8 pixels, so a
				// distance of 20 moves 2 bars and anything up to 8 does nothing. GestureDetector's
				// distanceX is positive when the finger moves left, which moves m_iStart towards
				// newer bars.
				int width = m_iItemWidth + m_iSeparate;
				int abs_x = Math.abs((int) dx);
				if(abs_x > width) {
					DismissInfo();
					int offset = abs_x / width;
					if (dx < 0) {
						m_iStart -= offset;
					} else {
						m_iStart += offset;
					}
					// m_iStart is kept between 0 and mKNum - m_iScreenNum, so the window never
					// runs past either end of the data.
					if (m_iStart > mKNum - m_iScreenNum) {
						m_iStart = mKNum - m_iScreenNum;
					}
					if (m_iStart < 0) {
						m_iStart = 0;
					}
					getShowNum();
					invalidate();
				}
				// Returns true for any scroll that starts in the price band, even when the
				// distance was too short to move the window.
				return true;
			}
			return false;
		}

		/**
		 * 缩放
		 * @param flag
		 * @return
		 */
		public boolean onScaleLine(float dy, boolean flag) {
			if (flag)
				DismissInfo();
			// The width steps by 2 between 1 and 25. A step past either bound returns with nothing
			// changed.
			if (dy > 0) {
				if (m_iItemWidth >= MAX_KLINE_WIDTH) {
					return true;
				}
				m_iItemWidth += 2;
			} else {
				if (m_iItemWidth <= 1)
					return true;
				m_iItemWidth -= 2;
			}
			if (mKNum > 0) {
				m_iScreenNum = (mLineRight - mLineLeft - m_iSeparate)
						/ (m_iItemWidth + m_iSeparate);
				// Keeps the last visible bar fixed: the new start is the old end minus the new
				// screen count. The selection is then pulled back into view.
				int lastNum = m_iStart + m_iShowNum;
				m_iStart = lastNum - m_iScreenNum;
				if (m_iStart < 0) {
					m_iStart = 0;
				}
				m_iShowNum = mKNum - m_iStart;
				if (m_iShowNum > m_iScreenNum) {
					m_iShowNum = m_iScreenNum;
				}
				if (m_iIndex < m_iStart) {
					m_iStart = m_iIndex;
				}
				if (m_iIndex > m_iStart + m_iScreenNum - 1) {
					m_iStart = m_iIndex + 1 - m_iScreenNum;
				}
				invalidate();
			}
			return true;
		}

		/**
		 * move index
		 * @param dx
		 */
		public void onMoveIndex(int dx) {
			// Stops at either end of the data. The window follows by one slot when the selection
			// steps past an edge.
			if ((dx > 0 && m_iIndex >= mKNum - 1) || 
				(dx < 0 && m_iIndex == 0)) {
				return;
			}
			m_iIndex += dx;
			if (m_iIndex < m_iStart) {
				m_iStart = m_iIndex;
			}
			if (m_iIndex > m_iStart + m_iScreenNum - 1) {
				m_iStart = m_iIndex + 1 - m_iScreenNum;
			}
			// PopupInfo refreshes the popup text for the new bar and attaches the popup if it was
			// closed.
			PopupInfo();
			invalidate();
		}
	}
	
	
	// /////////////////////////////////////////////////////////////////////////////////////
	/**
	 * GestureDetector
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true consumes the down event through onTouch, so the view keeps receiving the
		// rest of the gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Vertical flings scale the bars. The distance must exceed 2 × mLineSpace, half the price
		// band height; an upward fling (positive dy) widens the bars, and either direction closes
		// the popup.
		float dy = e1.getY() - e2.getY();
		L.d("123", "--- onFling --- dy: " + dy);

		if (Math.abs(dy) > mKLine.mLineSpace * 2) {
			return mKLine.onScaleLine(dy, true);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// While the popup is open, horizontal movement drags the selection. Otherwise the scroll
		// pans the window, depending on where the gesture started.
		if (mPopinfoFlag) {
			L.d("123", "--- onScroll --- " + e1.getX() + ", "
					+ e2.getX() + " -- " + distanceX);
			// 滑动才生效，否则相当于单击
			if (distanceX > 0 || distanceX < 0) {
				mKLine.onMoveLine(e2);
			}
			return true;
		} 
		else {
			L.d("123", "--- onScroll --- " + e1.getX() + " -- "
					+ distanceX);
			return mKLine.onScrollLine(e1.getY(), distanceX, distanceY);
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Returns false, so the tap is not reported as consumed; all chart changes happen inside
		// onTouchLine.
		mKLine.onTouchLine(e);
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch goes to the detector, and its result decides whether the event is consumed.
		return mGestureDetector.onTouchEvent(event);
	}
}
