/*
 * Shows the bundled page problem.html in a WebView and lets that page's script report a result
 * through a JavaScript bridge named "openaccount". When doApply arrives while a local asset page
 * is showing, a dialog shows the type and score. Confirming sends request 64 with the type code,
 * the score and today's date over the app's trade network. Replies come back to mHandler, which
 * sends each message code to a proc_ method. The single dialog field holds either the page-load
 * spinner or the result dialog, so showProgress and closeProgress act on whichever one is current.
 */
package obnonia.qlmobile.trade.fund;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.MyWebChromeClient;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.ui.MsgPrompt;

public class Layout_Fund_FXCP extends LinearLayout
{
    public final static String TAG = Layout_Fund_FXCP.class.getSimpleName();
    
    protected QLMobile mMyApp;
    protected Context mContext;
    protected View mView;
    
    private Dialog dialog;
    private WebView webview;
    
    private MDBF mdbf =new MDBF();
    
    private static final String LOCAL_PAGE_PREFIX = "file:///android_asset/";
    
    private static boolean isLocalPage(String url)
    {
        return url != null && url.startsWith(LOCAL_PAGE_PREFIX) && !url.contains("..");
    }
    
    public Layout_Fund_FXCP(Context context)
    {
        super(context);
        
        mMyApp = (QLMobile)context.getApplicationContext();
        mContext = context;
        
        initView();
    }
    
