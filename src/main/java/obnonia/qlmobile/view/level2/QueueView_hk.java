/*
 * Shows two arrays of signed broker values as tappable grids, the buy side in left_part and the
 * sell side in right_part. update takes broker_buy and broker_sell from a tagLocalStockData and
 * rebuilds both grids in columns of ROWS_NUM cells. Tapping a positive cell starts a network
 * request for that number. The reply comes back through mHandler, which is registered on the
 * QLMobile application, and is shown in a popup over the tapped cell. Tapping a negative cell
 * turns it into a price by stepping from the best ask or bid in currentData, and shows that price
 * in a popup without any request.
 */
package obnonia.qlmobile.view.level2;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;

/**
 * 类: 经纪商排队
 */
public class QueueView_hk extends LinearLayout {

    private final static String tag = "Level2View";
    private Context context;
    /**
     * Cells per column; a side with n values gets (n - 1) / ROWS_NUM + 1 columns.
     */
    private final static int ROWS_NUM = 4;
    /**
     * Side markers handed to each ItemClickListener so a tap knows which grid it came from.
     */
    private static final int BUY_TAG = 0;
    private static final int SELL_TAG = 1;

    /**
     * Current buy and sell values; they are empty until the first update and are replaced by
     * reference on each update.
     */
    private short[] vols_buy = new short[0];
    private short[] vols_sell = new short[0];

    /**
     * Single popup shared by all taps; an open one is closed before a new one is shown or the
     * grids are rebuilt.
     */
    private PopupWindow pop_info;

