/*
 * Shows two fixed 30-row trade lists, each inside a scroll view: a per-trade detail list filled by
 * updateData, and a tick-by-tick list filled by updateZBYJ whose tab shows or hides it. Rows are
 * built once, after this view's own inflation ends; later updates only rewrite text, colors and
 * row backgrounds. updateFenShi saves the last detail row's trade count and volume in shared
 * fields. updateZBYJ then compares that volume with the summed volume of its final rows to decide
 * whether to highlight them, so it relies on updateData having run first. Scrolls to the bottom
 * are posted so they run after layout, on the first update and again after clear().
 */
package obnonia.qlmobile.view.level2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.data.tagLocalDealData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.tools.ViewTools;

public class DetailPanel2 extends LinearLayout {
    
    private static final String tag = "DetailPanel2";
    private Context mContext;
    private Resources resources;
    
    private LinearLayout detail_layout;
    
    private ScrollView detail_scrollView;
    
    /**
     * Every row array is sized from these counts, and updates truncate longer lists to this many
     * entries.
     */
    private static final int nMingXiRow = 30;
    private static final int nZhuBiRow = 30;
    private TextView[] tv_time = new TextView[nMingXiRow];
    private TextView[] tv_price = new TextView[nMingXiRow];
    private TextView[] tv_vol = new TextView[nMingXiRow];
    private TextView[] tv_cjbs = new TextView[nMingXiRow];
    
    private TextView[] tv_time_zbjy = new TextView[nZhuBiRow];
    private TextView[] tv_price_zbjy = new TextView[nZhuBiRow];
    private TextView[] tv_vol_zbjy = new TextView[nZhuBiRow];
    
    private ScrollView zbjy_scrollView;
    private LinearLayout zbjy_layout;
    private LinearLayout layout_zbmx;
    
    private OnUpdateListener onUpdateListener;
    /**
     * True until the first updateData after construction or clear(); that call then scrolls both
     * lists to the bottom once.
     */
    private boolean isFirstUpdate=true;
    
    public DetailPanel2(Context c, AttributeSet attrs) {
        super(c, attrs);
        mContext = c;
    }
    
