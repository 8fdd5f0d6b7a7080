/*
 * A horizontally scrolling row of tab buttons, inflated from the sub_title layout and built from a
 * list of tagSubject entries, with one button drawn as highlighted at a time. updateView rebuilds
 * and sizes the buttons. Clicks and both setSelected methods go through procBtnClick, which
 * redraws every button as normal, highlights the chosen one and notifies the
 * OnButtonChangedListener. Selecting in code also posts a message that scrolls the row toward the
 * chosen button. Each button keeps its list position as its tag and the subject id as its view id,
 * and mStyle picks one of two drawable pairs.
 */
package obnonia.qlmobile.view;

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

public class Ctrl_SubTitle extends LinearLayout{

    public static final String TAG = Ctrl_SubTitle.class.getSimpleName();
    /**
     * Message code handled by mHandler; arg1 carries the button position to scroll to.
     */
    private static final int MSG_UPDATE_SCROLL = 200;
    public static final int STYLE_LEVEL_1 = 0;
    public static final int STYLE_LEVEL_2 = 1;

    protected View mView;
    protected Context mContext;
    private int mStyle = STYLE_LEVEL_1;
    private int mWidth = 0;
    private int mHeight = 0;
    public LinearLayout.LayoutParams buttonLayoutParams;
    private HorizontalScrollView m_ScrollView;
    private TextView m_txt_Caption;
    /**
     * Width in pixels given to every button by updateView, and also the scroll distance per
     * position.
     */
    private int mBtnWidth = 0;
    /**
     * At most this many buttons share the width; with more, each gets a quarter of the width and
     * the row scrolls.
     */
    private static final int MAX_TAB_NUM = 4;

    protected ArrayList<Button> m_list_Btn = new ArrayList<Button>();
    protected int m_iSelected = 0;
    /**
     * Button currently highlighted, compared by reference in procBtnClick so that choosing it
     * again does nothing.
     */
    private Button m_Btn_Selected;
    private View.OnClickListener mClickBtnListeners;
    private OnButtonChangedListener onButtonChangedListener;

    private Handler mHandler;

    public Ctrl_SubTitle(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public Ctrl_SubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * After addView the parent has supplied layout params, which are then forced to full width and
     * wrapped height.
     */
    private void initView() {
        L.i(TAG, "initView");
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        if (mView == null) {

            mView = LayoutInflater.from(mContext)
                    .inflate(R.layout.sub_title, null);
            this.addView(mView);

            ViewGroup.LayoutParams layout = mView.getLayoutParams();
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mView.setLayoutParams(layout);
        }

        initHandler();
        initCtrlListeners();
        initCtrls();
    }

    private void initHandler() {

        // The no-argument Handler binds to the constructing thread's looper, so the scroll runs on
        // a later turn of that loop rather than inside the selection call.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_SCROLL:

                        // scroll so that the button at the given index is at the left edge
                        int index = msg.arg1;
                        LinearLayout group_button = (LinearLayout) mView.findViewById(R.id.group_button);
                        L.d(TAG, "setSelectedButtonByIndex--->index = " + index + ", mBtnWidth = " + mBtnWidth
                                + ", group w h = " + group_button.getWidth() + "|" + group_button.getHeight());
                        L.d(TAG, "setSelectedButtonByIndex--->scrollview w h = " + m_ScrollView.getWidth() + "|" + m_ScrollView.getHeight());
                        // Example: mBtnWidth 200 and index 3 scroll to x = 600;
                        // HorizontalScrollView clamps this to its scroll range, so the last
                        // buttons may stop short of the left edge.
                        m_ScrollView.scrollTo(mBtnWidth * index, 0);

                        break;

                    default:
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

            @Override
            public void onClick(View arg0) {
                Button btn = (Button) arg0;
                procBtnClick(btn);
            }

        };
    }

    /**
     * Shared path for user clicks and code selection; selecting the already highlighted button
     * neither redraws nor notifies.
     */
    private void procBtnClick(Button btn) {

        if (btn == null) {
            L.e(TAG, "procBtnClick--->btn==null!");
            return;
        }

        if (m_Btn_Selected == btn) {
            L.d(TAG, "procBtnClick--->click the same btn!");
            return;
        } else {

            clearButtonHighlight();

            if (mStyle == STYLE_LEVEL_1) {
                btn.setBackgroundResource(R.drawable.sub_btn_title_h);
                btn.setTextColor(Color.WHITE);
            } else {
                btn.setBackgroundResource(R.drawable.trade_menu_hl);
                btn.setTextColor(Color.BLACK);
            }

            m_iSelected = btn.getId();
            m_Btn_Selected = btn;

            L.d(TAG, "procBtnClick--->index = " + btn.getId() + ", name = " + btn.getText().toString());

            if (onButtonChangedListener != null){
                // The tag was set to the boxed list position in updateView, so index here is the
                // position and id is the subject id.
                onButtonChangedListener.onButtonChanged(btn, (Integer) btn.getTag(), btn.getId(), btn.getText().toString());
            }
        }

    }

