/*
 * Draws a small intraday price chart for one stock: a stretched background bitmap, three price
 * labels in a left gutter, and a line of trend prices measured against the previous close.
 * setStockData and onLayout both call updateView. updateView runs drawInit, which turns the
 * current size and data into a gutter width, axis positions and x/y scales held in fields, and
 * then invalidates. onDraw only reads those fields. The chart is symmetric around the previous
 * close, drawn on the middle line, and its height is set by the largest price distance from that
 * close.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.data.tagLocalTrendData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.ViewTools;

public class TrendMiniView extends View
{
    /**
     * May be null. drawInit then stops after the geometry, and drawTrendLine draws nothing.
     */
    private tagLocalStockData mStockData;
	private Context mContext;
	private int mFontH_M;
	private Paint mPaint;
	private float mFontSize;
	private int mLeft;
	private int mRight;
	/**
	 * Vertical geometry relative to the view's own top: top is 0, bottom is the height, and mid is
	 * halfway, where the previous close is plotted.
	 */
	private int mTlineTopY, mTlineMidY, mTlineBottomY;
	private int mDataNum, mPriceOffset;
	/**
	 * Pixels per price unit (y) and per trade minute (x), set by drawInit.
	 */
	private double mYScales, mXScales;
	private Rect mClientRect;
	private int mLineLeft, mLineRight;
	private PathEffect mEffects;
	private Paint linePaint;
	private int mTLineColor;
    private Bitmap bitmap;
    
	public TrendMiniView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.mContext = context;
		this.mFontH_M = 0;
        this.mLeft = 0;
        this.mRight = 0;
        this.mLineLeft = 0;
        this.mLineRight = 0;
        this.mTlineTopY = 0;
        this.mTlineMidY = 0;
        this.mTlineBottomY = 0;
        this.mXScales = 0;
        this.mYScales = 0;
		initView();
	}
	
	public TrendMiniView(Context context, tagLocalStockData data) 
	{
		super(context);
		this.mContext = context;
		this.mFontH_M = 0;
        this.mLeft = 0;
        this.mRight = 0;
        this.mLineLeft = 0;
        this.mLineRight = 0;
        this.mTlineTopY = 0;
        this.mTlineMidY = 0;
        this.mTlineBottomY = 0;
        this.mXScales = 0;
        this.mYScales = 0;
		initView();
        setStockData(data);
	}
	
	public void setStockData(tagLocalStockData data)
	{
	    mStockData = data;
	    updateView();
	}
	
	private void initView()
	{
		mClientRect = new Rect();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		linePaint = new Paint();
		mEffects = new CornerPathEffect(3);
 		mFontSize = getResources().getDimension(R.dimen.font_xsmall);
 		// Font height is cached because drawTrendLine lifts the bottom label by it.
 		mFontH_M = ViewTools.getFontHeight(mFontSize);
 		mTLineColor = getResources().getColor(R.color.trend_mini);
 		bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_tline_simple);
	}
	
	private void drawInit()
	{
		mLeft = mClientRect.left;
		mRight = mClientRect.right;
		mPaint.setTextSize(mFontSize);
		// The label gutter is as wide as a sample eight-character price measured at the label font
		// size.
		mLineLeft = (int)mPaint.measureText("12345.67");
		// mLineRight is measured from the view's own left edge and sits two pixels inside the
		// right edge.
		mLineRight = mRight - mLeft - 2;
		mTlineTopY = 0;
		mTlineBottomY = mClientRect.bottom - mClientRect.top;
		mTlineMidY = (mTlineTopY + mTlineBottomY) / 2;
		if(mStockData == null)
			return;
        int maxnum = mStockData.getTradeMinute();
    	// With one trade minute or none, 241 points are assumed so the x scale stays finite.
    	// Example: width 200 and gutter 50 give (198 - 50 - 1) / 241 ≈ 0.61 px per point.
    	if(maxnum <= 1)
    		maxnum = 241;
		mXScales = (double) (mLineRight - mLineLeft - 1) / maxnum;
		mPriceOffset = 0;
		mDataNum = mStockData.getTrendNum();
        // Without trend points, mPriceOffset stays 0 and mYScales keeps its earlier value.
        if (mDataNum <= 0)
            return;
		// The range starts from the day's high and low, so both fit even when every trend point
		// lies inside them. Null points are skipped.
		int maxprice = mStockData.high;
		int minprice = mStockData.low;
        for (int j = 0; j < mDataNum; j++) 
        {
            tagLocalTrendData TrendData = mStockData.getTrendData(j);
            if (TrendData == null)
                continue;
            maxprice = Math.max(TrendData.now, maxprice);
            minprice = Math.min(TrendData.now, minprice);
           
        }
        // Both extremes become absolute distances from yesterday's close; a zero or negative
        // extreme is left as is. Example: yesterday 1000, high 1050 and low 980 give 50 and 20, so
        // the offset is 50.
        if (maxprice > 0)
        {
            maxprice -= mStockData.yesterday;
            if (maxprice < 0)
                maxprice = -maxprice;
        }
        if (minprice > 0)
        {
            minprice = mStockData.yesterday - minprice;
            if (minprice < 0)
                minprice = -minprice;
        }
        int maxPriceOffset = Math.max(minprice, maxprice);
		// pricedot picks a unit from this table, falling back to 100 when it is out of range. A
		// flat range of 0 is widened to two units, so pricedot 2 gives an offset of 200.
		int[] times = new int[] { 10000, 1000, 100, 10, 1 };
		int t_times = 100;
        if (mStockData.pricedot >= 0 && mStockData.pricedot < times.length)
            t_times = times[mStockData.pricedot];
        if (maxPriceOffset == 0)
            maxPriceOffset = t_times * 2;
        // Half the height less one pixel maps to the offset, so yesterday ± offset lands just
        // inside the view. Example: height 50 and offset 50 give 24 / 50 = 0.48 px per unit.
        if (maxPriceOffset > 0)
            mYScales = (double) (mTlineBottomY - mTlineMidY - 1)
                    / (double) maxPriceOffset;
        mPriceOffset = maxPriceOffset;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Geometry is recomputed only when the bounds change. drawInit uses only differences of
		// these parent-relative bounds.
		if(changed)
		{
			mClientRect.set(left, top, right, bottom);
			updateView();
		}
		
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    
    /**
     * Defaults to 200 px. An exact spec replaces it, and an at-most spec can only shrink it.
     */
    private int measureWidth(int measureSpec)
    {
        int result = 200;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if(specMode == MeasureSpec.EXACTLY)
            result = specSize;
        else if(specMode == MeasureSpec.AT_MOST)
            result = Math.min(result, specSize);
        return result;
    }
    
    private int measureHeight(int measureSpec)
    {
        // Same rules as measureWidth, with a default of 50 px.
        int result = 50;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if(specMode == MeasureSpec.EXACTLY)
            result = specSize;
        else if(specMode == MeasureSpec.AT_MOST)
            result = Math.min(result, specSize);
        return result;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawNow(canvas);
    }
    
    /**
     * Must follow any change to data or size, because onDraw relies on the values computed here.
     */
    public void updateView()
    {
        drawInit();
        invalidate();
    }
    
    private void drawNow(Canvas canvas)
    {
        drawBackground(canvas);
        drawTrendLine(canvas);
    }
    
    protected void drawBackground(Canvas canvas)
    {
    	linePaint.setAntiAlias(false);
		linePaint.setColor(Color.BLACK);
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Style.FILL);
		// The bitmap is stretched over the area right of the label gutter, without anti-aliasing.
		Rect rect = new Rect();
		rect.set(mLineLeft, mTlineTopY, mLineRight, mTlineBottomY);
		canvas.drawBitmap(bitmap, null, rect, linePaint);
    }
    
    protected void drawTrendLine(Canvas canvas)
    {
    	if(mStockData == null)
    		return;
    	 mPaint.setTextSize(mFontSize);
         mPaint.setTextAlign(Align.RIGHT);
         mPaint.setColor(Color.WHITE);
         // Labels are right-aligned two pixels left of the gutter edge: yesterday's close,
         // yesterday plus the offset at the top, and yesterday minus the offset near the bottom.
         ViewTools.DrawPrice(canvas, mLineLeft - 2, mTlineTopY, mTlineBottomY, mStockData.yesterday,
		    		1, mStockData.yesterday, mStockData.pricedot, mPaint, false, mStockData.xsws);
         ViewTools.DrawPrice(canvas, mLineLeft - 2, mTlineTopY, mStockData.yesterday + mPriceOffset,
                    1, mStockData.yesterday, mStockData.pricedot, mPaint, false);
         int price;
         // The lower label is clamped at 0 and raised by one font height so it stays inside the
         // view.
         if (mStockData.yesterday > mPriceOffset)
             price = mStockData.yesterday - mPriceOffset;
         else
             price = 0;
         ViewTools.DrawPrice(canvas, mLineLeft - 2, mTlineBottomY - mFontH_M,
                 price, 1, mStockData.yesterday, mStockData.pricedot, mPaint,
                 false);
         // The point count is read again here instead of reusing the value cached by drawInit.
         mDataNum = mStockData.getTrendNum();
         if (mDataNum <= 0)
             return;
         Path path_now = new Path();
         tagLocalTrendData TrendData;
         float y_now;
         // The first non-null point starts one pixel right of the gutter. Each later point steps
         // right by mXScales, so a skipped null point leaves no gap in x.
         double x = mLineLeft + 1;
         boolean bfirst = true;
         for (int i = 0; i < mDataNum; i++) 
             {
         	     TrendData = mStockData.getTrendData(i);
                  if (TrendData == null)
                      continue;
                  // Prices above the close plot above the middle line. Example: now 1050,
                  // yesterday 1000, scale 0.48 and mid 25 give y = 1.
                  y_now = (float) (mTlineMidY - ((TrendData.now - mStockData.yesterday) * mYScales));
                  if (bfirst) 
                  {
                      bfirst = false;
                      path_now.moveTo((float) x, y_now);
                  } 
                  else
                      {
                      	x += mXScales;
                          path_now.lineTo((float) x, y_now);
                  }
             }
             // linePaint is shared with drawBackground, so anti-aliasing and style are set back
             // for stroking here.
             linePaint.setAntiAlias(true);
             linePaint.setStyle(Style.STROKE);
             linePaint.setPathEffect(mEffects);
             linePaint.setStrokeWidth(1);
             linePaint.setColor(mTLineColor);
             canvas.drawPath(path_now, linePaint);
    }
}