    public DetailPanel2(Context context) {
        super(context);
        mContext = context;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Content is inflated and rows are built only once this view's XML inflation ends. A panel
        // made in code and never inflated keeps null views, so the update methods would throw on
        // it.
        initViews();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    private void initViews() {
        resources = mContext.getResources();
        
        // Passing this as the root attaches the inflated children to this panel and returns the
        // panel itself, which is why the result can be cast to LinearLayout.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.detail_panel2, this);
        
        initFenShi(layout);
        initZBJY(layout);
    }
    
    public void updateData(tagLocalStockData data, ArrayList<tagLocalDealData> dealdata,ArrayList<tagLocalDealData> zbjy_data){
        updateFenShi(data, dealdata);
        if(onUpdateListener != null)
            onUpdateListener.onUpdate();
        if(isFirstUpdate){
            isFirstUpdate = false;
            setFullScroll(true);
        }
    }
    
    private void initFenShi(LinearLayout layout) {
        detail_layout = (LinearLayout) layout.findViewById(R.id.detail_container);
        
        // 单个成交记录布局
        LinearLayout.LayoutParams tabparam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tabparam1.weight = 1;
        
        // Each pass builds one horizontal row of four cells and stores each cell at index i of its
        // array. Row i of every array therefore shares one parent row, which later code reaches
        // through getParent() to set backgrounds.
        for (int i = 0; i < nMingXiRow; i++) {
            // 1.键入明细项
            LinearLayout tabLay = new LinearLayout(mContext);
            tabLay.setOrientation(LinearLayout.HORIZONTAL);
            tabLay.setLayoutParams(tabparam1);
            
            // 2.添加时间
            final TextView tv_time = new TextView(mContext);
            // Widths here are raw pixels, because LayoutParams takes pixel sizes rather than dp.
            tv_time.setLayoutParams(new LinearLayout.LayoutParams(55, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv_time.setSingleLine();
            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_time.setGravity(Gravity.LEFT);
            tv_time.setText(" ");
            tv_time.setTextColor(Color.WHITE);
            tabLay.addView(tv_time);
            this.tv_time[i] = tv_time;
            
            // 3.添加现价
            final TextView tv_price = new TextView(mContext);
            tv_price.setLayoutParams(new LinearLayout.LayoutParams(55, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv_price.setSingleLine();
            tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_price.setGravity(Gravity.RIGHT);
            tv_price.setText(" ");
            tv_price.setTextColor(Color.WHITE);
            tabLay.addView(tv_price);
            this.tv_price[i] = tv_price;
            
            // 4.添加现量
            final TextView tv_vol = new TextView(mContext);
            tv_vol.setLayoutParams(new LinearLayout.LayoutParams(50, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv_vol.setSingleLine();
            tv_vol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_vol.setGravity(Gravity.RIGHT);
            tv_vol.setText(" ");
            tv_vol.setTextColor(Color.WHITE);
            tabLay.addView(tv_vol);
            this.tv_vol[i] = tv_vol;
            
            // 5.添加成交笔数
            final TextView tv_cjbs = new TextView(mContext);
            tv_cjbs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv_cjbs.setSingleLine();
            tv_cjbs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_cjbs.setGravity(Gravity.LEFT);
            tv_cjbs.setText(" ");
            tv_cjbs.setTextColor(Color.WHITE);
            // This later RIGHT gravity replaces the LEFT set above, so counts are right-aligned
            // with 5 px of end padding.
            tv_cjbs.setGravity(Gravity.RIGHT);
            tv_cjbs.setPadding(0, 0, 5, 0);
            tabLay.addView(tv_cjbs);
            this.tv_cjbs[i] = tv_cjbs;
            
            detail_layout.addView(tabLay);
        }
        
        detail_scrollView = (ScrollView) layout.findViewById(R.id.detail_scrollView);
        // Posting defers the scroll until after layout, when the scroll range already includes the
        // rows just added.
        detail_scrollView.post(new Runnable() {
            
            @Override
            public void run() {
                detail_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        // tab文字颜色
        TextView tab_0 = (TextView) layout.findViewById(R.id.tab_0);
        tab_0.setTextColor(Color.WHITE);
    }
    
    private void updateFenShi(tagLocalStockData data,ArrayList<tagLocalDealData> dealdata) {
        
        int color;
        String temp;
        int maxNum;
        // maxNum is min(size, 30). With 12 deals, rows 0-11 are filled and rows 12-29 are blanked;
        // with 50 deals, only the first 30 entries are shown.
        if (dealdata.size() < nMingXiRow) {
            maxNum = dealdata.size();
        } else {
            maxNum = nMingXiRow;
        }
        
        // The old highlight is cleared before a new last row is chosen, so at most one detail row
        // stays highlighted.
        resetFenshiBackgroud();
        
        for (int i = 0; i < nMingXiRow; i++) {
            if (i < maxNum)// 当成交明细有成员时
            {
                tagLocalDealData tData = dealdata.get(i);// 成交明细链表存有成员
                color = Color.WHITE;
                
                // 添加时间
                temp = STD.getTimeSringhhmmss(tData.time_hms);
                tv_time[i].setText(temp);
                tv_time[i].setTextColor(color);
                
                // 添加现价
                color = ViewTools.getColor(tData.price, data.yesterday);
                // The color comes from comparing the trade price with yesterday's close.
                temp = ViewTools.getStringByPrice(tData.price, data.now, data.pricedot);
                tv_price[i].setText(temp);
                tv_price[i].setTextColor(color);
                
                // 添加现量
                if (tData.inoutflag == 0) {
                    color = 0xFFF44949;
                    temp = "↑";
                } else if (tData.inoutflag == 1) {
                    color = 0xFF339900;
                    temp = "↓";
                } else {
                    color = Color.WHITE;
                    temp = "◆";
                }
                temp = ViewTools.getVolume(tData.volume, data.market, data.unit, true) + temp;
                tv_vol[i].setText(temp);
                tv_vol[i].setTextColor(color);
                
                // 添加成交笔数
                if (data.market != 3) {
                    color = Color.GRAY;
                    temp = ViewTools.getVolume(tData.cjbs, data.market, data.unit, true);
                    tv_cjbs[i].setText(temp);
                    tv_cjbs[i].setTextColor(color);
                    
                    // The last filled row, index maxNum-1, is highlighted, and its trade count,
                    // raw volume and index are saved for updateZBYJ. biShu is parsed from the
                    // formatted count text, which must be plain digits or parseInt throws
                    // NumberFormatException.
                    if (i == (maxNum-1)) {
                        ((LinearLayout) tv_cjbs[i].getParent()).setBackgroundColor(0xFF0000CC);
                        if (data.market == 3) {
                            biShu = tData.cjbs;
                        } else {
                            biShu = Integer.parseInt(temp);
                        }
                        amountFenShi = tData.volume;
                        curIndex = i;
                    }
                } else {
                    tv_cjbs[i].setText(" ");
                }
                
            } else if (i >= maxNum) {
                // 添加空字符串
                tv_time[i].setText(" ");
                tv_price[i].setText(" ");
                tv_vol[i].setText(" ");
                tv_cjbs[i].setText(" ");
            }
        }
    }
    
    /**
     * Flipped on every tab click and set false by setHiden; isOpen() returns it.
     */
    private boolean isOpen = true;

    private void initZBJY(LinearLayout layout) {

        zbjy_layout = (LinearLayout) layout.findViewById(R.id.zbjy_layout);

        // 单个成交记录布局
        LinearLayout.LayoutParams tabparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tabparam.weight = 1;

        for (int i = 0; i < nZhuBiRow; i++) {
            // 1.键入明细项
            LinearLayout tabLay = new LinearLayout(mContext);
            tabLay.setOrientation(LinearLayout.HORIZONTAL);
            tabLay.setLayoutParams(tabparam);

            // 2.添加时间
            final TextView tv_time = new TextView(mContext);
            tv_time.setLayoutParams(new LinearLayout.LayoutParams(55, LinearLayout.LayoutParams.WRAP_CONTENT));
            // setWidth also fixes the pixel width on the TextView itself, in addition to the
            // layout width.
            tv_time.setWidth(55);
            tv_time.setSingleLine();
            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_time.setGravity(Gravity.LEFT);
            tv_time.setText(" ");
            tv_time.setTextColor(Color.WHITE);
            tabLay.addView(tv_time);
            this.tv_time_zbjy[i] = tv_time;

            // 3.添加现价
            final TextView tv_price = new TextView(mContext);
            tv_price.setLayoutParams(new LinearLayout.LayoutParams(55, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv_price.setWidth(55);
            tv_price.setSingleLine();
            tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_price.setGravity(Gravity.RIGHT);
            tv_price.setText(" ");
            tv_price.setTextColor(Color.WHITE);
            tabLay.addView(tv_price);
            this.tv_price_zbjy[i] = tv_price;

            // 4.添加现量
            final TextView tv_vol = new TextView(mContext);
            tv_vol.setLayoutParams(new LinearLayout.LayoutParams(45, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv_vol.setWidth(45);
            tv_vol.setSingleLine();
            tv_vol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_vol.setGravity(Gravity.RIGHT);
            tv_vol.setText(" ");
            tv_vol.setTextColor(Color.WHITE);
            tabLay.addView(tv_vol);
            this.tv_vol_zbjy[i] = tv_vol;

            // An empty filler cell takes the remaining width, so this list has three visible
            // columns.
            LinearLayout.LayoutParams tv_size = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView tv_cjbs = new TextView(mContext);
            tv_cjbs.setLayoutParams(tv_size);
            tabLay.addView(tv_cjbs);

            zbjy_layout.addView(tabLay);
        }

        zbjy_scrollView = (ScrollView) layout.findViewById(R.id.zbjy_scrollView);
        zbjy_scrollView.post(new Runnable() {

            @Override
            public void run() {
                zbjy_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        // 逐笔明细布局，港股时隐藏
        layout_zbmx = (LinearLayout) layout.findViewById(R.id.layout_zbmx);

        TextView tab_1 = (TextView) layout.findViewById(R.id.tab_1);
        tab_1.setTextColor(Color.WHITE);
        tab_1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView tab_1 = (TextView) v;
                Drawable drawable = null;
                // isShown() also requires every ancestor to be visible, so a click while a parent
                // is hidden takes the show branch.
                if (zbjy_scrollView.isShown()) {
                    //隐藏
                    zbjy_scrollView.setVisibility(View.GONE);
                    drawable = getResources().getDrawable(R.drawable.l2_arrow_up);
                    if(onClosedListener != null)
                        onClosedListener.onClosed(v);
                } else {
                    //显示
                    zbjy_scrollView.setVisibility(View.VISIBLE);
                    drawable = getResources().getDrawable(R.drawable.l2_arrow_down);
                    if(onOpenedListener != null)
                        onOpenedListener.onOpened(v);
                }
                // Showing or hiding the tick list changes the space left for the detail list, so
                // its bottom scroll is posted to run after the new layout.
                detail_scrollView.computeScroll();
                detail_scrollView.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        detail_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                isOpen = !isOpen;
                // setCompoundDrawables draws nothing unless bounds are set, so the bounds are
                // taken from the drawable's minimum size. The left drawable is kept, top and
                // bottom are cleared, and the arrow goes on the right.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tab_1.setCompoundDrawables(tab_1.getCompoundDrawables()[0], null, drawable, null);

            }
        });
    }

    // 分时明细最后一笔的成交笔数、成交量及行号
    private int biShu = 0;
    private int amountFenShi = 0;
    private int curIndex = 0;

    /**
     * Hides the detail layout for HK data, then rewrites the tick rows. It reads biShu and
     * amountFenShi from the latest updateFenShi, so call it after updateData for the same quote.
     */
    public void updateZBYJ(tagLocalStockData data, ArrayList<tagLocalDealData> zbjy_data) {
        if (data.isHK()) {
            // 香港
            layout_zbmx.setVisibility(View.GONE);
        } else {
            // 非香港
            layout_zbmx.setVisibility(View.VISIBLE);
        }
        int dataCount = 0;
        if (zbjy_data.size() < nZhuBiRow) {
            dataCount = zbjy_data.size();
        } else {
            dataCount = nZhuBiRow;
        }
        int lastTime = 0;
        int index = 1;
        int bishu = 0;
        for (int i = 0; i < nZhuBiRow; i++) {
            if (i < dataCount) {
                if (i >= zbjy_data.size()) {
                    L.i("tag", "有个越界，可能是数据清空引起的");
                    break;
                }
                tagLocalDealData tData = zbjy_data.get(i);// 成交明细链表存有成员

                int color = Color.WHITE;
                String temp;
                // 添加时间
                if (tData.time_hms != lastTime) {
                    lastTime = tData.time_hms;
                    temp = STD.getTimeSringhhmmss(lastTime);
                    index = 1;
                    ((LinearLayout) tv_time_zbjy[i].getParent()).setBackgroundResource(R.drawable.l2_seperator);
                } else {
                    index++;
                    temp = String.valueOf(index);
                    ((LinearLayout) tv_time_zbjy[i].getParent()).setBackgroundResource(0);
                }
                // 累计最后 biShu 笔逐笔成交的成交量，用于与分时明细最后一笔的成交量比较
                int dataCount_Fenshi = zbjy_data.size();
                // Sums the volumes of rows whose index falls within the last biShu entries of the
                // whole list. Example: size 20 and biShu 3 give i > 16, so rows 17, 18 and 19 are
                // added. With 40 entries the threshold is 36, so no displayed row qualifies and
                // the sum stays 0.
                if (biShu <= 30 && i > (dataCount_Fenshi - biShu - 1)) {
                    String cjsl = ViewTools.getVolume(zbjy_data.get(i).volume, data.market, data.unit, true);
                    // Market 3 adds the raw volume; other markets parse the formatted volume text,
                    // which must be plain digits.
                    if (data.market == 3) {
                        bishu += zbjy_data.get(i).volume;
                    } else {
                        bishu += Integer.parseInt(cjsl);
                    }
                }
                tv_time_zbjy[i].setText(temp);
                tv_time_zbjy[i].setTextColor(color);
                // Alignment is set to RIGHT on every update, so both times and position numbers
                // align right despite the LEFT set when the rows were built.
                tv_time_zbjy[i].setGravity(Gravity.RIGHT);

                // 添加现价
                color = ViewTools.getColor(tData.price, data.yesterday);
                temp = ViewTools.getStringByPrice(tData.price, data.now, data.pricedot);
                tv_price_zbjy[i].setText(temp);
                tv_price_zbjy[i].setTextColor(color);

                // 添加现量
                if (tData.inoutflag == 0) {
                    color = 0xFFF44949;
                    temp = "↑";
                } else if (tData.inoutflag == 1) {
                    color = 0xFF339900;
                    temp = "↓";
                } else {
                    color = Color.WHITE;
                    temp = "◆";
                }
                temp = ViewTools.getVolume(tData.volume, data.market, data.unit, true) + temp;
                tv_vol_zbjy[i].setText(temp);
                tv_vol_zbjy[i].setTextColor(color);
            } else {
                // 添加空字符串
                tv_time_zbjy[i].setText(" ");
                tv_price_zbjy[i].setText(" ");
                tv_vol_zbjy[i].setText(" ");
            }
        }

        // If the summed tail volume equals the saved last-detail volume, those tail rows are
        // highlighted, which replaces their separator background. Example: count 20 and biShu 3
        // color rows 17-19. An index outside 0-29 stops the loop, and a biShu of 0 colors nothing.
        if (bishu == amountFenShi) {
            int count = zbjy_data.size();
            for (int i = 0; i < biShu; i++) {
                index = count - biShu + i;
                if (index < 0 || index > 29) {
                    break;
                }
                ((LinearLayout) tv_time_zbjy[index].getParent()).setBackgroundColor(0xFF0000CC);
            }
        }

    }
    
    /**
     * Blanks the tick list, removes its row backgrounds and the detail highlight, and rearms the
     * first-update scroll. Detail-row text is left as it is until the next updateData.
     */
    public void clear(){
        for(int i = 0; i < nZhuBiRow; i++){
            tv_time_zbjy[i].setText(" ");
            tv_price_zbjy[i].setText(" ");
            tv_vol_zbjy[i].setText(" ");
            ((LinearLayout)(tv_time_zbjy[i].getParent())).setBackgroundResource(0);
        }
        // curIndex only ever holds a row index below 30, so the detail highlight reset always
        // runs.
        if(curIndex < nZhuBiRow){
            for(int i = 0; i < nZhuBiRow; i++){
                ((LinearLayout)(tv_cjbs[i].getParent())).setBackgroundColor(0);
            }
        }
        isFirstUpdate = true;
    }
    
    /**
     * Both scrolls are posted so they run after any pending layout; passing false does nothing.
     */
    public void setFullScroll(boolean b){
        if(b){
            detail_scrollView.post(new Runnable() {

                @Override
                public void run() {
                    detail_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            zbjy_scrollView.post(new Runnable() {

                @Override
                public void run() {
                    zbjy_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Hides the tick list and marks it closed without changing the tab arrow or notifying the
     * listeners.
     */
    public void setHiden() {
        isOpen = false;

        zbjy_scrollView.setVisibility(View.GONE);
    }

    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public interface OnOpenedListener {
        /**
         * Called from the tab click after the tick list is made visible; v is the tab view.
         */
        public void onOpened(View v);
    }

    public interface OnClosedListener {
        /**
         * Called from the tab click after the tick list is set to GONE; v is the tab view.
         */
        public void onClosed(View v);
    }
    
    public interface OnUpdateListener{
        /**
         * Called by updateData after the detail rows are rewritten and before the first-update
         * scroll is posted.
         */
        public void onUpdate();
    }
    
    public void setOnUpdateListener(OnUpdateListener listener){
        onUpdateListener = listener;
    }
    
    /**
     * Clears the highlight color from every detail row, reaching each row through its count cell's
     * parent.
     */
    private void resetFenshiBackgroud() {
        for (int i = 0; i < nMingXiRow; i++) {
            ((LinearLayout) tv_cjbs[i].getParent()).setBackgroundColor(0);
        }
    }
}