    /**
     * Every button gets the normal look; text is white in both styles, while the level-2 highlight
     * uses black text.
     */
    private void clearButtonHighlight() {
        for (Button obj : m_list_Btn) {
            if (obj != null) {
                if (mStyle == STYLE_LEVEL_1) {
                    obj.setBackgroundResource(R.drawable.sub_btn_title);
                    obj.setTextColor(Color.WHITE);
                } else {
                    obj.setBackgroundResource(R.drawable.trade_menu_n);
                    obj.setTextColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * An empty or null list returns before anything changes, leaving the previous buttons and
     * style in place.
     */
    public void updateView(int style, int width, int height, int iDefSUbSubjectId, String iEmphasizeId, ArrayList<tagSubject> list) {
        if (list == null || list.size() <= 0) {
            L.e(TAG, "updateView--->list==null || list.size()<=0");
            return;
        }

        mStyle = style;
        mWidth = width;
        mHeight = height;

        L.i(TAG, "updateView--->list.size() = " + list.size() + ", w = " + mWidth + ", h = " + mHeight);

        final ImageView nav_Left = (ImageView) this.findViewById(R.id.nav_left);
        final ImageView nav_Right = (ImageView) this.findViewById(R.id.nav_right);

        // Example: width 800 with 3 subjects gives 266 per button, and integer division drops the
        // remainder; with 6 subjects each gets 200 and the 1200-wide row scrolls.
        if (list.size() <= MAX_TAB_NUM) {
            nav_Left.setVisibility(View.GONE);
            nav_Right.setVisibility(View.GONE);

            mBtnWidth = mWidth / list.size();
        } else {
            mBtnWidth = mWidth / MAX_TAB_NUM;
        }

        // One LayoutParams object is shared by every button added below.
        buttonLayoutParams = new LinearLayout.LayoutParams(mBtnWidth, mHeight);
        buttonLayoutParams.gravity = Gravity.CENTER;

        LinearLayout group_button = (LinearLayout) mView.findViewById(R.id.group_button);

        if (group_button == null) {
            L.e(TAG, "updateView--->group==null");
            return;
        }

        // Old buttons leave both the view group and m_list_Btn, so later lookups only see the new
        // set.
        group_button.removeAllViews();

        m_iSelected = 0;
        m_list_Btn.clear();

        int i = 0;
        for (tagSubject obj : list) {

            Button btn = new Button(mContext);

            // Position as tag and subject id as view id; both setSelected methods search on these.
            btn.setTag(i);
            btn.setId(obj.id);
            btn.setOnClickListener(mClickBtnListeners);
            btn.setGravity(Gravity.CENTER);
            btn.setText(obj.name);
            btn.setTextSize(16f);

            // If no subject matches the default id, no button is highlighted and m_iSelected stays
            // 0.
            if (iDefSUbSubjectId == obj.id) {
                if (mStyle == STYLE_LEVEL_1) {
                    btn.setBackgroundResource(R.drawable.sub_btn_title_h);
                    btn.setTextColor(Color.WHITE);
                } else {
                    btn.setBackgroundResource(R.drawable.trade_menu_hl);
                    btn.setTextColor(Color.BLACK);
                }
                m_Btn_Selected = btn;
                m_iSelected = i;
            } else {

                if (mStyle == STYLE_LEVEL_1) {
                    btn.setBackgroundResource(R.drawable.sub_btn_title);
                    btn.setTextColor(Color.WHITE);
                } else {
                    btn.setBackgroundResource(R.drawable.trade_menu_n);
                    btn.setTextColor(Color.WHITE);
                }

            }

            group_button.addView(btn, buttonLayoutParams);

            m_list_Btn.add(btn);

            i++;
        }

    }

    public Button getSelectedButton() {
        return m_Btn_Selected;
    }

    public int getSelectedButtonID() {
        return m_Btn_Selected.getId();
    }

    /**
     * Matches on the position tag; an index past the last button finds nothing and changes
     * nothing. The scroll message is sent even when the button is already selected.
     */
    public void setSelectedButtonByIndex(int index) {
        if (index < 0) {
            L.e(TAG, "setSelectedButton--->index<0!");
            return;
        }

        for (Button btn : m_list_Btn) {

            if ((Integer) btn.getTag() == index) {

                if (mHandler != null) mHandler.obtainMessage(MSG_UPDATE_SCROLL, index, 0).sendToTarget();

                procBtnClick(btn);

                break;
            }
        }

    }

    /**
     * The first button whose subject id matches wins, and its position tag drives the scroll
     * before the selection runs.
     */
    public void setSelectedButtonById(int id) {
        if (id < 0) {
            L.e(TAG, "setSelectedButtonById--->id<0!");
            return;
        }

        for (Button btn : m_list_Btn) {

            if (btn.getId() == id) {

                int index = (Integer) btn.getTag();

                if (mHandler != null) mHandler.obtainMessage(MSG_UPDATE_SCROLL, index, 0).sendToTarget();

                procBtnClick(btn);

                break;
            }

        }

    }

    public void setOnButtonChangedListener(OnButtonChangedListener l) {
        onButtonChangedListener = l;
    }

    /**
     * Called only when the highlighted button changes; index is the list position, id the subject
     * id, name the button text.
     */
    public interface OnButtonChangedListener {
        public void onButtonChanged(View v, int index, int id, String name);
    }

}
