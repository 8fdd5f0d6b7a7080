/*
 * Step one of a two-step dynamic token sync flow, shown as a window sized to 70% of the display.
 * It displays fixed instructions and hides the header's add and search buttons. The commit button
 * starts TradeDTKLActivity2 and closes this screen, while reset and back just close it. A handler
 * registered with the application on each resume turns network messages into prompts. Timeout,
 * disconnect and lock prompts send the user back to the login view.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.ui.BaseActivity;
import obnonia.qlmobile.ui.MsgPrompt;
import obnonia.qlmobile.ui.MyHandler;

public class TradeDTKLActivity1 extends BaseActivity
{
    public static final String TAG = TradeDTKLActivity1.class.getSimpleName();
    
    //控件
    private Button m_button_commit = null;
    private Button m_button_reset = null;
    private View.OnClickListener m_button_commit_Listener = null;
    private View.OnClickListener m_button_reset_Listener = null;
    
    /**
     * Declared but not used by the code in this class.
     */
    Dialog m_dlg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        //去掉系统自带标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //页面布局
        setContentView(R.layout.trade_kltb1);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        ViewGroup.LayoutParams p = getWindow().getAttributes();
        // Both dimensions are 70% of the display, truncated to int. For example, an 800 by 1280
        // display gives a 560 by 896 window.
        p.height = (int) (d.getHeight() * 0.7);
        p.width = (int) (d.getWidth() * 0.7);
        // The cast is needed because p is declared as ViewGroup.LayoutParams, although
        // getAttributes returns the window's own parameter type.
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) p);
        
        mMyApp = (QLMobile)getApplication();
        mContext = this;
        
        TextView t1 = (TextView) (this.findViewById(R.id.title));
        t1.setText("口令同步第一步");
        
        // Order matters here: initCtrlsListener must run before initCtrls, which attaches the
        // listener fields it creates. In the reverse order, both buttons would receive null
        // listeners.
        initConfig();
        initHandler();
        initCtrlsListener();
        initCtrls();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered on each resume, so the application's messages reach this screen's handler
        // whenever it comes to the front.
        mMyApp.setMainHandler(mHandler);
    }
    
    protected void initHandler()
    {
        mHandler = new MyHandler(this)
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Codes 201 to 204 go to the proc_ handler of matching name. Code 200 only closes
                // the progress indicator, and other codes are ignored here. super.handleMessage
                // runs afterwards for every code.
                switch (msg.what)
                {
                    case 201:
                        proc_MSG_RET_ERROR(msg);
                        break;
                    case 203:
                        proc_MSG_TIMEOUT(msg);
                        break;
                    case 202:
                        proc_MSG_LOCK(msg);
                        break;
                    case 204:
                        proc_MSG_DISCONNECT(msg);
                        break;
                    case 200:
                        closeProgress();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        
    }
    
    protected void initConfig()
    {
        
    }
    
    protected void initCtrls()
    {
        //去除添加按钮
        Button btn = (Button) findViewById(R.id.add_btn);
        // INVISIBLE keeps the button's space in the header, so the layout does not shift.
        btn.setVisibility(View.INVISIBLE);
        
        Button btn_search = (Button) findViewById(R.id.search_btn);
        btn_search.setVisibility(View.INVISIBLE);
        
        // 返回按钮
        Button btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        
        // Attaches listeners only while both button fields are still null, so a second call does
        // not look the buttons up again.
        if (m_button_commit == null && m_button_reset == null)
        {
            m_button_commit = (Button) findViewById(R.id.button_commit);
            // A layout without either button simply leaves it unbound.
            if (m_button_commit != null)
                m_button_commit.setOnClickListener(m_button_commit_Listener);
            
            m_button_reset = (Button) findViewById(R.id.button_reset);
            if (m_button_reset != null)
                m_button_reset.setOnClickListener(m_button_reset_Listener);
        }
        TextView msg = (TextView) findViewById(R.id.txt_msg);
        msg.setText("动态口令同步操作步骤：\r\n"
                + "\tA、阅读步骤指导说明;\r\n"
                + "\tB、进行口令同步;\r\n"
                + "\r\n"
                + "【令牌时间同步说明】\r\n"
                + "1、动态令牌内有一个时钟，如果该钟与令牌系统的时间误差太大，超出动态令牌系统验证的误差范围，导致系统无法正确验证动态令牌密码，这时需要进行令牌时间同步操作。\r\n"
                + "2、令牌时间同步操作需要验证动态令牌连续时间段内产生的两个密码令牌时间同步。\r\n"
                + "\r\n【操作方法】\r\n先输入当前密码为第一个密码，待密码改变后（约一分钟），立即输入第二个令牌密码，然后点击同步按钮进行同步。");
        
    }
    
    protected void initCtrlsListener()
    {
        m_button_commit_Listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The next step is started before this screen finishes, so the user moves straight
                // to step two. Back from step two does not return here.
                Intent it = new Intent(TradeDTKLActivity1.this, TradeDTKLActivity2.class);
                startActivity(it);
                TradeDTKLActivity1.this.finish();
            }
        };
        
        m_button_reset_Listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TradeDTKLActivity1.this.finish();
            }
        };
    }
    
    protected void proc_MSG_RET_ERROR(Message msg)
    {
        L.d(TAG, "proc_MSG_RET_ERROR--->msg = " + msg.arg1 + ", " + (String) msg.obj);
        closeProgress();
        // A non-empty message is shown in a prompt; an empty one is only logged.
        String err = (String) msg.obj;
        if (err.length() > 0)
        {
            MsgPrompt.showMsg(mContext, "提示", err);
        }
        else
            L.e(TAG, "err.length()==" + err.length());
    }
    
    protected void proc_MSG_TIMEOUT(Message msg)
    {
        L.d(TAG, "proc_MSG_TIMEOUT");
        
        closeProgress();
        
        // This dialog keeps the default cancelable setting. Only the OK button closes the screen
        // and switches to login.
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.trade_timeout_title)
                .setMessage(R.string.trade_timeout_msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        TradeDTKLActivity1.this.finish();
                        mMyApp.mTabHost.changeToLoginView();
                    }
                })
                .create()
                .show();
    }
    
    protected void proc_MSG_DISCONNECT(Message msg)
    {
        L.d(TAG, "proc_MSG_DISCONNECT");
        
        closeProgress();
        
        // Not cancelable, so the user must press OK, which always ends this screen and switches to
        // the login view.
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.trade_disconnect_title)
                .setMessage(R.string.trade_disconnect_msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        TradeDTKLActivity1.this.finish();
                        mMyApp.mTabHost.changeToLoginView();
                    }
                })
                .create()
                .show();
    }
    
    protected void proc_MSG_LOCK(Message msg)
    {
        L.d(TAG, "proc_MSG_LOCK");
        
        closeProgress();
        
        // Built on the shared tab host rather than on this activity. The OK button finishes this
        // screen and switches to login, just like the other prompts.
        new AlertDialog.Builder(mMyApp.mTabHost)
                .setTitle(R.string.trade_lock_title).setMessage(R.string.trade_lock_msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        TradeDTKLActivity1.this.finish();
                        mMyApp.mTabHost.changeToLoginView();
                    }
                })
                .create()
                .show();
    }
}