    /**
     * Last tapped cell, kept so the asynchronous reply in mHandler can anchor its popup there and
     * read the cell's tag.
     */
    private View currentView;
    private LinearLayout left_part, right_part;
    /**
     * Snapshot whose first sell and buy prices are the starting points for procPrice.
     */
    private tagLocalStockData currentData;
    private ProgressDialog progressDialog;
    /**
     * Application object that carries the main handler, the network object and the broker-company
     * result read by mHandler.
     */
    QLMobile mMyApp;
    public QueueView_hk(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public QueueView_hk(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mMyApp = (QLMobile) context.getApplicationContext();
        initViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML exist only after inflation, so the lookup done in the
        // constructor is repeated here to bind left_part and right_part.
        initViews();
        L.i(tag, "onFinishInflate");
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        left_part = (LinearLayout) findViewById(R.id.left_part_content);
        right_part = (LinearLayout) findViewById(R.id.right_part_content);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 刷新 Level2Brokers
     *
     * @param data
     */
    public void update(tagLocalStockData data) {
        // The popup points at a cell that is about to be removed, so it is closed first.
        if (pop_info != null && pop_info.isShowing())
            pop_info.dismiss();
        currentData = data;
        vols_buy = data.broker_buy;
        vols_sell = data.broker_sell;
        updateLeftPart();
        updateRightPart();
    }

    /**
     * 买
     */
    private void updateLeftPart() {
        left_part.removeAllViews();
        int size = vols_buy.length;
        // With no buy values a short toast is shown and the left part stays empty.
        if (size == 0) {
            Toast.makeText(context, "helloe g", 0).show();
        } else {
            // Ceiling division: 10 values give 9 / 4 + 1 = 3 columns, which is 12 cells, so the
            // last two cells stay blank.
            int columns = (size - 1) / ROWS_NUM + 1;
            for (int i = 0; i < columns; i++) {
                LinearLayout layout = new LinearLayout(context);
                // Each column is a fixed 50 px wide and matches the parent height; each cell below
                // is also 50 px wide and wraps its height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, -1);
                layout.setLayoutParams(params);
                layout.setGravity(Gravity.CENTER);
                layout.setOrientation(VERTICAL);
                for (int j = 0; j < ROWS_NUM; j++) {
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(50, -2);
                    TextView tv = new TextView(context);
                    String content = "";
                    int value = 0;
                    // The index runs down a column and then across, so column 1, row 2 reads
                    // element 6. Cells past the end keep the value 0.
                    if (i * ROWS_NUM + j < size) {
                        value = vols_buy[i * ROWS_NUM + j];
                    }
                    // Zero leaves the cell empty. A positive value is shown as is. A negative
                    // value such as -2 is shown in red as "-2S", which procPrice reads as two
                    // steps below the best bid.
                    if (value > 0) {
                        content = String.valueOf(value);
                        tv.setTextColor(context.getResources().getColor(R.color.hk10_broker));
                    } else if (value < 0) {
                        content = String.valueOf(value) + "S";
                        tv.setTextColor(Color.RED);
                    }
                    // The raw value rides on the cell as an Integer tag; ItemClickListener casts
                    // it back to decide what a tap does.
                    tv.setTag(value);
                    tv.setLayoutParams(params1);
                    // Unit 2 is scaled pixels, so the text follows the user's font size setting.
                    tv.setTextSize(2, 16);
                    tv.setText(content);
                    tv.setGravity(Gravity.CENTER);
                    tv.setOnClickListener(new ItemClickListener(BUY_TAG));
                    layout.addView(tv);
                }
                left_part.addView(layout);
            }
        }
    }

    /**
     * 卖
     */
    private void updateRightPart() {
        right_part.removeAllViews();
        int size = vols_sell.length;
        // Unlike the buy side, an empty sell array just leaves the right part empty, with no
        // toast.
        if (size != 0) {
            int columns = (size - 1) / ROWS_NUM + 1;
            for (int i = 0; i < columns; i++) {
                LinearLayout layout = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, -1);
                layout.setLayoutParams(params);
                layout.setGravity(Gravity.CENTER);
                layout.setOrientation(VERTICAL);
                for (int j = 0; j < ROWS_NUM; j++) {
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(50, -2);
                    TextView tv = new TextView(context);
                    String content = "";
                    int value = 0;
                    if (i * ROWS_NUM + j < size) {
                        value = vols_sell[i * ROWS_NUM + j];
                    }
                    if (value > 0) {
                        content = String.valueOf(value);
                        tv.setTextColor(context.getResources().getColor(R.color.hk10_broker));
                    } else if (value < 0) {
                        // Negative sell values get their sign flipped to a leading plus, so -3
                        // shows as "+3S", which procPrice reads as three steps above the best ask.
                        content = "+" + String.valueOf(-value) + "S";
                        tv.setTextColor(Color.RED);
                    }
                    tv.setTag(value);
                    tv.setLayoutParams(params1);
                    tv.setTextSize(2, 16);
                    tv.setText(content);
                    tv.setGravity(Gravity.CENTER);
                    tv.setOnClickListener(new ItemClickListener(SELL_TAG));
                    layout.addView(tv);
                }
                right_part.addView(layout);
            }
        }
    }

    /**
     * Builds a popup over v. With isPrice set it shows only price on white; otherwise code sits
     * above company in a vertical layout. Any earlier popup is closed first so at most one is
     * open.
     */
    private void alertPop(View v, String price, String code, String company, boolean isPrice) {
        if (pop_info != null && pop_info.isShowing())
            pop_info.dismiss();
        View contentView;
        if (isPrice) {
            TextView prizeText = new TextView(context);
            prizeText.setTextColor(Color.BLACK);
            prizeText.setBackgroundColor(Color.WHITE);
            prizeText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            prizeText.setPadding(5, 0, 5, 0);
            prizeText.setText(price);
            contentView = (View) prizeText;
        } else {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            layout.setOrientation(VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView codeText = new TextView(context);
            codeText.setTextColor(Color.BLACK);
            codeText.setBackgroundColor(Color.BLUE);
            codeText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            codeText.setGravity(Gravity.CENTER);
            codeText.setPadding(5, 0, 5, 0);
            codeText.setText(code);
            layout.addView(codeText);
            TextView companyText = new TextView(context);
            companyText.setTextColor(Color.BLACK);
            companyText.setBackgroundColor(Color.WHITE);
            companyText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            companyText.setText(company);
            companyText.setGravity(Gravity.CENTER);
            companyText.setPadding(5, 0, 5, 0);
            layout.addView(companyText);
            contentView = (View) layout;
        }
        pop_info = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // close it.
        pop_info.setBackgroundDrawable(new BitmapDrawable());
        pop_info.setOutsideTouchable(true);
        // Shifting up by the anchor's height places the popup over the tapped cell instead of
        // below it.
        pop_info.showAsDropDown(v, 0, -v.getHeight());
    }

    /**
     * 条目点击监听
     *
     */
    class ItemClickListener implements OnClickListener {

        /**
         * BUY_TAG or SELL_TAG, fixed when the grid is built.
         */
        private int buyOrSell;

        public ItemClickListener(int buyOrSell) {
            this.buyOrSell = buyOrSell;
        }

        @Override
        public void onClick(View v) {
            // Saved before any request so the reply handler knows which cell to anchor to.
            currentView = v;
            int value = (Integer) v.getTag();
            // Negative values become a price popup computed locally from the cell text. Positive
            // values trigger a broker lookup behind a progress dialog. Zero, used for blank cells,
            // does nothing.
            if (value < 0) {
                if (buyOrSell == BUY_TAG) {
                    alertPop(v, procPrice(((TextView) v).getText().toString()), null, null, true);
                } else if (buyOrSell == SELL_TAG) {
					alertPop(v, procPrice(((TextView) v).getText().toString()), null, null, true);
                }
            } else if (value > 0) {
                showProcessDialog();
                RequestBrokerCompany(String.valueOf(value));
            }
        }
    }

    /**
     * 请求经纪商数据
     *
     * @param str
     */
    private void RequestBrokerCompany(String str) {
        // The handler must be installed on the application before the request goes out, so that
        // the reply is delivered to this view.
        mMyApp.setMainHandler(mHandler);
        globalNetProcess.RequestBrokerCompany(mMyApp.getNetClass(),str);
    }

    /**
     * Bound to the thread that created the view. Only the message with what 100 and arg1 8 is
     * handled. It reads the result left in m_tagBrokerCompany, shows "(tag)" plus the short name
     * above the full name, and closes the progress dialog.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    switch (msg.arg1) {
                        case 8:
                            alertPop(currentView, null, "(" + currentView.getTag() + ")" + mMyApp.m_tagBrokerCompany.name_short, mMyApp.m_tagBrokerCompany.name, false);
                            dissmissProcessDialog();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 按 "+nS" / "-nS" 的档位偏移从卖一/买一价推算价格
     */
    private String procPrice(String str) {
        // Expects text such as "+3S" or "-2S"; the digits between the sign and S are the number of
        // price steps.
        if (str != null && str.length() > 0) {
            DecimalFormat df;
            double jw;
            String price = null;
            int price_jw = 0;
            int num, i;
            if (str.startsWith("+")) {
                // A plus starts at sellprice10[0] and steps up num times, while a minus starts at
                // buyprice10[0] and steps down. Any other text leaves price_jw at 0 and yields
                // "0.000".
                num = Integer.parseInt(str.substring(1, str.indexOf("S")));
                price_jw = currentData.sellprice10[0];
                for (i = 0; i < num; ++i) {
                    price_jw = ViewTools.getHKPriceByStep(price_jw, true);
                }
            } else if (str.startsWith("-")) {
                num = Integer.parseInt(str.substring(1, str.indexOf("S")));
                price_jw = currentData.buyprice10[0];
                for (i = 0; i < num; ++i) {
                    price_jw = ViewTools.getHKPriceByStep(price_jw, false);
                }
            }
            // Prices are held as integers scaled by 10000, so 125000 becomes 12.5 and is formatted
            // as "12.500".
            jw = (double) price_jw / 10000;
            df = new DecimalFormat("0.000");
            price = df.format(jw);
            return price;
        } else {
            // Null or empty text is logged and yields null.
            L.e(tag, "procPrice--->str==null");
            return null;
        }

    }

    /**
     * Keeps one dialog instance: an open dialog is closed and shown again, so repeated taps never
     * stack dialogs.
     */
    private void showProcessDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was created or none is showing.
     */
    private void dissmissProcessDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
