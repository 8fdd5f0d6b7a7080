/*
 * Draws a horizontal strip of selectable tab buttons inside a scroll view and reports which one is
 * picked. updateView(style, ...) rebuilds the buttons from a list of tagSubject entries. Each
 * button keeps its position as an Integer tag and the entry's id as its view id; the click path,
 * both setSelectedButton methods and clearButtonHighlight read that tag to choose first, middle or
 * last artwork. A selection resets every button, highlights the chosen one, records it and calls
 * the registered OnButtonChangedListener. The short updateView(w, h) only resizes buttons that
 * already exist, so it must follow the full updateView.
 */
package obnonia.qlmobile.trade.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.data.tagSubject;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class Ctrl_Trade_SubTitle extends LinearLayout {
    public static final String TAG = Ctrl_Trade_SubTitle.class.getSimpleName();

    /**
     * STYLE_1 selects the sh_trade_tab_* backgrounds with Trade_Define_UI text colours. Any other
     * value, including the default STYLE_2, selects the sh_trade_bt* backgrounds with white text
     * when highlighted and black text otherwise.
     */
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;

    private OnButtonChangedListener onButtonChangedListener;

    // 定义变量
    private int mStyle = STYLE_2;
    /**
     * Number of buttons that share the full width. With more entries than this, each button gets
     * width / MAX_TAB_NUM and the rest are reached by scrolling. The max_num argument of
     * updateView replaces this value.
     */
    private int MAX_TAB_NUM = 6; // 显示6个标签后，出现滚动条
    /**
     * mBtnWidth is the per-button width derived in either updateView. It is also the step used to
     * turn a button position into a scroll offset.
     */
    private int mWidth = 0, mHeight = 0, mBtnWidth = 0;
    private View.OnClickListener mClickBtnListeners;
    private TextView m_txt_Caption;
    public LayoutParams buttonLayoutParams;

    protected View mView;
    protected Context mContext;

    /**
     * Buttons in display order. A button's list position equals its Integer tag, which several
     * methods cast without a check, so buttons must only come from updateView.
     */
    protected ArrayList<Button> m_list_Btn = new ArrayList<Button>();
    protected int m_iSelected = 0;
    private Button m_Btn_Selected;
    private HorizontalScrollView m_ScrollView;

    /**
     * Scroll requests go through mHandler, so scrollTo runs in a later pass of the message loop
     * rather than inside the selection call.
     */
    private static final int MSG_UPDATE_SCROLL = 200;
    private Handler mHandler;

    public Ctrl_Trade_SubTitle(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public Ctrl_Trade_SubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        L.i(TAG, "initView");

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Guards against inflating twice. The inflated layout must contain group_button and
        // hscroll_group_button, and nav_left and nav_right must be findable from this view.
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.trade_sub_title, null);
            addView(mView);
            ViewGroup.LayoutParams lParams = mView.getLayoutParams();
            lParams.width = LayoutParams.MATCH_PARENT;
            lParams.height = LayoutParams.WRAP_CONTENT;
            mView.setLayoutParams(lParams);
        }
        // The Handler is created with no looper argument, so it binds to the looper of the thread
        // that constructs this view.
        initHandler();
        initCtrlListeners();
        initCtrls();
    }

    private void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_SCROLL: {
                        int index = msg.arg1;
                        LinearLayout group = (LinearLayout) mView.findViewById(R.id.group_button);
                        L.d(TAG, "setSelectedButtonByIndex--->index = " + index + ", mBtnWidth = " + mBtnWidth + ", group w h = " + group.getWidth() + "|" + group.getHeight());
                        L.d(TAG, "setSelectedButtonByIndex--->scrollview w h = " + m_ScrollView.getWidth() + "|" + m_ScrollView.getHeight());
                        // The offset is position times button width; for example, mBtnWidth 270
                        // and index 3 scroll to x = 810.
                        m_ScrollView.scrollTo(mBtnWidth * index, 0);
                    }
                    break;
                }

                super.handleMessage(msg);
            }
        };
    }

    private void initCtrls() {
        if (m_ScrollView == null) {
            m_ScrollView = (HorizontalScrollView) mView.findViewById(R.id.hscroll_group_button);
        }
    }

    private void initCtrlListeners() {
        mClickBtnListeners = new View.OnClickListener() {

            public void onClick(View v) {
                Button btn = (Button) v;
                procBtnClick(btn);
            }
        };
    }

    /**
     * Runs for real clicks and also for the setSelectedButton methods, so a selection made in code
     * notifies the listener too.
     */
    private void procBtnClick(Button btn) {
        if (btn == null) {
            L.e(TAG, "procBtnClick--->btn==null!");
        } else {
            // Clearing first resets every button, including the previous selection, so only one
            // stays highlighted.
            clearButtonHighlight();

            int iTag = (Integer) btn.getTag();

            if (mStyle == STYLE_1) {
                // The first test wins. In a one-button strip, size - 1 is 0, so the single button
                // gets the left-end artwork.
                if (iTag == 0) {
                    btn.setBackgroundResource(R.drawable.sh_trade_tab_left_hl);
                } else if (iTag == m_list_Btn.size() - 1) {
                    btn.setBackgroundResource(R.drawable.sh_trade_tab_right_hl);
                } else {
                    btn.setBackgroundResource(R.drawable.sh_trade_tab_hl);
                }
                btn.setTextColor(Trade_Define_UI.COLOR_TXT_HIGHLIGHT);
            } else {
                if (iTag == 0) {
                    btn.setBackgroundResource(R.drawable.sh_trade_bt1h);
                } else if (iTag == m_list_Btn.size() - 1) {
                    btn.setBackgroundResource(R.drawable.sh_trade_bt3h);
                } else {
                    btn.setBackgroundResource(R.drawable.sh_trade_bt2h);
                }
                btn.setTextColor(Color.WHITE);
            }

            // Here m_iSelected takes the button's view id, which is the tagSubject id.
            m_iSelected = btn.getId();
            m_Btn_Selected = btn;

            L.d(TAG, "procBtnClick--->index = " + btn.getId() + ", name = " + btn.getText().toString());

            // 回调方法
            if (onButtonChangedListener != null) {
                onButtonChangedListener.onButtonChanged(btn, (Integer) btn.getTag(), btn.getId(), btn.getText().toString());
            }
        }
    }

    /**
     * Gives each button its unselected artwork, chosen by position with the same first, last and
     * middle rules as the highlight branches.
     */
    private void clearButtonHighlight() {
        for (Button obj : m_list_Btn) {
            if (obj != null) {
                int iTag = (Integer) obj.getTag();
                if (mStyle == STYLE_1) {
                    if (iTag == 0) {
                        obj.setBackgroundResource(R.drawable.sh_trade_tab_left);
                    } else if (iTag == m_list_Btn.size() - 1) {
                        obj.setBackgroundResource(R.drawable.sh_trade_tab_right);
                    } else {
                        obj.setBackgroundResource(R.drawable.sh_trade_tab_bg);
                    }
                    obj.setTextColor(Trade_Define_UI.COLOR_TXT_NORMAL);
                } else {
                    if (iTag == 0) {
                        obj.setBackgroundResource(R.drawable.sh_trade_bt1);
                    } else if (iTag == m_list_Btn.size() - 1) {
                        obj.setBackgroundResource(R.drawable.sh_trade_bt3);
                    } else {
                        obj.setBackgroundResource(R.drawable.sh_trade_bt2);
                    }
                    obj.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Rebuilds the strip. A null or empty list only logs an error and leaves the existing buttons,
     * style and sizes untouched.
     */
    public void updateView(int style, int w, int h, int max_num, int iCurrent, String title, ArrayList<tagSubject> list) {
        if (list == null || list.size() <= 0) {
            L.e(TAG, "updateView--->list==null || list.size()<=0");
        } else {
            mStyle = style;
            MAX_TAB_NUM = max_num;
            mWidth = w;
            mHeight = h;
            L.i(TAG, "updateView--->list.size() = " + list.size() + ", w = " + mWidth + ", h = " + mHeight);

            ImageView nav_Left = (ImageView) findViewById(R.id.nav_left);
            ImageView nav_Right = (ImageView) findViewById(R.id.nav_right);
            // For example, w 1080 with 3 entries and max_num 4 gives 360 per button and hides the
            // arrows. With 7 entries and max_num 4, each button gets 270 and arrow visibility is
            // left unchanged. Integer division drops any remainder pixels.
            if (list.size() <= MAX_TAB_NUM) {
                nav_Left.setVisibility(View.GONE);
                nav_Right.setVisibility(View.GONE);
                mBtnWidth = mWidth / list.size();
            } else {
                mBtnWidth = mWidth / MAX_TAB_NUM;
            }
            // This single LayoutParams instance is passed to every addView below, so all buttons
            // share it.
            buttonLayoutParams = new LinearLayout.LayoutParams(mBtnWidth, mHeight);
            buttonLayoutParams.gravity = Gravity.CENTER;

            LinearLayout group = (LinearLayout) mView.findViewById(R.id.group_button);
            if (group == null) {
                L.e(TAG, "updateView--->group==null");
            } else {
                // Old buttons, dividers and the selection index are dropped before the new list is
                // built.
                group.removeAllViews();
                m_iSelected = 0;
                m_list_Btn.clear();

                int idx = 0;
                for (tagSubject obj : list) {
                    final Button btn = new Button(mContext);
                    btn.setTag(idx);
                    btn.setId(obj.id);
                    btn.setOnClickListener(mClickBtnListeners);

                    // 设置文字
                    btn.setText(obj.name);

                    btn.setTextSize(16);

                    // 确定当前选择项
                    if (iCurrent == obj.id) {
                        if (mStyle == STYLE_1) {
                            if (idx == 0) {
                                btn.setBackgroundResource(R.drawable.sh_trade_tab_left_hl);
                            } else if (idx == list.size() - 1) {
                                btn.setBackgroundResource(R.drawable.sh_trade_tab_right_hl);
                            } else {
                                btn.setBackgroundResource(R.drawable.sh_trade_tab_hl);
                            }
                            btn.setTextColor(Trade_Define_UI.COLOR_TXT_HIGHLIGHT);
                        } else {
                            if (idx == 0) {
                                btn.setBackgroundResource(R.drawable.sh_trade_bt1h);
                            } else if (idx == list.size() - 1) {
                                btn.setBackgroundResource(R.drawable.sh_trade_bt3h);
                            } else {
                                btn.setBackgroundResource(R.drawable.sh_trade_bt2h);
                            }
                            btn.setTextColor(Color.WHITE);
                        }

                        m_Btn_Selected = btn;
                        // Here m_iSelected takes the button's position.
                        m_iSelected = idx;
                    } else {
                        if (mStyle == STYLE_1) {
                            if (idx == 0) {
                                btn.setBackgroundResource(R.drawable.sh_trade_tab_left);
                            } else if (idx == list.size() - 1) {
                                btn.setBackgroundResource(R.drawable.sh_trade_tab_right);
                            } else {
                                btn.setBackgroundResource(R.drawable.sh_trade_tab_bg);
                            }
                            btn.setTextColor(Trade_Define_UI.COLOR_TXT_NORMAL);
                        } else {
                            if (idx == 0) {
                                btn.setBackgroundResource(R.drawable.sh_trade_bt1);
                            } else if (idx == list.size() - 1) {
                                btn.setBackgroundResource(R.drawable.sh_trade_bt3);
                            } else {
                                btn.setBackgroundResource(R.drawable.sh_trade_bt2);
                            }
                            btn.setTextColor(Color.BLACK);
                        }
                    }

                    // 分割线
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(1, mHeight);
                    View line = new View(mContext);
                    line.setLayoutParams(lParams);
                    line.setBackgroundColor(Color.BLACK);

                    if (idx != 0) {
                        group.addView(line);
                    }

                    group.addView(btn, buttonLayoutParams);
                    m_list_Btn.add(btn);
                    idx++;
                }
            }
        }
    }

    public Button getSelectedButton() {
        return m_Btn_Selected;
    }

    /**
     * 指定按钮背景高亮
     *
     * @param index 按钮序号
     */
    public void setSelectedButtonByIndex(int index) {
        // The index is a position tag. An index with no matching button does nothing; a match
        // schedules the scroll and then fires the listener through procBtnClick.
        if (index >= 0) {
            for (Button btn : m_list_Btn) {
                int cur_index = (Integer) btn.getTag();
                if (cur_index == index) {
                    if (mHandler != null) {
                        mHandler.obtainMessage(MSG_UPDATE_SCROLL, index, 0).sendToTarget();
                    }
                    procBtnClick(btn);
                    break;
                }
            }
        } else {
            L.e(TAG, "setSelectedButton--->index<0!");
        }
    }

    /**
     * 指定按钮背景高亮
     *
     * @param id 按钮ID
     */
    public void setSelectedButtonById(int id) {
        L.d(TAG, "setSelectedButtonById--->id = " + id);
        // Looks the button up by its tagSubject id, then scrolls by that button's position tag.
        if (id >= 0) {
            for (Button btn : m_list_Btn) {
                if (btn.getId() == id) {
                    int index = (Integer) btn.getTag();
                    if (mHandler != null) {
                        mHandler.obtainMessage(MSG_UPDATE_SCROLL, index, 0).sendToTarget();
                    }
                    procBtnClick(btn);
                    break;
                }
            }
        } else {
            L.e(TAG, "setSelectedButtonById--->id<0!");
        }
    }

    // 根据窗口宽度更新显示
    public void updateView(int w, int h) {
        // Uses the same width rule as the full updateView and keeps MAX_TAB_NUM and the existing
        // buttons. Because the buttons share one LayoutParams object, each loop pass writes the
        // same values to it.
        if (m_list_Btn.size() <= 0) {
            L.e(TAG, "updateView--->m_list_Btn.size()<=0");
        } else {
            L.d(TAG, "updateView--->" + w + ", " + h);
            mWidth = w;
            mHeight = h;
            if (m_list_Btn.size() <= MAX_TAB_NUM) {
                mBtnWidth = mWidth / m_list_Btn.size();
            } else {
                mBtnWidth = mWidth / MAX_TAB_NUM;
            }
            for (Button btn : m_list_Btn) {
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
                lParams.width = mBtnWidth;
                lParams.height = mHeight;
                btn.setLayoutParams(lParams);
            }
        }
    }

    public void setOnButtonChangedListener(Ctrl_Trade_SubTitle.OnButtonChangedListener onButtonChangedListener) {
        this.onButtonChangedListener = onButtonChangedListener;
    }

    // 回调接口
    public interface OnButtonChangedListener {
        /**
         * Receives the chosen button, its position tag, its tagSubject id and its label text.
         */
        public void onButtonChanged(View v, int iTag, int id, String name);
    }
}
