/*
 * A full-screen panel that shows a product's contract entries one at a time and then sends a
 * confirmation request once the user has stepped through all of them. The entries are parsed from
 * the "protocal" parameter. Each click on the commit button shows the next entry. An entry is
 * either text or a web page, and it may carry a minimum reading time. Request 44 fetches the text
 * that fills the text entries, and request 40 is the final confirmation. Network replies,
 * countdown ticks and error notices all reach a single Handler, which is registered as the trade
 * network's main handler before each request.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.TradeDataClass;
import obnonia.qlmobile.ui.MsgPrompt;

public class TradeFinanceContract extends LinearLayout {
    public final static String TAG = TradePersonalInfoActivity.class.getSimpleName();
    private Context mContext;
    private QLMobile mMyApp = null;
    private View mView = null;
    private WebView webView = null;
    private Button btn_back = null;
    private Button btn_commit = null;
    private Button btn_cancel = null;
    private CheckBox checkBox = null;
    private TextView m_tv_timer = null;
    private TextView m_tv_msg = null;
    private Dialog dialog = null;
    private TextView mTitle = null;
	private Handler mHandler = null;
	private Timer mTimer = null;
	private String m_zqdm = null;
	private String m_htbh = null;
	private String m_protocal = null;
	/**
	 * Text assembled from the reply to request 44 and shown on text entries; it stays null until
	 * that reply arrives.
	 */
	private String m_HTMsg = null;
	/**
	 * Index of the next entry to show; once it equals m_list.size(), the next commit click sends
	 * request 40.
	 */
	private int page_index = 0;
	ArrayList<TradeDataClass.tagProtocal_148_45> m_list = new ArrayList<TradeDataClass.tagProtocal_148_45>();
	/**
	 * Seconds elapsed in the current countdown; it is written on the Timer thread.
	 */
	int iCount = 0;

	/**
	 * The init calls run in a fixed order: controls must be found before listeners are attached,
	 * and listeners must exist before performClick. With an empty entry list, the first click
	 * already sends request 40.
	 */
	public TradeFinanceContract(Context context, Map<String, String> params) {
		super(context);

		mContext = context;
		mMyApp = (QLMobile)mContext.getApplicationContext();

		// 取传递的参数
		m_zqdm = (String)params.get("zqdm");
		m_htbh = (String)params.get("htbh");
		m_protocal = (String)params.get("protocal");
		m_list = TradeDataClass.analy_148_45(m_protocal);
    	
        // mView is still null at this point, so the layout is always inflated and added.
        if(mView == null){
        	mView = LayoutInflater.from(context).inflate(R.layout.trade_finance_contract, null);
        	this.addView(mView);

        	// addView has already given the child layout params, and these are widened to fill the
        	// panel.
        	ViewGroup.LayoutParams paramsBg = mView.getLayoutParams();
        	paramsBg.width = ViewGroup.LayoutParams.MATCH_PARENT;
        	paramsBg.height = ViewGroup.LayoutParams.MATCH_PARENT;
        	mView.setLayoutParams(paramsBg);
        }
        mTitle = (TextView)mView.findViewById(R.id.title);
        
        page_index = 0;
        
        initConfig();
        initHandler();
        initCtrls();
        initCtrlListeners();
        
        // Shows entry 1 and moves page_index to 1, even before the request 44 reply has arrived.
        btn_commit.performClick();

        // The reply to this request writes m_tv_msg directly, so a text entry shown before it
        // arrives gets its text late rather than staying blank.
        sendRequest_44(m_zqdm, m_htbh, 0);
	}
	
    protected void initHandler(){
    	mHandler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
            	// 200 is a successful reply, with arg1 naming the request (40 or 44); 201–204 are
            	// failures; 213 returns to login; 1000 is a tick whose arg1 holds the seconds
            	// left; 1001 ends the countdown.
            	switch(msg.what) {
    			case 200:{
    				switch (msg.arg1) {
    				case 40:{
            			MDBF mdbf = (MDBF)msg.obj;
            			// Moves the record cursor to the start before any field is read.
            			mdbf.GotoFirst();
            			doRequest_40(mdbf);

            			closeProgress();
                		break;
    				}
    				case 44:{
            			MDBF mdbf = (MDBF)msg.obj;
            			mdbf.GotoFirst();
            			doRequest_44(mdbf);

            			closeProgress();
                		break;
    				}
    				}
    				break;
    			}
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
    			case 210:
    				proc_MSG_ADAPTER_BUTTON_CLICK(msg);
    				break;
    			case 213:
    				mMyApp.mTabHost.changeToLoginView();
    				break;
    			case 1000:
    				m_tv_timer.setText("倒计时" + msg.arg1 + "秒");

    				break;
    			case 1001:
    				enableCtrls(true);
    				
    				// Buttons unlock when the checkbox is hidden (a text entry) or when it is
    				// checked (a web entry).
    				btn_commit.setEnabled(checkBox.getVisibility()!=View.VISIBLE || checkBox.isChecked());
    				btn_cancel.setEnabled(checkBox.getVisibility()!=View.VISIBLE || checkBox.isChecked());

    				break;
    			}
        		super.handleMessage(msg);
        	}
        };
    }
    
    @Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		// Stops countdown ticks once the panel's window is no longer shown.
		if(visibility==GONE){
			if(mTimer!=null)
				mTimer.cancel();
		}
	}
	
    protected void initConfig(){
    	
    }
    
	protected void initCtrls(){
		Button btn = (Button) this.findViewById(R.id.add_btn);
		btn.setVisibility(View.INVISIBLE);
		Button btn_search = (Button) this.findViewById(R.id.search_btn);
		btn_search.setVisibility(View.INVISIBLE);
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.GONE);
		
		
		m_tv_timer = (TextView)this.findViewById(R.id.txt_timer);
		m_tv_msg = (TextView)this.findViewById(R.id.txt_msg);
		
		webView = (WebView)this.findViewById(R.id.webview);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.clearCache(true);
		// Prefers cached content whenever available; the cache was emptied just above.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new MyWebViewClient());

		btn_cancel = (Button)this.findViewById(R.id.button_reset);

		btn_commit = (Button)this.findViewById(R.id.button_commit);
		
		checkBox = (CheckBox)this.findViewById(R.id.checkbox);
		// Both buttons follow the check state, so a web entry can be committed or cancelled only
		// after the box is ticked.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				btn_commit.setEnabled(isChecked);
				btn_cancel.setEnabled(isChecked);
			}
		});
		checkBox.setChecked(false);
		
	}
	
    protected void initCtrlListeners(){
    	btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TradeFinanceContract.this.setVisibility(View.GONE);
			}
		});
        
    	btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TradeFinanceContract.this.setVisibility(View.GONE);
			}
		});
        
    	// Example with three entries: the constructor's click shows 1/3, the next two clicks show
    	// 2/3 and 3/3, and the fourth click sends request 40. Clicks after page_index passes the
    	// size do nothing.
    	btn_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(page_index<=m_list.size()){
					if(page_index==m_list.size()){
						// 全读完
						sendRequest_40(m_zqdm, m_htbh);
					}else{
						TradeDataClass.tagProtocal_148_45 obj = m_list.get(page_index);
						mTitle.setText(obj.name + "(" + (page_index + 1) + "/" + m_list.size() + ")");
						updateView(obj);
						
						page_index++;
					}
				}
			}
		});
    }
    
    /**
     * A type 0 entry shows the request 44 text; any other type shows the checkbox and loads
     * obj.url. A positive time locks the buttons until the countdown finishes.
     */
    private void updateView(TradeDataClass.tagProtocal_148_45 obj){
    	if(obj==null){
    		L.e(TAG, "updateView--->obj==null");
    	}else{
    		m_tv_msg.setText(obj.type==0 ? m_HTMsg : "");
    		
    		if(obj.type==0){
    			// 是文本
        		m_tv_msg.setVisibility(View.VISIBLE);

        		checkBox.setVisibility(View.GONE);
        		webView.setVisibility(View.GONE);
    		}else{
    			// 是网址
        		m_tv_msg.setVisibility(View.GONE);

        		checkBox.setVisibility(View.VISIBLE);
        		// Unticks the box for every new web entry, so agreement has to be given again each
        		// time.
        		checkBox.setChecked(false);
        		webView.setVisibility(View.VISIBLE);

        		setCurrentUrl(obj.url);
    		}
    		
    		// While the countdown runs, the checkbox is disabled too, so the check listener cannot
    		// unlock the buttons early.
    		if(obj.time>0){
    			enableCtrls(false);
    			
    			btn_commit.setEnabled(false);
    			btn_cancel.setEnabled(false);
    			
    			startTimer(obj.time);
    		}else{
    			enableCtrls(true);
    			
    			btn_commit.setEnabled(checkBox.getVisibility()!=View.VISIBLE || checkBox.isChecked());
    			btn_cancel.setEnabled(checkBox.getVisibility()!=View.VISIBLE || checkBox.isChecked());
    		}

    	}
    }
    
    /**
     * The task runs on a Timer thread right away and then every 1000 ms. With time 3, it posts
     * ticks of 3, 2 and 1 at 0 s, 1 s and 2 s; at 3 s iCount equals 3, so the task cancels itself
     * and posts 1001. Any earlier timer is cancelled first because both would share iCount.
     */
    private void startTimer(final int time){
		L.w("trade", "procConnectTimeout");
		if(mTimer!=null)
			mTimer.cancel();
		
		iCount = 0;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(iCount==time){
					cancel();
					if(mHandler!=null)
						mHandler.obtainMessage(1001, 0, 0).sendToTarget();
				}else{
					if(mHandler!=null)
						mHandler.obtainMessage(1000, time-iCount, 0).sendToTarget();
					iCount++;
				}
			}
		}, 0, 1000);
    }
    
    /**
     * Only the checkbox is toggled here; callers set the buttons themselves.
     */
    private void enableCtrls(boolean enable){
		checkBox.setEnabled(enable);
		
		if(enable)
			m_tv_timer.setText("");
    }
    
    /**
     * A missing or empty code or contract number only logs. Otherwise the handler is re-registered
     * so the reply is routed to this panel.
     */
    private void sendRequest_40(String cpdm, String htdm){
    	if(cpdm==null || cpdm.length()<=0 || 
    			htdm==null || htdm.length()<=0){
    		L.e(TAG, "sendRequest_40--->input == null");
    	}else{
        	showProgress();

        	L.d(TAG, "sendRequest_40--->cpdm = " + cpdm + ", htdm = " + htdm);
        	
        	mMyApp.mTradeNet.setMainHandler(mHandler);
        	mMyApp.mTradeNet.Request_FINANCE_40(cpdm, htdm);
    	}
    }
    
    private void sendRequest_44(String cpdm, String htdm, int xysy){
    	if(cpdm==null || cpdm.length()<=0 || 
    			htdm==null || htdm.length()<=0){
    		L.e(TAG, "sendRequest_44--->input == null");
    	}else{
        	showProgress();
        	
        	L.d(TAG, "sendRequest_44--->cpdm = " + cpdm + ", htdm = " + htdm);
        	
        	mMyApp.mTradeNet.setMainHandler(mHandler);
        	mMyApp.mTradeNet.Request_FINANCE_44(cpdm, htdm, xysy);
    	}
    }
    
    /**
     * Field 19 holds the server's message, with a fixed fallback when it is empty. The dialog
     * cannot be dismissed without pressing OK, which hides the panel.
     */
    private void doRequest_40(MDBF mdbf){
    	if(mdbf==null){
    		L.e(TAG, "doRequest_40--->mdbf == null");
    	}else{
    		String msg = mdbf.GetFieldValueString(19);
    		if(msg==null || msg.length()<=0)
    			msg = "请求已发送";

    		AlertDialog mNoticeDlg = new AlertDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage(msg)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					TradeFinanceContract.this.setVisibility(View.GONE);
				}
			}).create();
    		
    		mNoticeDlg.show();
    	}
    }
    
    /**
     * Joins field 43 of every record in order; records "ab" and "cd" give "abcd". No records
     * leaves the text empty.
     */
    private void doRequest_44(MDBF mdbf){
    	if(mdbf!=null){
    		String msg = new String();
    		
    		for(int i=0; i<mdbf.GetRecNum(); i++){
    			mdbf.Goto(i);
    			msg += mdbf.GetFieldValueString(43);
    		}
    		
    		m_HTMsg = msg;
    		m_tv_msg.setText(m_HTMsg);
    	}else{
    		L.e(TAG, "doRequest_44--->mdbf == null");
    	}
    }
    
    private void updateData(){
    	
    }
    
    /**
     * Null or empty URLs are ignored, and the current page stays loaded.
     */
    public void setCurrentUrl(String url) {
    	if(url!=null && url.length()>0){
    		L.d(TAG, "setCurrentUrl--->url = " + url);
    		
    		webView.loadUrl(url);
    	}
    }
    
    /**
     * Keeps link navigation inside this WebView. about:blank is still reported as handled, so
     * nothing is loaded for it.
     */
    private class MyWebViewClient extends WebViewClient{
    	// 重写WebViewClient类 里面的shouldOverrideUrlLoading方法 让后一个页面在当前webView打开    
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		L.i(TAG, "shouldOverrideUrlLoading--->url = " + url);
    		
    		if (!url.equalsIgnoreCase("about:blank")){
    			view.loadUrl(url);    
    		}
    		return true;    
    	}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		L.i(TAG, "onPageStarted--->url = " + url);
    		
			// Each page start opens a new spinner; finish or error closes it.
			showProgress();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
    		L.i(TAG, "onPageFinished--->url = " + url);
    		
    		// Clearing history on each finish leaves the WebView with no back stack.
    		view.clearHistory();    
    		
    		closeProgress();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
    		closeProgress();
		}
	}

	/**
	 * Any existing dialog is closed first, so the field never loses track of an open spinner.
	 * Touching outside dismisses it.
	 */
	protected void showProgress() {
		closeProgress();

		dialog = new Dialog(mContext, R.style.Theme_TransparentDialog);
		dialog.setContentView(new ProgressBar(mContext));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
    /**
     * The dialog uses the given context, but the ProgressBar inside it is still built from
     * mContext.
     */
    protected void showProgress(Context context) {
		closeProgress();

		dialog = new Dialog(context, R.style.Theme_TransparentDialog);
		dialog.setContentView(new ProgressBar(mContext));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	protected void closeProgress(){
		if(dialog!=null){
			dialog.cancel();
			dialog = null;
		}
	}
	
	/**
	 * Reports false when no spinner has been created or one has already been closed.
	 */
	public boolean isShowing(){
		return dialog!=null?dialog.isShowing():false;
	}
	
	/**
	 * Only the not-ready case does anything: it closes the spinner.
	 */
	protected void refreshUI(boolean isReady){
		if(!isReady){
			closeProgress();
		}
	}

    
	protected void proc_MSG_ADAPTER_BUTTON_CLICK(Message msg){
		
	}
	
	/**
	 * msg.obj carries the error text, and a prompt appears only when that text is non-empty.
	 */
	protected void proc_MSG_RET_ERROR(Message msg){
		L.d(TAG, "proc_MSG_RET_ERROR");
		refreshUI(false);
		
		String err = (String)msg.obj;
		if(err.length() > 0)
			MsgPrompt.showMsg(mContext, "提示", err);
	}
	
	protected void proc_MSG_TIMEOUT(Message msg){
		L.d(TAG, "proc_MSG_TIMEOUT");
		refreshUI(false);
		// The notice appears only while logged in to trading. Its OK button posts 213, which
		// switches the tab host to the login view.
		if(mMyApp.mTradeLoginFlag) {
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_timeout_title)
			.setMessage(R.string.trade_timeout_msg)
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					if(mHandler!=null){
		    			Message Msg = mHandler.obtainMessage(213, 0, 0, Integer.valueOf(0));
		    			mHandler.sendMessage(Msg);
					}
				}})
				.create().show();
    	}
	}
	
	protected void proc_MSG_LOCK(Message msg){
		L.d(TAG, "proc_MSG_LOCK");
		refreshUI(false);
		// Same flow as the timeout notice, using the lock title and message.
		if(mMyApp.mTradeLoginFlag) {
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_lock_title)
			.setMessage(R.string.trade_lock_msg)
			.setPositiveButton("确定",
	        	new DialogInterface.OnClickListener(){
	        		public void onClick(DialogInterface dialog, int whichButton) {
				    	if(mHandler!=null){
		    				Message Msg = mHandler.obtainMessage(213, 0, 0, Integer.valueOf(0));
		    				mHandler.sendMessage(Msg);
				    	}
	        		}})
	        		.create().show();
    	}
	}
	
	protected void proc_MSG_DISCONNECT(Message msg){
		L.d(TAG, "proc_MSG_DISCONNECT");
		refreshUI(false);
		// Same flow as the other notices, but this dialog cannot be cancelled, so OK and the
		// return to login are the only way out.
		if(mMyApp.mTradeLoginFlag) {
			new AlertDialog.Builder(mMyApp.mTabHost)
			.setTitle(R.string.trade_disconnect_title)
			.setMessage(R.string.trade_disconnect_msg)
			.setCancelable(false)
			.setPositiveButton("确定",
	        	new DialogInterface.OnClickListener(){
	        		public void onClick(DialogInterface dialog, int whichButton) {
				    	if(mHandler!=null){
		    				Message Msg = mHandler.obtainMessage(213, 0, 0, Integer.valueOf(0));
		    				mHandler.sendMessage(Msg);
				    	}
	        		}})
	        		.create().show();
    	}
	}

}
