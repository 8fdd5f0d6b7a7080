/*
 * Builds a vertical, scrollable list of menu buttons from a list of tagSubject entries. Each
 * button stores its position as its tag and the entry's id as its view id. A tap, or a selection
 * made in code by position or by id, goes through one handler. That handler records the selection
 * and reports the button's view, position, id and text to a single registered listener. The click
 * listener is created during construction, before any call to updateView attaches buttons to it.
 */
package obnonia.qlmobile.trade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import obnonia.qlmobile.data.tagSubject;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class Ctrl_Trade_MenuList extends LinearLayout
{
    public static final String TAG = Ctrl_Trade_MenuList.class.getSimpleName();
    
    private ScrollView m_ScrollView;
    protected Context mContext;
    protected View mView;
    /**
     * Holds the buttons in list order; it is rebuilt on each updateView and searched by the
     * setSelected methods.
     */
    protected ArrayList<Button> m_list_Btn = new ArrayList<Button>();
    protected int m_iSelected = 0;
    public LayoutParams buttonLayoutParams;
    
    private OnButtonChangedListener onButtonChangedListener;
    
    public Ctrl_Trade_MenuList(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }
    
    public Ctrl_Trade_MenuList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView();
    }
    
    private void initView()
    {
        L.i(TAG, "initView");
        
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        
        // The layout is inflated only once, and it is sized to fill this control.
        if (mView == null)
        {
            mView = LayoutInflater.from(mContext).inflate(R.layout.ctrl_trade_menulist, null);
            
            this.addView(mView);
            ViewGroup.LayoutParams layout = mView.getLayoutParams();
            layout.width = LayoutParams.FILL_PARENT;
            layout.height = LayoutParams.FILL_PARENT;
            mView.setLayoutParams(layout);
        }
        
        // The click listener must exist before updateView runs; otherwise the buttons would get a
        // null listener and ignore taps.
        initCtrlListeners();
        initCtrls();
    }
    
    private void initCtrls()
    {
        if (m_ScrollView == null)
        {
            m_ScrollView = (ScrollView)mView.findViewById(R.id.scroll_group_button);
        }
    }
    
    private void initCtrlListeners()
    {
        mClickBtnListeners = new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                Button btn = (Button)v;
                procBtnClick(btn);
            }
        };
    }
    
    /**
     * Shared by real taps and by the setSelected methods, so a selection made in code notifies the
     * listener exactly like a tap. The cast of the tag to Integer relies on updateView having set
     * each tag to the button's position.
     */
    private void procBtnClick(Button btn)
    {
        if (btn == null)
        {
            L.e(TAG, "procBtnClick--->btn==null!");
            return;
        }
        
        m_iSelected = btn.getId();
        L.d(TAG, "procBtnClick--->index = " + btn.getId() + ", name = " + btn.getText().toString());
        
        if (onButtonChangedListener != null)
        {
            onButtonChangedListener.onButtonChanged(btn, (Integer)btn.getTag(), btn.getId(), btn.getText().toString());
        }
    }
    
    private OnClickListener mClickBtnListeners;
    
    /**
     * Replaces all buttons with one per list entry. iIndex is compared against entry ids, not
     * positions, to pick the initially marked entry. A null or empty list returns early and leaves
     * the existing buttons as they are.
     */
    public void updateView(int iIndex, String sKey, ArrayList<tagSubject> list)
    {
        if (list == null || list.size() <= 0)
        {
            L.e(TAG, "updateView--->list==null || list.size()<=0");
            return;
        }
        
        LinearLayout group = (LinearLayout)mView.findViewById(R.id.group_button);
        if (group == null)
        {
            L.e(TAG, "updateView--->group==null");
            return;
        }
        
        group.removeAllViews();
        
        // A single params object is shared by every button added in this call.
        buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        int i = 0;
        m_iSelected = 0;
        m_list_Btn.clear();
        
        for (tagSubject obj : list)
        {
            Button btn = new Button(mContext);
            btn.setTag(i);
            btn.setId(obj.id);
            btn.setOnClickListener(mClickBtnListeners);
            btn.setText(obj.name);
            btn.setTextColor(0xff000000);
            btn.setTextSize(getButtonTextSize(obj.name));
            
            if (iIndex == obj.id)
                m_iSelected = i;
            
            // The background depends on position: for three entries they get up, mid and down. A
            // single entry counts as first and gets the up background.
            if (i == 0)
            {// first
                btn.setBackgroundResource(R.drawable.trade_iphone_menu_up_imgbutton);
            }
            else if (i == list.size() - 1)
            {
                btn.setBackgroundResource(R.drawable.trade_iphone_menu_down_imgbutton);
            }
            else
                btn.setBackgroundResource(R.drawable.trade_iphone_menu_mid_imgbutton);
            
            buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            
            btn.setPadding(16, 0, 0, 0);
            btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            
            group.addView(btn, buttonLayoutParams);
            m_list_Btn.add(btn);
            i++;
        }
        
        ViewGroup.LayoutParams layout = group.getLayoutParams();
        layout.width = LayoutParams.FILL_PARENT;
        layout.height = LayoutParams.WRAP_CONTENT;
        group.setLayoutParams(layout);
    }
    
    /**
     * Returns 16 for any text; the argument is ignored.
     */
    private int getButtonTextSize(String sText)
    {
        int iSize = 16;
        
        return iSize;
    }
    
    /**
     * Searches by position (the button's tag). A negative value is logged and ignored, and a
     * position with no button does nothing.
     */
    public void setSelectedButtonByIndex(int iIndex)
    {
        if (iIndex < 0)
        {
            L.e(TAG, "setSelectedButton--->index<0!");
            return;
        }
        
        for (Button btn : m_list_Btn)
        {
            if (((Integer)btn.getTag()).intValue() == iIndex)
            {
                procBtnClick(btn);
                
                return;
            }
        }
    }
    
    /**
     * Searches by the entry id used as the view id. The first button whose id matches is selected,
     * and no match does nothing.
     */
    public void setSelectedButtonById(int id)
    {
        L.d(TAG, "setSelectedButtonById--->id = " + id);
        
        if (id < 0)
        {
            L.e(TAG, "setSelectedButtonById--->id<0!");
            return;
        }
        
        for (Button btn : m_list_Btn)
        {
            if (btn.getId() == id)
            {
                procBtnClick(btn);
                
                return;
            }
        }
    }
    
    /**
     * Only one listener is kept; a new one replaces the previous one, and null stops
     * notifications.
     */
    public void setOnButtonChangedListener(OnButtonChangedListener listener)
    {
        onButtonChangedListener = listener;
    }
    
    public interface OnButtonChangedListener
    {
        /**
         * index is the button's position in the last list passed to updateView, id is that entry's
         * id, and name is the button text.
         */
        public void onButtonChanged(View button, int index, int id, String name);
    }
    
}