    /**
     * This constructor does not set mMyApp or mContext and does not call initView, so only the
     * one-argument constructor builds the WebView content.
     */
    public Layout_Fund_FXCP(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    private void initView()
    {
        L.i(TAG,"initView");
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        if (mView == null)
        {
            mView = LayoutInflater.from(mContext).inflate(R.layout.whzq_openaccount_1, null);
            this.addView(mView);
            // addView gives mView default layout params because it was inflated with a null root,
            // so getLayoutParams returns a usable object here.
            ViewGroup.LayoutParams params = mView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.FILL_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mView.setLayoutParams(params);
        }
        
        initCtrls();
        initCtrlsListener();
    }
    
    protected void refreshUI(boolean bRobot)
    {
        
    }
    
    protected void initCtrls()
    {
        // The webview lookup works because initView added mView to this layout before calling
        // initCtrls.
        webview=(WebView)findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();  
        webSettings.setJavaScriptEnabled(true);//设置启动JavaScript
        webSettings.setSavePassword(false);  
        webSettings.setSaveFormData(false);  
        webSettings.setSupportZoom(false); 
        webview.setWebChromeClient(new MyWebChromeClient());
        
        // The page calls openaccount.doApply(msg, num). Bridge methods run off the UI thread, so
        // the work is posted to mHandler, and that also lets webview.getUrl be called on the UI
        // thread.
        webview.addJavascriptInterface(new Object() {
            @android.webkit.JavascriptInterface
            public void doApply(final String msg,String num) {  
                // Routes trade network replies to this layout's handler before any request can be
                // sent from the dialog.
                mMyApp.mTradeNet.setMainHandler(mHandler);
                final String values=msg;
                final String FXCSDF=num;
                mHandler.post(new Runnable()
                {
                    public void run()
                    {
                    	// The call is acted on only while the WebView is showing a local asset
                    	// page.
                    	if (!isLocalPage(webview.getUrl()))
                    	{
                    		L.e(TAG, "doApply ignored for url: " + webview.getUrl());
                    		return;
                    	}
                    	// The first character becomes the type code and the text from the third
                    	// character on becomes the display name. For example, "3,abc" gives "3"
                    	// and "abc". A string of length 2 gives an empty name, and a shorter one
                    	// throws here.
                    	String FXJB = values.substring(0, 1);
                        String FXJBMC = values.substring(2);
                        String msg = new String();
                        msg ="类型："+FXJBMC+"\n";
                        msg =msg+ "得分："+FXCSDF+"\n";
                        // only checks that the score is numeric; the result is not used
                        try {
							Integer.parseInt(FXCSDF);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							L.e(TAG, "FXCSDF--->parseInt error!");
						}
                    	// Stored in the same field the progress spinner uses, so a later
                    	// closeProgress would cancel this dialog.
                    	dialog =new AlertDialog.Builder(mContext).setTitle("测试结果")
                        .setMessage(msg)
                    	.setPositiveButton("确定", new DialogInterface.OnClickListener()
                    	{
                    		public void onClick(DialogInterface dialog, int whichButton) 
                    		{
                    			// The pattern yyyy/MM/dd gives a four-digit year, then a two-digit
                    			// month and day, separated by slashes. This is the date value sent
                    			// with the request.
                    			SimpleDateFormat formatter= new SimpleDateFormat("yyyy/MM/dd");
                    			Calendar curDate = Calendar.getInstance();
                    			String CPRQ = formatter.format(curDate.getTime());
                    			Request64(FXJB, FXCSDF,CPRQ);
                    			dialog.dismiss();
                    		}
                    	}).setNeutralButton("取消", new DialogInterface.OnClickListener()
                    	{
                    		public void onClick(DialogInterface dialog, int whichButton) 
                    		{
                    			dialog.dismiss();
                    		}
                    	}).create();
                    	// A touch outside the dialog does not close it, so the user has to pick
                    	// confirm or cancel.
                    	dialog.setCanceledOnTouchOutside(false);
                    	dialog.show();
                    }
                });
            }
        },"openaccount");

        webview.setWebViewClient(new MyWebViewClient()); 
        // This URL passes isLocalPage, which is what allows doApply to act on this page.
        webview.loadUrl("file:///android_asset/problem.html");
        webview.requestFocus();
    }
    
    protected void initCtrlsListener()
    {
    	
    }
    
    private void Request64(String FXJB,String FXCSDF,String CPRQ)
    {
    	// The handler is set again so the reply to this request reaches this layout.
    	mMyApp.mTradeNet.setMainHandler(mHandler);
        Fund_Trade_Request.Request_QueryModifyJJFXJB(mMyApp.mTradeNet, mMyApp.m_AccountInfo, FXJB,FXCSDF,CPRQ);
    }
    
    protected void proc_MSG_UPDATE_DATA(Message msg)
    {
        // arg1 says which request the data answers. Only 64, the code for Request64, is handled,
        // and any other value is ignored.
        switch(msg.arg1)
        {
        case 64:
        	mdbf=(MDBF)msg.obj;
        	// Moves to record index 0 before reading field 25, whose text is then shown as a
        	// toast.
        	mdbf.Goto(0);
            String BZ = mdbf.GetFieldValueString(25);
            CustomToast.show(mContext, BZ);
        	break;
        }
    }
    
    public void proc_MSG_RET_ERROR(Message msg)
    {
        L.d(TAG, "proc_MSG_RET_ERROR");
        refreshUI(false);
        String err = (String)msg.obj;
        // An empty error text shows no prompt.
        if(err.length() > 0)
        {
            MsgPrompt.showMsg(mContext, "提示", err);
        }
    }
    
    public void proc_MSG_TIMEOUT(Message msg)
    {
        L.d(TAG, "proc_MSG_TIMEOUT");
        refreshUI(false);
        // Confirming the timeout notice switches the tab host to the login view.
        new AlertDialog.Builder(mContext).setTitle(R.string.trade_timeout_title)
        .setMessage(R.string.trade_timeout_msg)
        .setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
                mMyApp.mTabHost.changeToLoginView();
            }
        }).create().show();
    }
    
    public void proc_MSG_LOCK(Message msg)
    {
        L.d(TAG, "proc_MSG_LOCK");
        refreshUI(false);
        // Confirming the lock notice also switches to the login view.
        new AlertDialog.Builder(mContext).setTitle(R.string.trade_lock_title)
        .setMessage(R.string.trade_lock_msg)
        .setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
                mMyApp.mTabHost.changeToLoginView();
            }
        }).create().show();
    }
    
    public void proc_MSG_DISCONNECT(Message msg)
    {
        L.d(TAG, "proc_MSG_DISCONNECT");
        refreshUI(false);
        // Because setCancelable is false, the back key cannot dismiss this notice, so the confirm
        // button is the only way out, and it leads to the login view.
        new AlertDialog.Builder(mContext).setTitle(R.string.trade_disconnect_title)
        .setMessage(R.string.trade_disconnect_msg)
        .setCancelable(false)
        .setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
                mMyApp.mTabHost.changeToLoginView();
            }
        }).create().show();
    }
    
    
    /**
     * The message codes map as follows: 200 means data, 201 an error text in obj, 202 lock, 203
     * timeout and 204 disconnect. Any other code is ignored.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 200:
                    proc_MSG_UPDATE_DATA(msg);
                    break;
                case 201:
                    proc_MSG_RET_ERROR(msg);
                    break;
                case 202:
                    proc_MSG_LOCK(msg);
                    break;
                case 203:
                    proc_MSG_TIMEOUT(msg);
                    break;
                case 204:
                    proc_MSG_DISCONNECT(msg);
                    break;
                default:
                    break;
            }
            // The base Handler is still called after dispatch for every code.
            super.handleMessage(msg);
        }
    };
    
    public class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            L.i(TAG,"url==="+url);
            // Local asset URLs load inside the WebView, and all other URLs are handed to the
            // system viewer. Returning true in both cases means the WebView never loads a
            // non-local URL itself.
            if (isLocalPage(url))
            {
                view.loadUrl(url);
                return true;
            }
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets startActivity work even when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                L.e(TAG, "no activity for url: " + url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // A spinner shows while each page load is in progress.
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            closeProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) // 链接错误
        {
            // A failed load closes the spinner as well, because onPageFinished may not be the only
            // callback the page gets.
            closeProgress();
        }
    }

    public void showProgress() {
        // Nothing is created while dialog is non-null, and that includes while it holds the result
        // dialog.
        if (dialog == null) {
            dialog = new Dialog(mContext,
                    R.style.Theme_TransparentDialog);
            dialog.setContentView(new ProgressBar(mContext));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    public void closeProgress() {
        if (dialog != null) {
            // Setting the field to null lets the next page load create a fresh spinner.
            dialog.cancel();
            dialog = null;
        }
    }
}
