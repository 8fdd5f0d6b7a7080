/*
 * IPO subscription screen run as a child of a parent activity. One tab lists IPOs for a date range
 * and takes a cash or financed subscription; the other lists past subscriptions so one can be
 * cancelled or amended. Each server call goes through the application's shared HK_Trade_Request
 * with mHandler set as its handler. Replies arrive as message 200 with arg1 naming the query, 201
 * carrying result text, or 104 for re-login. The fields action and curIPOSGJL carry a cancel or
 * amend across these replies, and text watchers keep quantity, amount, financing total and ratio
 * in step.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.model.FieldStyle;
import obnonia.qlmobile.model.IPO;
import obnonia.qlmobile.model.IPOGMFA;
import obnonia.qlmobile.model.IPORZLL;
import obnonia.qlmobile.model.IPOSGJL;
import obnonia.qlmobile.model.IPOSGLB;
import obnonia.qlmobile.model.Stock;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.HK_Trade_Request;
import obnonia.qlmobile.view.DatePickerDialog;
import obnonia.qlmobile.view.IPOAlertDialog;
import obnonia.qlmobile.view.IPODialog;
import obnonia.qlmobile.view.SimpleHVListView;
import obnonia.qlmobile.view.SimpleHVListView_SGJL;

// IPO.
public class HK_TradeIPOActivity extends Activity 
{ 
	public static final String tag = "HK_TradeIPOActivity";
	
	QLMobile mMyApp;
	
	private HK_Trade_Request mTradeNet;
	
	Context mContext;
	
	ProgressDialog  mProgress;
	// 关键字
	private EditText[] tvs = new EditText[11];
	
	//下拉列表
	private Spinner spinner;
	/**
	 * Built in initViews with two entries: key 1 (cash) at position 0 and key 2 (financing) at
	 * position 1. So IPOSGLBList.get(index).key is the type sent to the server, and a record's
	 * MMLB minus one gives the matching spinner position.
	 */
	private ArrayList<IPOSGLB> IPOSGLBList; 
	/**
	 * 上部ListView
	 */
	private UpSimpleAdapter adapter_up;
	private ListView listview_up;
	
	/**
	 * 下部ListView
	 */
	private DownSimpleAdapter adapter_down;
	private ListView listview_down;
	
	private Button apply;
	private Button reset;
	/**
	 * Spinner position last reported by the spinner listener, 0 or 1; used as the index into
	 * IPOSGLBList by validation and by every request builder.
	 */
	private int index;
	/**
	 * tab_0 为新股申购
	 * tab_1 为申购记录（撤单、改单）
	 */
	private View tab_0;
	private View tab_1;	
	
	/**
	 * 申购列表
	 */
	private static ArrayList<Stock> models;
	private static final int SPEED = 50;
	
	/**
	 * IPO table on the subscription tab; each row view carries its IPO as tag, which
	 * onItemClickListener reads back.
	 */
	private SimpleHVListView listview;
	
	/**
	 * 申购记录
	 */
	private static ArrayList<Stock> models_sgjl;
	/**
	 * Records table on the second tab; each row view carries its IPOSGJL as tag, stored into
	 * curIPOSGJL on click.
	 */
	private SimpleHVListView_SGJL listview_sgjl;
	
	private Button btn_cd; // 撤单按钮
	private Button btn_gd; // 改单按钮
	private Button btn_date; // 日期选择按钮
	private TextView tv_startdate;// 起始日期
	private TextView tv_enddate;// 结束日期
	
	/**
	 * mViewIndex becomes VIEW_IPO_ERROR only when clickTab receives a view that is neither tab
	 * button; after that clickTab ignores every click.
	 */
	public static final int VIEW_IPO_ERROR = -1;
	public static final int VIEW_IPO_SG = 0; // IPO申购
	public static final int VIEW_IPO_SGJL = 1; // IPO申购记录
	
	private Button[] m_btns;
	private final int ACTION_NONE        =-1;
	private final int ACTION_CD        =1;
	private final int ACTION_GD        =2;
	
	/**
	 * ACTION_CD is set when a cancel is confirmed, so that the OK button of the next 201 dialog
	 * reloads records. ACTION_GD is set when an amend starts, so that the next updateIPODetail
	 * fills the form from curIPOSGJL. Each is put back to ACTION_NONE once used.
	 */
	private int action=ACTION_NONE;
	private int mViewIndex = VIEW_IPO_SG;
	private int mOldViewIndex = VIEW_IPO_SG;
	/**
	 * Tab button currently highlighted; starts as m_btns[0] and is what clickTab restores to its
	 * plain background.
	 */
	private View mLastNavSel;
	private int width; 
	private static final int align = Gravity.CENTER;
	private static final int textSize =16;
	private OnPanelStatusChangedListener onPanelStatusChangedListener; 
	
	/**
	 * Dates shown in tv_startdate and tv_enddate, and sent to Request160, use this pattern.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Both calendars start as now; onCreate moves calendar_start back one month, and the date
	 * dialog overwrites both.
	 */
	private Calendar calendar_start = Calendar.getInstance();
	private Calendar calendar_end = Calendar.getInstance();
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        // Inflates through the parent activity, so getParent() must be non-null; the dialogs below
        // are also built on the parent.
        View view = LayoutInflater.from(getParent()).inflate(R.layout.hk_trade_ipo, null);
        setContentView(view);
        
        mMyApp = (QLMobile) getApplication();
	    
        mContext = this;
        
        mMyApp.mHK_TradeIPOActivity = this;
        
        // The cast requires the application's trade network object to be an HK_Trade_Request; the
        // Request* helpers call it through both references.
        mTradeNet = (HK_Trade_Request)mMyApp.mTradeNet;
        
        // Runs after setContentView because it looks views up by id. The start date is then moved
        // back one month, with Calendar clamping the day when the earlier month is shorter;
        // onResume sends this range.
        initViews();
        
        // 起始日期为一个月前
        calendar_start.add(Calendar.MONTH, -1);
	}
	
	/**
	 * Also called from onOwnConfigurationChanged after a new layout is set, so it rebinds every
	 * view and replaces models and models_sgjl with empty lists. IPOGMFAList, IPORZLLList,
	 * curIPOSGJL and mViewIndex are fields it leaves alone.
	 */
	private void initViews() {
		
		// 申购、申购记录
		m_btns = new Button[2];
		m_btns[0] = (Button) findViewById(R.id.button_0);
		m_btns[1] = (Button) findViewById(R.id.button_1);
		// Splits the screen width evenly between the two tabs; with mViewWidth 801 each gets 400
		// and the remainder pixel is dropped.
		int width = mMyApp.mViewWidth/m_btns.length;
		ViewGroup.LayoutParams params = m_btns[0].getLayoutParams();
		params.width = width;
		m_btns[0].setLayoutParams(params);
		m_btns[0].setOnClickListener(clickListener);
		m_btns[0].setTextColor(Color.WHITE);
		// Tab 0 starts highlighted to match mLastNavSel below; tab 1 keeps its layout background
		// until clickTab changes it.
		m_btns[0].setBackgroundResource(R.drawable.sh_trade_bt1h);
		
		params = m_btns[1].getLayoutParams();
		params.width = width;
		m_btns[1].setLayoutParams(params);
		m_btns[1].setOnClickListener(clickListener);
		m_btns[1].setTextColor(Color.BLACK);
		
		mLastNavSel = m_btns[0];
		
		tab_0 = (View) findViewById(R.id.tab_0);
		tab_1 = (View) findViewById(R.id.tab_1);
		
		// 上部ListView，选中背景透明
	    adapter_up = new UpSimpleAdapter(mContext);
	    listview_up  = (ListView) findViewById(R.id.listview_up);
	    listview_up.setAdapter(adapter_up);  
	    // 为ListView对象添加事件响应监听器
        listview_up.setOnItemClickListener(up_OnItemClickListener);
        // The built-in selector is made transparent because UpSimpleAdapter draws the chosen row
        // itself from up_listview_position.
        listview_up.setSelector(new ColorDrawable(Color.TRANSPARENT));
	    
	    adapter_down = new DownSimpleAdapter(mContext);
	    listview_down  = (ListView) findViewById(R.id.listview_down);
	    listview_down.setAdapter(adapter_down);  
	    // DownSimpleAdapter reports every row disabled, so ListView does not deliver item clicks
	    // to this listener.
	    listview_down.setOnItemClickListener(down_OnItemClickListener);
	    
	    // ListView界面
	    models = new ArrayList<Stock>();
	    listview = (SimpleHVListView) this.findViewById( R.id.HV_ListView);
        listview.setOnItemClickListener( onItemClickListener );
	    
	    // 申购记录
	    models_sgjl = new ArrayList<Stock>();
        listview_sgjl = (SimpleHVListView_SGJL) this.findViewById( R.id.HV_ListView_SGJL);
        listview_sgjl.setOnItemClickListener( onItemClickListener_SGJL);       
		
		// 证券代码
        tvs[0] = (EditText) this.findViewById(R.id.simple_text_0);
		
		// 证券名称
		tvs[1] = (EditText) this.findViewById(R.id.simple_text_1); 		
		// 融资总数
		tvs[2] = (EditText) this.findViewById(R.id.simple_text_2);
		// 融资比例
		tvs[3] = (EditText) this.findViewById(R.id.simple_text_3); 
		// 申请费用
		tvs[4] = (EditText) this.findViewById(R.id.simple_text_4); 
		// 发行价
		tvs[5] = (EditText) this.findViewById(R.id.simple_text_5);
		// 申购数量
		tvs[6] = (EditText) this.findViewById(R.id.simple_text_6);
		// 申购金额
		tvs[7] = (EditText) this.findViewById(R.id.simple_text_7);
		// 资金余额
		tvs[8] = (EditText) this.findViewById(R.id.simple_text_8);
		// 最大申购数量
		tvs[9] = (EditText) this.findViewById(R.id.simple_text_9);		
		// 申购数量为1手的倍数
		tvs[10] = (EditText) this.findViewById(R.id.simple_text_10);
		// 现金申购和融资申购
	    spinner = (Spinner) findViewById(R.id.simple_spinner);
	    IPOSGLBList = new ArrayList<IPOSGLB>();     
	    IPOSGLBList.add(new IPOSGLB(1,"现金申购"));
	    IPOSGLBList.add(new IPOSGLB(2,"融资申购"));      
	    // ArrayAdapter shows each IPOSGLB through its toString().
	    ArrayAdapter<IPOSGLB> adapter = new ArrayAdapter<IPOSGLB>(this,android.R.layout.simple_spinner_item, IPOSGLBList);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adapter);
	    spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {  
	           // Also fires for the spinner's initial selection, so mMyApp.getCurIPO() must
	           // already return an object here.
	           public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	        	    index = position;
	        	    // Cash mode: total and ratio are emptied and locked, and the fee shown is the
	        	    // cash fee.
	        	    if (position == 0) {
	        	    	// 返回现金申购的逻辑
	        	    	tvs[2].setText("");
	        	    	tvs[2].setEnabled(false);
	        	    	tvs[3].setEnabled(false);
	        	    	tvs[3].setText("");
	        	    	tvs[4].setText(mMyApp.getCurIPO().XJSQFY);
	        	    	
	        	    } else if (position == 1){
	        	    	tvs[2].setEnabled(true);
	        	    	tvs[3].setEnabled(true);
	        	    	// Writing the ratio fires textWatcher3, which already derives the total
	        	    	// when an amount is present; the lines below derive it again.
	        	    	tvs[3].setText(mMyApp.getCurIPO().YXRZBL);
	        	    	tvs[4].setText(mMyApp.getCurIPO().RZSQFY);
	        	    	
	        	    	String rzbl = tvs[3].getText().toString();
	        			String sgje = tvs[7].getText().toString();
	        			// Without ratio or amount the total field keeps whatever it held; nothing
	        			// is cleared in financing mode.
	        			if (rzbl.length()==0 || sgje.length()==0) {
	        				return;
	        			}
	        			
	    				float iRZBL = Float.parseFloat(rzbl);
	    				float iSGJE = Float.parseFloat(sgje);
	    			
	    				// 申购融资金额= 申购金额 * 申购融资比例*%
	    				float iRZZS = iRZBL * iSGJE / 100;
	    				// Total = ratio × amount ÷ 100; ratio 50 and amount 20000.00 give 10000.0,
	    				// shown as "10000.000". This write fires textWatcher2, which writes the
	    				// ratio back as "50.000".
	    				tvs[2].setText(formatString(String.valueOf(iRZZS)));
	        	    }
	            }
	           public void onNothingSelected(AdapterView<?> arg0) {
	           }
	         }); 
	    
	    // 申购金额计算
	    // 申购数量输入事件
        tvs[6].addTextChangedListener(new TextWatcher() {
          	 
          	 public void afterTextChanged(Editable s) {
          	 }
          	 public void beforeTextChanged(CharSequence s, int start, int count,
          	         int after){ 
          	  }
          	 
          	 // 申购数量
          	int number;
          	 // Derives the amount from the typed quantity using the first purchase tier as the
          	 // price basis: amount = quantity × GMJE ÷ GMSL. Tier 500 shares for 5050.50 and
          	 // quantity 1000 give 10101.0, shown as "10101.00". The field number lives on this
          	 // watcher object and keeps the last parsed quantity.
          	 public void onTextChanged(CharSequence s, int start, int before, int count) {   
          		 
          	     String temp = s.toString();  
          	        // 计算申购金额
          	        String GMSL = "0"; //申购数量
          	        String GMJE = "0"; //申购金额
          	        
          	        // An empty quantity counts as 0, so with tiers loaded the amount becomes 0.0,
          	        // which the pattern prints as ".00".
          	        if (temp.length() == 0) {
          				number =0;
          			} else {
          				number = Integer.parseInt(temp);
          			}
          	        
          	        // With no tiers loaded GMSL stays "0", the guard below skips the update, and
          	        // the amount field keeps its old value.
          	        if(IPOGMFAList.size() > 0) {
          	        	IPOGMFA instance = IPOGMFAList.get(0);
          	        	GMSL = instance.GMSL;
          	        	GMJE = instance.GMJE;
          			}
          	        
          	        int iGMSL = Integer.parseInt(GMSL);
          	        double dGMJE = Double.parseDouble(GMJE);
          	        
          	        // Prevents a division by zero when the tier quantity is 0.
          	        if(iGMSL != 0) {
          	    		// 申购金额
          	    		double result = number * dGMJE / iGMSL;
          	    		
          	    		// pattern is declared near the end of the class, but field initializers
          	    		// run at construction, before any text can change.
          	    		tvs[7].setText(convertNumberToString(result,pattern));
          	    		
          	    		
          	    		// 如果为融资申购则更新融资比例
          	    		if (spinner.getSelectedItemPosition() != 0) {
          	    			// Financing only: the total follows the new amount. Writing tvs[2]
          	    			// fires textWatcher2, which rewrites the ratio in three-decimal form,
          	    			// e.g. 90 becomes "90.000".
          	    			String rzbl = tvs[3].getText().toString();
          	    			String sgje = tvs[7].getText().toString();
          	    			
          	    			if (rzbl.length()==0 || sgje.length()==0) {
          	    				return;
          	    			}
          	    			
          	    			float iRZBL = Float.parseFloat(rzbl);
          	    			float iSGJE = Float.parseFloat(sgje);
          	    	
          	    			// 申购融资金额= 申购金额 * 申购融资比例*%
          	    			float iRZZS = iRZBL * iSGJE / 100;
          	    	
          	    			tvs[2].setText(formatString(String.valueOf(iRZZS)));
          	    		}
          	        }
          	     }
        	});
        // These two watchers update each other's field and detach both before writing, so neither
        // triggers the other in a loop.
        tvs[2].addTextChangedListener(textWatcher2);
        tvs[3].addTextChangedListener(textWatcher3);
    
    // Add listener
    apply = (Button) findViewById( R.id.apply );
	// All five buttons share buttonClickListener, which dispatches on view id.
	apply.setOnClickListener( buttonClickListener );
	
	reset = (Button) findViewById( R.id.reset );
	reset.setOnClickListener( buttonClickListener );
	
	btn_cd = (Button) findViewById( R.id.btn_cd );
	btn_cd.setOnClickListener( buttonClickListener );
	
	btn_gd = (Button) findViewById( R.id.btn_gd );
	btn_gd.setOnClickListener( buttonClickListener );
	
	btn_date = (Button) findViewById( R.id.btn_date );
	btn_date.setOnClickListener( buttonClickListener );
	
	tv_startdate = (TextView) findViewById( R.id.tv_startdate );
	tv_enddate = (TextView) findViewById( R.id.tv_enddate );
	
	// Panel whose top margin AsynMove animates.
	layout_need_move = (View) findViewById(R.id.layout_need_move);
	}
	
	/**
	 * Long toast centred on screen; used for every validation message.
	 */
	private void showToast(String message) {
		Toast t = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
	
	// 弹出撤单确认对话框
	private void doCD(final IPOSGJL curIPOSGJL) {	
		// A CGBZ of 0 marks a record that cannot be cancelled or amended; btn_gd checks the same
		// flag before amending.
		if (curIPOSGJL.CGBZ == 0) {
			showToast("不可撤改！");
			return;
		}
		// Dialog text in order: title, code, name, quantity, type label (MMLB 1 shows the cash
		// label, anything else financing), prompt.
		String values[] = new String[] {"IPO撤单", curIPOSGJL.ZQDM, 
				curIPOSGJL.ZQMC,
				curIPOSGJL.SGSL, 
				(curIPOSGJL.MMLB == 1)?IPOSGLBList.get(0).value:IPOSGLBList.get(1).value,
				"您确认撤单吗？"};
		final IPODialog dialog = new IPODialog(getParent(), R.style.Theme_NoTitleSettingDialog, values);
		dialog.show();
		dialog.setOnApplyButtonClickLisener(new IPODialog.OnApplyButtonClickLisener() {
			@Override
			public void onApply() {
				// Set before the request so that the OK button of the resulting 201 dialog reloads
				// the records list.
				action = ACTION_CD;
				
				// Sends the record's own stored values, not the form fields, identified by its
				// WTBH.
				Request167(curIPOSGJL.WTBH, 
						curIPOSGJL.ZQDM, 
						curIPOSGJL.MMLB, 
						curIPOSGJL.SQFY, 
						curIPOSGJL.SGSL, 
						curIPOSGJL.SGJE, 
						curIPOSGJL.RZZS,
						curIPOSGJL.RZBL);				
			}
		});
	}
	
	// 弹出修改对话框
	private void doGD(final IPOSGJL curIPOSGJL) {
		// Reached from the apply button in amend mode; curIPOSGJL can be null if no record row was
		// ever tapped.
		if (curIPOSGJL == null) {
			L.i("tag", "Sorry,we made a big bug here.");
			return;
		}

		//库存股票代码
		String ZQDM = tvs[0].getText().toString();
		// Same checks as validateInput, except that the code only has to be non-empty rather than
		// at least five characters.
		if (ZQDM.length() == 0) {
			showToast("请先选择需要申购的证券。");
			return;
		}
		// 申购类别
		int SGLB = IPOSGLBList.get(index).key;
		// 融资总数0忽略
		String RZZS = tvs[2].getText().toString();
		// Financing total and ratio are required only for type key 2.
		if (RZZS.length() == 0 && SGLB == 2) {
			showToast("请输入融资总数。");
			return;
		}

		// 融资比例
		String RZBL = tvs[3].getText().toString();
		if (RZBL.length() == 0 && SGLB == 2) {
			showToast("请输入融资比例。");
			return;
		}

		// 申购数量
		String SGSL = tvs[6].getText().toString();
		if (SGSL.length() == 0) {
			showToast("请输入需要申购数量。");
			return;
		}
		
		// Code comes from the record being amended; name, quantity and type come from the form.
		String values[] = new String[] {"IPO改单", curIPOSGJL.ZQDM, 
				tvs[1].getText().toString(),
				tvs[6].getText().toString(), 
				IPOSGLBList.get(index).value ,
				"您确认改单吗？"};
		IPODialog dialog = new IPODialog(getParent(), R.style.Theme_NoTitleSettingDialog, values);
		dialog.show();
		dialog.setOnApplyButtonClickLisener(new IPODialog.OnApplyButtonClickLisener() {
			@Override
			public void onApply() {
				// 申购类别
				int SGLB = IPOSGLBList.get(index).key;
				// 融资总数0忽略
				String RZZS = tvs[2].getText().toString();
				// 融资比例
				String RZBL = tvs[3].getText().toString();
				// 申购数量
				String SGSL = tvs[6].getText().toString();
				// 申购金额
				String SGJE = tvs[7].getText().toString();
				// 申购费用
				String SGFY = tvs[4].getText().toString();				
				
				// Values are read again when the user confirms, then sent with the record's WTBH
				// so the server amends that entry.
				Request166(curIPOSGJL.WTBH, curIPOSGJL.ZQDM, 
						SGLB, SGFY, SGSL, SGJE, RZZS, RZBL);					
			}
		});
	}
	
	// 清空申购界面
	public void doReset() {
		// Cash is selected first, then every form field, both tier and rate lists, the current IPO
		// and the table selection are cleared.
		spinner.setSelection(0);		
		tvs[0].setText("");		
		tvs[1].setText("");		
		tvs[2].setText("");		
		tvs[3].setText("");
		tvs[4].setText("");		
		tvs[5].setText("");
		tvs[6].setText("");	
		tvs[7].setText("");	
		tvs[8].setText("");
		tvs[9].setText("");
		tvs[10].setText("");
		
		// The adapters read these lists directly, so clearing them and notifying is enough to
		// redraw the lists empty.
		IPOGMFAList.clear();
	    listview_up.setVisibility(View.GONE);
	    adapter_up.notifyDataSetChanged();
	    listview_up.setVisibility(View.VISIBLE);
	    
	    IPORZLLList.clear();
	    listview_down.setVisibility(View.GONE);
	    adapter_down.notifyDataSetChanged();
	    listview_down.setVisibility(View.VISIBLE);
	    
        // Resets the application's current IPO, which the IPO row click compares against to skip
        // repeated queries.
        mMyApp.getCurIPO().reset();
        // -1 means no IPO row chosen.
        mLastSel_listview = -1;
        listview.setSelection(-1);
	}
	
	/**
	 * Reached only after validateInput passed; the request is sent only if the user confirms the
	 * summary dialog.
	 */
	private void doApply() {
		String values[] = new String[] {"IPO申购", tvs[0].getText().toString(), 
				tvs[1].getText().toString(),
				tvs[6].getText().toString(), 
				IPOSGLBList.get(index).value ,
				"您确认申购吗？"};
		IPODialog dialog = new IPODialog(getParent(), R.style.Theme_NoTitleSettingDialog, values);
		dialog.show();
		dialog.setOnApplyButtonClickLisener(new IPODialog.OnApplyButtonClickLisener() {
			@Override
			public void onApply() {
				doSG();										
			}
		});
	}
	
	/**
	 * Reads the form when the user confirms. Request165 takes its arguments in a different order
	 * from Request166 and Request167: code, type, total, ratio, quantity, amount, fee.
	 */
	private void doSG() {
		//库存股票代码
		String ZQDM = tvs[0].getText().toString();
		
		// 申购类别
		int SGLB = IPOSGLBList.get(index).key;
		// 融资总数0忽略
		String RZZS = tvs[2].getText().toString();
		
		// 融资比例
		String RZBL = tvs[3].getText().toString();		
		// 申购数量
		String SGSL = tvs[6].getText().toString();
		// 申购金额
		String SGJE = tvs[7].getText().toString();
		// 申购费用
		String SGFY = tvs[4].getText().toString();
	
		//请求申购接口
		Request165(ZQDM, SGLB, RZZS, RZBL, SGSL, SGJE, SGFY);
	}
	
	/**
	 * Returns null if the pattern is invalid. With "############.00" there is no forced integer
	 * digit: 1234.5 gives "1234.50" and 0.5 gives ".50".
	 */
	public static String convertNumberToString(Number value, String pattern) {
        String s = null;
        try {
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            s = decimalFormat.format(value);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return s;
	}
	
	/**
	 * Null or empty input returns null; unparsable input returns "0.000"; otherwise three
	 * decimals. Parsing is in float, so "12345678.9" becomes 12345679 and prints "12345679.000".
	 */
	public String formatString(String str) {
        float res;
		String s=null;
		if (str!=null && str.length()>0)
		{
			try {
				res = Float.parseFloat(str);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return "0.000";
			}
			 DecimalFormat df = new DecimalFormat("0.000");  
			 s = df.format(res);
		}
		return s;
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();        
    }
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
	/**
	 * Each resume refreshes the IPO list for the current range; the text shown is exactly what is
	 * sent.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        // 加载数据
		tv_enddate.setText(simpleDateFormat.format(calendar_end.getTime()));
    	tv_startdate.setText(simpleDateFormat.format(calendar_start.getTime()));
		String startDate = tv_startdate.getText().toString();
		String endDate = tv_enddate.getText().toString();
        Request160(startDate, endDate);
    }
	 
	private OnClickListener buttonClickListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.apply: {
				// The label "改单" is the amend-mode marker set by btn_gd; in that mode the button
				// amends curIPOSGJL instead of subscribing.
				if(apply.getText().equals("改单")){
					doGD(curIPOSGJL);
					return;
				}
				if (!validateInput()) {		
	    			return;
	    		}
				
				// When the application flag is 1, an extra alert must be accepted before the
				// summary dialog appears.
				if(QLMobile.showIPOAlertDialog == 1) {
					IPOAlertDialog dialog = new IPOAlertDialog(getParent(), R.style.Theme_NoTitleAlertDialog);
					dialog.setOnApplyButtonClickLisener(new IPOAlertDialog.OnApplyButtonClickLisener() {
						@Override
						public void onApply() {
							doApply();										
						}
					});
					dialog.show();
				} else {
					doApply();	
				}
				break;
			}
			
			case R.id.reset: {
				doReset();				
				break;
			}
			case R.id.btn_date: {
				// Seeds the dialog with the current range; the month is Calendar's zero-based
				// value, and onDateSet writes back the same form.
				DatePickerDialog mDatePickerDialog = new DatePickerDialog(getParent(),
						calendar_start.get(Calendar.YEAR),
		    			calendar_start.get(Calendar.MONTH),
		    			calendar_start.get(Calendar.DAY_OF_MONTH),
					    calendar_end.get(Calendar.YEAR),
		    			calendar_end.get(Calendar.MONTH),
		    			calendar_end.get(Calendar.DAY_OF_MONTH));
		    	mDatePickerDialog.setOnDateSetListener(onDateSetListener);					
					mDatePickerDialog.show();
					
				break;
			}
			case R.id.btn_cd: {
				// Both record buttons first require a non-empty records list on the application
				// object.
				if (mMyApp.getIPOSGJLList().size() == 0) {
					showToast("无记录！");
					return;
				}				

				// A record must have been chosen in the records table.
				if (curIPOSGJL == null
	    				|| curIPOSGJL.ZQDM.length() == 0) {
					showToast("请选择需要修改的记录！");
					return;
				}
				doCD(curIPOSGJL);
				break;
			}
			case R.id.btn_gd: {
				if (mMyApp.getIPOSGJLList().size() == 0) {
					showToast("无记录！");
					return;
				}
				
				if (curIPOSGJL == null
	    				|| curIPOSGJL.ZQDM.length() == 0) {
					showToast("请选择需要修改的记录！");
					return;
				}

				if (curIPOSGJL.CGBZ == 0) {
					showToast("不可撤改！");
					return;
				}
				// Amend flow: mark ACTION_GD, switch to tab 0 through the tab button's own click
				// path, relabel apply, and fetch the IPO detail. The 161 reply then calls
				// updateIPODetail, which copies the record into the form and clears action.
				action = ACTION_GD;
				
				m_btns[0].performClick();// 点击申购按钮
				apply.setText("改单");
				// 请求证券代码相关信息，将修改内容填入
				Request161(curIPOSGJL.ZQDM);
				break;
			}
			default:
				break;
			}	
		}
	};
	
	/**
	 * Stores both picked dates, refreshes the labels and requests the IPO list for the new range.
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener  = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(int start_year, int start_monthOfYear, int start_dayOfMonth, int end_year, int end_monthOfYear, int end_dayOfMonth) {
            calendar_start.set(Calendar.YEAR, start_year);
            calendar_start.set(Calendar.MONTH, start_monthOfYear);
            calendar_start.set(Calendar.DAY_OF_MONTH, start_dayOfMonth);

            calendar_end.set(Calendar.YEAR, end_year);
            calendar_end.set(Calendar.MONTH, end_monthOfYear);
            calendar_end.set(Calendar.DAY_OF_MONTH, end_dayOfMonth);
            
            tv_startdate.setText(simpleDateFormat.format(calendar_start.getTime()));       
            tv_enddate.setText(simpleDateFormat.format(calendar_end.getTime()));  
            
            String startDate = tv_startdate.getText().toString();
    		String endDate = tv_enddate.getText().toString();
            Request160(startDate, endDate);
        }
    };
	
	// 融资总数输入事件
	private TextWatcher textWatcher2 = new TextWatcher()
	{
		// 输入前的事件
		public void beforeTextChanged(CharSequence s, int start, int before, int count) 
		{
		}
		// 输入时的事件
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			// 如果为融资申购则更新融资比例
			if (spinner.getSelectedItemPosition() != 0) {
				// Both watchers are detached so that writing tvs[3] below does not fire
				// textWatcher3, which would write tvs[2] and call this again. Every return path
				// re-attaches them.
				tvs[2].removeTextChangedListener(textWatcher2);
				tvs[3].removeTextChangedListener(textWatcher3);
				
				String rzzs = s.toString();
				String sgje = tvs[7].getText().toString();
				
				// Nothing to derive without both total and amount.
				if (s.length()==0 || sgje.length()==0) {
					tvs[2].addTextChangedListener(textWatcher2);
	    			tvs[3].addTextChangedListener(textWatcher3);
					return;
				}
				
				float iRZZS;
				float iSGJE;
				try {
					iRZZS = Float.parseFloat(rzzs);
					iSGJE = Float.parseFloat(sgje);
				} catch (NumberFormatException e) {
					tvs[2].addTextChangedListener(textWatcher2);
					tvs[3].addTextChangedListener(textWatcher3);
					return;
				}
				
				// A zero amount would divide by zero below, so the ratio is left alone.
				if(iSGJE == 0) {
					tvs[2].addTextChangedListener(textWatcher2);
					tvs[3].addTextChangedListener(textWatcher3);
					return;
				}
		
				// 申购融资比例 = 申购融资总数 / 申购金额 * %
				float iRZBL = 100 * iRZZS / iSGJE;
				
				// Ratio = 100 × total ÷ amount; total 9000 and amount 10000 give 90.0, shown as
				// "90.000".
				tvs[3].setText(formatString(String.valueOf(iRZBL)));
				
				tvs[2].addTextChangedListener(textWatcher2);
				tvs[3].addTextChangedListener(textWatcher3);
			}
		}
		// 输入完成的事件
		public void afterTextChanged(Editable s) 
		{	
		}
	};
	
	// 融资比例输入事件
	private TextWatcher textWatcher3 = new TextWatcher()
	{
		// 输入前的事件
		public void beforeTextChanged(CharSequence s, int start, int before, int count) 
		{
		}
		// 输入时的事件
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			// 如果为融资申购则更新融资总数
			if (spinner.getSelectedItemPosition() != 0) {
				// Same detach and re-attach pattern as textWatcher2, so the write to tvs[2] does
				// not bounce back here.
				tvs[2].removeTextChangedListener(textWatcher2);
				tvs[3].removeTextChangedListener(textWatcher3);
				
				String rzbl = s.toString();
				String sgje = tvs[7].getText().toString();
				
				if (rzbl.length()==0 || sgje.length()==0) {
					tvs[2].addTextChangedListener(textWatcher2);
	    			tvs[3].addTextChangedListener(textWatcher3);
					return;
				}
				
				float iRZBL;
				float iSGJE;
				try {
					iRZBL = Float.parseFloat(rzbl);
					iSGJE = Float.parseFloat(sgje);
				} catch (NumberFormatException e) {
					tvs[2].addTextChangedListener(textWatcher2);
					tvs[3].addTextChangedListener(textWatcher3);
					return;
				}
		
				// 申购融资金额= 申购金额 * 申购融资比例*%
				float iRZZS = iRZBL * iSGJE / 100;
				
				// Total = ratio × amount ÷ 100; ratio 50 and amount 10101.00 give 5050.5, shown as
				// "5050.500". No zero check is needed since the amount only multiplies.
				tvs[2].setText(formatString(String.valueOf(iRZZS)));
				
				tvs[2].addTextChangedListener(textWatcher2);
				tvs[3].addTextChangedListener(textWatcher3);
			}
		}
		// 输入完成的事件
		public void afterTextChanged(Editable s) 
		{	
		}
	};
	
	

	
	/**
	 * 面板打开、关闭状态的回调，由调用者实现
	 */
	public static interface OnPanelStatusChangedListener {

		/**
		 * Called from AsynMove.onProgressUpdate when a listener has been set through
		 * setOnPanelStatusChangedListener.
		 */
		public void onPanelOpened();

		public void onPanelClosed();
	}
	
	// 申购、申购记录tab的点击事件
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			clickTab(v);
		}

	};
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * touch the views directly.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			{
				switch (msg.what) {
				case 104: {
					closeProgress();
					
					mMyApp.procReLogin(mMyApp.mHK_TradeKeepActivity.getParent(), msg);
				}
					break;
				case 200:
				{
					// For arg1, the IPO pick chain is 161 → funds (2) → 163 → 164. Only 164 closes
					// the progress dialog, so one dialog covers the whole chain.
					switch (msg.arg1) {
					
					// 查询资金返回
					case 2: {
						// Shows the balance for the IPO's currency BZ from the cached account
						// info, then asks for purchase tiers.
						AccountInfo.MoneyInfo mi = mMyApp.m_AccountInfo
								.getMoneyInfo(mMyApp.getCurIPO().BZ);
						if (mi != null) {
							tvs[8].setText(mi.zjye);
						}
						
						//查询IPO买方份额
						Request163(mMyApp.getCurIPO().ZQDM);
						break;
					}
					// 160 IPO列表
					case 160: {
						// Reply to Request160: rebuild the IPO table from the application's list.
						closeProgress();
						//更新IPO列表table界面
						createOrUpdateTableContent();
						
						break;
					}
					// 161 查询证券详细信息
					case 161: {
						// 更新相关信息
						updateIPODetail(mMyApp.getCurIPO());
						//查询资金情况
						RequestMoney();
						break;
					}
					// 162 IPO申购记录
					case 162: {
						// Reply to Request162: rebuild the records table.
						closeProgress();
						createOrUpdateSGJLTableContent();
						//更新IPO申购记录table界面
						break;
					}
					// 163 查询IPO买方份额
					case 163: {
						// Tiers are loaded first, then the financing-rate query follows.
						updateIPOGMFA(mMyApp.getCurIPO());
						//查询IPO融资利率
						Request164(mMyApp.getCurIPO().ZQDM);						
						break;
					}
					// 164 查询IPO融资利率
					case 164: {
						// End of the chain, so the dialog opened at 161 is closed here.
						closeProgress();
						updateIPORZLL(mMyApp.getCurIPO());
						break;
					}
					default:
						break;
					}
				}
					
					break;
					
				case 201:
				{
					closeProgress();
					
					// Result text of a subscribe, amend or cancel is shown in a dialog on the
					// parent activity.
					String message = (String) msg.obj;
					
					L.i("tag", "message=" + message);
					
					Dialog d = new AlertDialog.Builder(getParent())
				       .setTitle("信息")
				       .setMessage(message)
				       .setIcon(android.R.drawable.ic_dialog_info)    	
				       .setPositiveButton("确定",
				        new DialogInterface.OnClickListener() {        			
				     	        public void onClick(DialogInterface dialog, int which) {
				     	        	dialog.dismiss();
				     	        	
				     	        	// After a confirmed cancel the records list is reloaded, which
				     	        	// also opens a new progress dialog.
				     	        	if(action == ACTION_CD) {
					     	        	Request162("");
					     	        	action = ACTION_NONE;
				     	        	}
				     	        }
				   }).create();
					
				   d.show();
					
					
					break;
				}
				// Codes 202 to 204 only end the wait.
				case 202:
					closeProgress();
					break;
					
				case 203:
					closeProgress();
					break;
					
				case 204:
					closeProgress();
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	
	// 查询资金情况
	private void RequestMoney() {
		//请求信息
    	mMyApp.mTradeNet.setMainHandler(mHandler);
    	// No showProgress here: this runs in the middle of the 161 chain, while that dialog is
    	// still up.
    	mMyApp.mTradeNet.Request_QueryMoney();
	}
	
	// 按日期范围请求数据
	private void Request160(String startDate, String endDate) {
		 showProgress();
    	 // The network object is held by the application, so each request sets this screen's
    	 // handler again before sending, to get the reply routed here.
    	 mMyApp.mTradeNet.setMainHandler(mHandler);
    	 mTradeNet.Request_Query160(startDate, endDate);
	}
	
	private void Request161(String ZQDM) {
		 showProgress();
		 //请求证券代码相关信息
    	 mMyApp.mTradeNet.setMainHandler(mHandler);
    	 mTradeNet.Request_Query161(ZQDM);
	}
	
	private void Request163(String ZQDM) {
		 showProgress();
		 //请求证券买方份额相关信息
    	 mMyApp.mTradeNet.setMainHandler(mHandler);
    	 mTradeNet.Request_Query163(ZQDM);
	}
	
	private void Request164(String ZQDM) {
		 showProgress();
		 //请求证券融资利率相关信息
    	 mMyApp.mTradeNet.setMainHandler(mHandler);
    	 mTradeNet.Request_Query164(ZQDM);
	}
	
	private void Request162(String ZQDM) {
		 showProgress();
		 //请求申购记录
    	 mMyApp.mTradeNet.setMainHandler(mHandler);
    	 // Every call in this class passes an empty code.
    	 mTradeNet.Request_Query162(ZQDM);
	}
	
	private void clickTab(View v) {
		// Tapping the tab that is already active does nothing, so the records query runs only when
		// actually switching.
		if (v == mLastNavSel) {
			return;
		}

		// Once in VIEW_IPO_ERROR every further tab click is ignored.
		if (mViewIndex == -1) {
			return;
		}
		
		// 恢复上一个按钮的普通背景
		if (mLastNavSel == m_btns[0]) {
			// Restores the plain background: bt1 for the left tab, bt3 for the right, bt2 for
			// anything else.
			mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt1);
		} else if (mLastNavSel == m_btns[1]) {
			mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt3);
		} else {
			mLastNavSel.setBackgroundResource(R.drawable.sh_trade_bt2);
		}
		((Button) mLastNavSel).setTextColor(Color.BLACK);

		// 切换成高亮视图
		if (v == m_btns[0]) {
			v.setBackgroundResource(R.drawable.sh_trade_bt1h);
			mViewIndex = VIEW_IPO_SG;
			
			tab_0.setVisibility(View.VISIBLE);
			tab_1.setVisibility(View.GONE);
		} else if (v == m_btns[1]) {
			// Opening the records tab reloads them every time.
			v.setBackgroundResource(R.drawable.sh_trade_bt3h);
			mViewIndex = VIEW_IPO_SGJL;
			
			tab_0.setVisibility(View.GONE);
			tab_1.setVisibility(View.VISIBLE);
			
			// 请求信息
			Request162("");
			
		} else {
			v.setBackgroundResource(R.drawable.sh_trade_bt2h);
			mViewIndex = VIEW_IPO_ERROR;
			
			tab_0.setVisibility(View.GONE);
			tab_1.setVisibility(View.GONE);
			
		}
		((Button) v).setTextColor(Color.WHITE);
		// Remembered so the next click can restore this button.
		mLastNavSel = v;

		// Animation
		changeViewAnimation(mViewIndex);
	}
	
	private void changeViewAnimation(int index) {
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so this activity's default key handling, such as
		// Back finishing it, is skipped and the key is reported as unhandled.
		return false;
	}
	
    // 屏幕方向变换时回调到这里       	
    public   void   onOwnConfigurationChanged(Configuration newConfig)   
    {   
        // Rebuilds the screen for the new orientation. Row, spinner position and the four derived
        // fields are saved first because initViews rebinds every view. initValues refills from
        // application data, and resetValues then puts the saved input back on top.
        super.onConfigurationChanged(newConfig);  
     // 重新加载界面，保留已输入的内容
    	int rowIndex=listview.getPosition();
    	int position=spinner.getSelectedItemPosition();
    	String tv2=tvs[2].getText().toString();
    	String tv3=tvs[3].getText().toString();
    	String tv6=tvs[6].getText().toString();
    	String tv7=tvs[7].getText().toString();
    	
    	// A fresh inflate picks up layout resources for the new configuration.
    	View view = LayoutInflater.from(getParent()).inflate(R.layout.hk_trade_ipo, null);
    	setContentView(view);
	
    	initViews();
    	initValues();
        resetValues(rowIndex, position, tv2, tv3,tv6,tv7);  
        // mViewIndex survives initViews while the tab highlight restarts on tab 0, so re-clicking
        // the records tab shows it again and reloads the records.
        if(m_btns[1]!=null && mViewIndex==VIEW_IPO_SGJL)
        {
        	clickTab(m_btns[1]);
        	
        }
   }
    
    
    
    /**
     * Rebuilds the IPO table and the detail form from data the application already holds, without
     * network requests.
     */
    private void initValues() {
    	 // IPO列表
    	createOrUpdateTableContent();
    	// 申购信息界面
    	updateIPODetail(mMyApp.getCurIPO());
	}

	/**
	 * Each write below fires the watchers, which recompute neighbouring fields; tvs[7] is written
	 * last so the saved amount wins over any recomputed one.
	 */
	private void resetValues(int rowIndex, int position,String tv2,String tv3,String tv6,String tv7) {
		L.e("HK_TradeIPOActivity", "resetValues--->rowIndex = " + rowIndex);
		listview.setSelection(rowIndex);
    	spinner.setSelection(position);
    	tvs[2].setText(tv2);    	
		tvs[3].setText(tv3);
		tvs[6].setText(tv6);	
		tvs[7].setText(tv7);	
		//资金余额
		AccountInfo.MoneyInfo mi = mMyApp.m_AccountInfo
				.getMoneyInfo(mMyApp.getCurIPO().BZ);
		// Balance comes from the cached account info, not a new request.
		if (mi != null) {
			tvs[8].setText(mi.zjye);
		}
		
		
		tv_enddate.setText(simpleDateFormat.format(calendar_end.getTime()));
    	tv_startdate.setText(simpleDateFormat.format(calendar_start.getTime()));
    	
	}

    /**
     * Row index last picked in the IPO table; -1 when none.
     */
    private int mLastSel_listview = -1;
	private int NULL =-10001;

    // 生成table content
 	private void createOrUpdateTableContent() 
 	{
 		// Clears models and the table, then adds one row per IPO in the application's list. Cell 0
 		// is always the code, and the remaining cells follow the order of the table's right-hand
 		// headers.
 		long start = System.currentTimeMillis();
 		models.clear();
 		listview.clearTableData();

 		width = 100;

 		int textColor = Color.BLACK;

 	    int cols = listview.getTotalCols();
 	    int count = listview.getRightCols();
 	    // ArrayList.clone is a shallow copy, so the loop walks a fixed snapshot of the list while
 	    // sharing the IPO objects.
 	    ArrayList<IPO> IPOList = (ArrayList<IPO>)mMyApp.getIPOList().clone();
 	    
 	    int size = IPOList.size();
 	    // getTotalCols() must be at least 10, since indexes 0 to 9 are written below for every
 	    // row.
 	    FieldStyle[] styles = new FieldStyle[cols];
 	    for (int i=0; i<size; i++) 
 	    {
 	    	IPO ipo = IPOList.get(i);
 			Stock d = new Stock(cols);
 			
 			// The array is reused, but every slot is reassigned each row, so each Stock holds its
 			// own FieldStyle objects.
 			styles[0] = new FieldStyle( 0, ipo.ZQDM, textColor, NULL,textSize, NULL, 100 , align, NULL, NULL);
			styles[1] = new FieldStyle(1, ipo.ZQMC, textColor, NULL, textSize, NULL, 100, align, NULL, NULL);
			styles[2] = new FieldStyle(2, ipo.FXJ, textColor, NULL, textSize, NULL,100 , align, NULL, NULL);
			styles[3] = new FieldStyle(3, ipo.RZSQFY, textColor, NULL, textSize, NULL, 100, align, NULL, NULL);
			styles[4] = new FieldStyle(4, ipo.YSRZLL, textColor, NULL, textSize, NULL, 100, align, NULL, NULL);
			styles[5] = new FieldStyle(5, ipo.XJSQFY, textColor, NULL, textSize, NULL, 100, align, NULL, NULL);
			styles[6] = new FieldStyle(6, ipo.SGKSRQ, textColor, NULL, textSize, NULL, 100, align, NULL, NULL);
			styles[7] = new FieldStyle(7, ipo.SSRQ, textColor, NULL, textSize, NULL, 100, align, NULL, NULL);
			styles[8] = new FieldStyle(8, ipo.SGJSRQ, textColor, NULL, textSize, NULL, 100, align, NULL, NULL);
			styles[9] = new FieldStyle(9, ipo.RZJZRQ, textColor, NULL, textSize, NULL, 100,align, NULL, NULL);
  
  
 			
 			d.list.add(styles[0]);	
 	    	for(int j=0;j<count;j++)
 	    	{	
 	    		// The header's id picks which field fills this cell; every id must be below 10.
 	    		int id=SimpleHVListView.titleStyleRight[j].getId();
 	    		d.list.add(styles[id]);
 	    	}    	
 	    	
 	    	int start_pos= listview.getStartPos();
 	    	
 	    	// Since models was emptied above, with a non-negative start position each pass appends
 	    	// a new row.
 	    	if (start_pos + i < models.size())
 	    	{
 	    		models.set(start_pos + i, d);
 	    		listview.updateRow(start_pos + i, d, ipo); 
 	    	}
 	    	else 
 	    	{
 	    		models.add(d);
 	    		listview.addRow(d, ipo);
 	    	}		
 	    }
		long end = System.currentTimeMillis();
 		L.i(tag, "createOrUpdateTableContent spent time:" + (end - start));
 	}
 	
 	//生成申购记录table content
 	private void createOrUpdateSGJLTableContent() 
 	{
 		// Same build as createOrUpdateTableContent, for subscription records, with nine fields per
 		// row.
 		long start = System.currentTimeMillis();
 		models_sgjl.clear();
 		listview_sgjl.clearTableData();

 		width = 100;
 		int ntextSize =16;		

 		int textColor = Color.BLACK;

 	    int cols = listview_sgjl.getTotalCols();
 	    int count = listview_sgjl.getRightCols();
 	    ArrayList<IPOSGJL> IPOSGJLList = (ArrayList<IPOSGJL>)mMyApp.getIPOSGJLList().clone();

 	    
 	    int size = IPOSGJLList.size();
 	    // getTotalCols() must be at least 9 here for the writes below.
 	    FieldStyle[] styles = new FieldStyle[cols];
 	    for (int i=0; i<size; i++) 
 	    {   
 	    	IPOSGJL instance = IPOSGJLList.get(i);
 			Stock d = new Stock(cols);
 			
		
			styles[0] = new FieldStyle( 0, instance.ZQDM, textColor, NULL, ntextSize, NULL, 100 , align, NULL, NULL);
			styles[1] = new FieldStyle(1, instance.SGRQ, textColor, NULL, ntextSize, NULL, 100, align, NULL, NULL);
			styles[2] = new FieldStyle(2, instance.STATUS_NAME, textColor, NULL, ntextSize, NULL, 100 , align, NULL, NULL);
			styles[3] = new FieldStyle(3, instance.SGSL, textColor, NULL, ntextSize, NULL, 100, align, NULL, NULL);
			styles[4] = new FieldStyle(4, instance.SGJE, textColor, NULL, ntextSize, NULL, 100, align, NULL, NULL);
			styles[5] = new FieldStyle(5, instance.RZZS, textColor, NULL, ntextSize, NULL, 100, align, NULL, NULL);
			styles[6] = new FieldStyle(6, instance.RZBL, textColor, NULL, ntextSize, NULL, 100, align, NULL, NULL);
			styles[7] = new FieldStyle(7, instance.CJSL, textColor, NULL, ntextSize, NULL, 100, align, NULL, NULL);
			styles[8] = new FieldStyle(8, instance.WTBH, textColor, NULL, ntextSize, NULL, 100, align, NULL, NULL);
 			
 			d.list.add(styles[0]);	
 	    	for(int j=0;j<count;j++)
 	    	{	
 	    		// Header ids here must be below 9.
 	    		int id=SimpleHVListView_SGJL.titleStyleRight[j].getId();
 	    		d.list.add(styles[id]);
 	    	}    	
 	    	
 	    	int start_pos= listview_sgjl.getStartPos();
 	    	
 	    	// As in the IPO table, with models_sgjl emptied and a non-negative start position each
 	    	// row is appended.
 	    	if (start_pos + i < models_sgjl.size())
 	    	{
 	    		models_sgjl.set(start_pos + i, d);
 	    		listview_sgjl.updateRow(start_pos + i, d, instance); 
 	    	}
 	    	else 
 	    	{
 	    		models_sgjl.add(d);
 	    		listview_sgjl.addRow(d, instance);
 	    	}		
 	    }
		long end = System.currentTimeMillis();
 		L.i(tag, "createOrUpdateTableContent spent time:" + (end - start));
 	}
	
 	//刷新IPO界面
 	private void updateIPODetail(IPO ipo) {
 		// A null IPO leaves the form untouched. Otherwise the identity, fee, price and limits are
 		// filled, and the total, quantity and amount are emptied.
 		if(ipo != null) {
			tvs[0].setText(ipo.ZQDM);
			tvs[1].setText(ipo.ZQMC);
			tvs[2].setText("");
			if (spinner.getSelectedItemPosition() == 0) {
        	    tvs[3].setText("");
	        	tvs[4].setText(ipo.XJSQFY);
			} else {
				// In financing mode this write fires textWatcher3, which may derive a total from
				// the amount field before it is cleared below.
				tvs[3].setText(ipo.YXRZBL);
        	    tvs[4].setText(ipo.RZSQFY);	
			}
		
			tvs[5].setText(ipo.FXJ);
			// Clearing quantity fires its watcher, which may write an amount; the next line
			// empties the amount after it.
			tvs[6].setText("");
			tvs[7].setText("");
			tvs[9].setText(ipo.ZDSGSL);
			tvs[10].setText(ipo.AVAILSTEP);
			
			// 改单时填入原申购记录的内容
			if(action == ACTION_GD){
				spinner.setSelection(curIPOSGJL.MMLB-1);
	        	tvs[2].setText(curIPOSGJL.RZZS);	
				tvs[3].setText(curIPOSGJL.RZBL);
				tvs[6].setText(curIPOSGJL.SGSL);
				tvs[7].setText(curIPOSGJL.SGJE);
	        	action = ACTION_NONE;
			}
		}
 	}
 	
 	// 刷新买方份额数据
 	private void updateIPOGMFA(IPO ipo) {
 		// Replaces the field with a snapshot; the adapter reads the field on each call, so the
 		// reassignment followed by a notify is enough.
 		IPOGMFAList = (ArrayList<IPOGMFA>)mMyApp.getIPOGMFAList().clone();
 	    
 	    listview_up.setVisibility(View.GONE);
 	    adapter_up.notifyDataSetChanged();
 	    listview_up.setVisibility(View.VISIBLE);
 	}
 	
 	/**
 	 * Purchase tiers for the current IPO; entry 0 is also the price basis of the quantity watcher.
 	 */
 	private ArrayList<IPOGMFA> IPOGMFAList = new ArrayList<IPOGMFA>();
 	/**
 	 * Shows one purchase tier per row, quantity then amount, reading IPOGMFAList directly, so the
 	 * list must be replaced or changed before notifying.
 	 */
 	class UpSimpleAdapter extends BaseAdapter {

		private Context context;

		UpSimpleAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return IPOGMFAList.size();
		}

		@Override
		public Object getItem(int position) {
			return IPOGMFAList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//convertView 为null的时候初始化convertView。
			if (convertView == null) {
				// Inflates only when there is no recycled view; otherwise the recycled one is
				// refilled.
				LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = l.inflate(R.layout.row_simple_list_item_2_for_ipo, null);
			} 
			
			// 加载布局
			TextView tv_0 = (TextView)convertView.findViewById(R.id.simple_item_0);
			TextView tv_1 = (TextView)convertView.findViewById(R.id.simple_item_1);
			
			View view = convertView.findViewById(R.id.simple_item);
          	  		
			//设置当前行背景色
		 	if ( up_listview_position == position ) {
		 		// Both branches set a color because recycled views keep their last background; -1
		 		// is opaque white.
		 		view.setBackgroundColor( -13059073 );
		 	} else {
		 		view.setBackgroundColor( -1 );
		 	}
            
              // 申购数量
			  IPOGMFA instance = IPOGMFAList.get(position);        
			  tv_0.setText(instance.GMSL);		
				
			  // 申购金额
			  tv_1.setText(instance.GMJE);
			
			return convertView;
		}
	}
 	
 	OnItemClickListener up_OnItemClickListener =new OnItemClickListener(){
        
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			IPOGMFA instance = IPOGMFAList.get(position);
			if (instance != null) {
				// Writing the quantity fires its watcher, which computes the amount from tier 0;
				// the next line overwrites it with this tier's own amount.
				tvs[6].setText(instance.GMSL);		
				tvs[7].setText(instance.GMJE);
				
				// 如果为融资申购则更新融资总数
        		if (spinner.getSelectedItemPosition() != 0) {
				String rzbl = tvs[3].getText().toString();
    			String sgje = tvs[7].getText().toString();
    			
    			// This early return also skips the highlight update below.
    			if (rzbl.length()==0 || sgje.length()==0) {
    				return;
    			}
    			
    			float iRZBL = Float.parseFloat(rzbl);
    			float iSGJE = Float.parseFloat(sgje);
    	
    			// 申购融资金额= 申购金额 * 申购融资比例*%
    			float iRZZS = iRZBL * iSGJE / 100;
    	
    			// 申购融资总额
    			tvs[2].setText(formatString(String.valueOf(iRZZS)));
        		}
    			
				// Remembered for getView to paint; invalidating makes every visible row redraw.
				up_listview_position = position;			
				listview_up.setVisibility(View.GONE);
				adapter_up.notifyDataSetInvalidated();
				listview_up.setVisibility(View.VISIBLE);
			}
		}
 	};
 	
 	// 刷新融资利率数据
 	private void updateIPORZLL(IPO ipo) {
 		// Same snapshot-and-notify pattern as updateIPOGMFA, for the financing rates.
 		IPORZLLList =(ArrayList<IPORZLL>)mMyApp.getIPORZLLList().clone();
 	    
 	    listview_down.setVisibility(View.GONE);
 	    adapter_down.notifyDataSetChanged();
 	    listview_down.setVisibility(View.VISIBLE);
 		
 	}
     
 	private ArrayList<IPORZLL> IPORZLLList = new ArrayList<IPORZLL>();
 	/**
 	 * Shows financing amount and rate per row, read straight from IPORZLLList; rows are
 	 * display-only.
 	 */
 	class DownSimpleAdapter extends BaseAdapter {

 		private Context context;

 		DownSimpleAdapter(Context context) {
 			this.context = context;
 		}

 		@Override
 		public int getCount() {
 			return IPORZLLList.size();
 		}

 		@Override
 		public Object getItem(int position) {
 			return IPORZLLList.get(position);
 		}

 		@Override
 		public long getItemId(int position) {
 			return position;
 		}

 		@Override
 		public boolean isEnabled(int position) {
 			return false;
 		}

 		@Override
 		public View getView(int position, View convertView, ViewGroup parent) {
 			//convertView 为null的时候初始化convertView。
 			if (convertView == null) {
 				LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 				convertView = l.inflate(R.layout.row_simple_list_item_2_for_ipo, null);
 			} 
 			
 			// 加载布局
 			TextView tv_0 = (TextView)convertView.findViewById(R.id.simple_item_0);
 			TextView tv_1 = (TextView)convertView.findViewById(R.id.simple_item_1);
 			
            // 融资总额
 			 IPORZLL instance = IPORZLLList.get(position);        
 			 tv_0.setText(instance.RZZE);		
 				
 			 // 利率
 			tv_1.setText(instance.RZLL);

 			return convertView;
 		}
 	}
 	
 	OnItemClickListener down_OnItemClickListener =new OnItemClickListener(){
         
 		@Override
 		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
 			IPORZLL instance = IPORZLLList.get(position);
 		}
 	};
 	
 	
	// 申购界面的项目列表
 	private SimpleHVListView.OnItemClickListener onItemClickListener
 	= new SimpleHVListView.OnItemClickListener()
 	{
 		// Rows without an IPO tag are ignored.
 		public void onItemClick( View v, int pos )
 		{
 			IPO instance=(IPO)v.getTag();
 			
 			if(instance == null) {
 				L.i("tag", "IPO is null.");
 				return;
 			} else {
 				L.i("tag", "instance====" + instance.ZQDM);
 			}
 			
 			// Any IPO row tap leaves amend mode, even when the same stock is tapped again below.
 			if(apply.getText().equals("改单")){
 				apply.setText("申购");
 			}
 			
 			// Tapping the IPO already loaded sends no new query.
 			if ( mMyApp.getCurIPO().ZQDM.equals( instance.ZQDM ) ) {
 				L.i("tag", "The same stock.");
 				return;
 			}

 			// 重置“买入份额数据”的Up ListView
 			up_listview_position = -1;
 			// The old stock's tiers and rates are cleared before the new chain starts, so they
 			// never show against the new stock.
 			IPOGMFAList.clear();
 			listview_up.setVisibility(View.GONE);
 			adapter_up.notifyDataSetChanged();
 			listview_up.setVisibility(View.VISIBLE);

 			IPORZLLList.clear();
 			listview_down.setVisibility(View.GONE);
 			adapter_down.notifyDataSetChanged();
 			listview_down.setVisibility(View.VISIBLE);

 			// 重置界面后再填写
 			// 证券代码
 			Request161(instance.ZQDM);
 			
 			// 更新listview
 			listview.setSelection(pos);	
 			
 			// Kept so the row can be restored elsewhere; doReset sets it back to -1.
 			mLastSel_listview = pos;
 		}
 	};
 	
 	// 申购记录的项目列表，记住选中的记录
 	private SimpleHVListView_SGJL.OnItemClickListener onItemClickListener_SGJL
 	= new SimpleHVListView_SGJL.OnItemClickListener()
 	{
 		public void onItemClick( View v )
 		{
 			// Only records the tapped record; the cancel and amend buttons act on it later.
 			curIPOSGJL = (IPOSGJL)v.getTag();
 		}
 	};
 	
 	
 	/**
 	 * Checks run in order and the first failure shows its toast and returns false.
 	 */
 	protected boolean validateInput() {
 		// 证券代码检验
 		String zqdm = tvs[0].getText().toString();
 		// Codes shorter than five characters are rejected, which also covers the empty field
 		// before any IPO is chosen.
 		if (zqdm.length() < 5) {
 			showToast("请先选择需要申购的证券。");			
 			return false;
 		}
 		
 		// 申购类别
 		int SGLB = IPOSGLBList.get(index).key;
 			
 		// 如果为融资申购就验证融资总额
 		// 融资总金额
 		String rzzc = tvs[2].getText().toString();
 		// Total and ratio are required only for type key 2.
 		if (rzzc.length() == 0 && SGLB == 2) {
 			showToast("请输入融资总数。");
 			return false;
 		}
 			
 		// 融资比率输入框
 		String rzbl = tvs[3].getText().toString();
 		if (rzbl.length() == 0 && SGLB == 2) {
 			showToast("请输入融资比例。");
 			return false;
 		}
 			
 		// 申购数量验证
 		String sgsl = tvs[6].getText().toString();
 		if (sgsl.length() == 0) {
 			showToast("请输入需要申购数量。");	
 			return false;
 		}
 		return true;
 	}
 	
	protected void  showProgress() {
		if(mProgress==null||!mProgress.isShowing()){
			// Reuses the dialog if one is already showing, so chained requests share a single
			// dialog; the user can cancel it.
			mProgress = ProgressDialog.show(getParent(), "", "请稍侯……", true,true);
		}
	}
	
	protected void  closeProgress(){
		if(mProgress!=null){
			// Nulling the field lets the next showProgress create a new dialog.
			mProgress.cancel();
			mProgress.dismiss();
			mProgress=null;
		}
	}

	/**
	 * Amount format used by the quantity watcher; two fixed decimals and no forced integer digit.
	 */
	private String pattern ="############.00";
	private View layout_need_move;

	/**
	 * Row of the tier list drawn highlighted; -1 means none, and it is reset when another IPO is
	 * picked.
	 */
	private int up_listview_position = -1;

	// IPO改单请求
	private void Request166(String WTBH, String ZQDM, int MMLB,
			String SQFY, String SGSL, String SGJE, String RZZS,
			String RZBL) {
		// Amend request: record WTBH and code first, then the type and the form values.
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mTradeNet.Request_Query166(WTBH, ZQDM, MMLB, SQFY, SGSL, SGJE,
				RZZS, RZBL);
	}
	
	// IPO申购请求
	private void Request165(String ZQDM, int MMLB,
			String RZZS, String RZBL, String SGSL, String SGJE, String SQFY
			) {
		// Subscribe request; the server's answer is expected through mHandler like every other
		// reply.
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mTradeNet.Request_Query165(ZQDM, MMLB, RZZS, RZBL, SGSL, SGJE, SQFY);
	}

	// IPO撤单请求
	private void Request167(String WTBH, String ZQDM, int MMLB,
			String SQFY, String SGSL, String SGJE, String RZZS,
			String RZBL) {
		// Cancel request, built from the record's own stored values.
		showProgress();
		mMyApp.mTradeNet.setMainHandler(mHandler);
		mTradeNet.Request_Query167(WTBH, ZQDM, MMLB, SQFY, SGSL, SGJE, RZZS,
				RZBL);
	}

	// 当前选中的申购记录
 	private IPOSGJL curIPOSGJL; 		
 	 
 	 /**
 	  * Slides layout_need_move vertically by params[0] pixels per step, negative to close and
 	  * positive to open. Steps are published from the background thread and applied on the main
 	  * thread in onProgressUpdate.
 	  */
 	 class AsynMove extends AsyncTask<Integer, Integer, Void>
		{
			@Override
			protected Void doInBackground(Integer... params) {
				// 每次移动speed的绝对值像素。
				int times;
				// Step count is MAX_WIDTH ÷ |speed| rounded up: speed 50 gives 350 ÷ 50 = 7 steps,
				// speed 40 gives 8 + 1 = 9.
				if (MAX_WIDTH%Math.abs(params[0]) == 0) {// 整除
					times = MAX_WIDTH/Math.abs(params[0]);
				} else {
					times = MAX_WIDTH/Math.abs(params[0])+1;
				}
				

				for (int i = 0; i < times; i++) {
					publishProgress( params );
					try
					{
						// The pause in milliseconds equals the step size, so speed 50 takes about
						// 7 × 50 = 350 ms in all.
						Thread.sleep(Math.abs(params[0]));
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Integer... params) {
				// 每次移动速度的绝对值像素。
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_need_move.getLayoutParams();
				// The margin is clamped to ±MAX_WIDTH, so the last step can be shorter: 320 + 50
				// becomes 350.
				if (params[0] < 0)//关闭。
				{
					lp.topMargin = Math.max(lp.topMargin + params[0], -MAX_WIDTH);
				} else//打开。
				{
					lp.topMargin = Math.min(lp.topMargin + params[0], MAX_WIDTH);
				}

				// 直到完全打开或完全关闭才通知监听，关闭或打开过程中不能通知，否则会调用多次。
				if (lp.leftMargin == 0 && onPanelStatusChangedListener != null)
				{
					onPanelStatusChangedListener.onPanelOpened();
				} else if (lp.leftMargin == -MAX_WIDTH && onPanelStatusChangedListener != null)
				{
					onPanelStatusChangedListener.onPanelClosed();
				}
				// Reassigning the params makes the layout apply the new margin.
				layout_need_move.setLayoutParams(lp);
			}
		}
		
		public void setOnPanelStatusChangedListener(
				OnPanelStatusChangedListener onPanelStatusChangedListener) {
			// Only one listener is kept; a later call replaces it.
			this.onPanelStatusChangedListener = onPanelStatusChangedListener;
		}
		
		/**
		 * Travel distance in pixels for the panel animation and the clamp limit in
		 * onProgressUpdate.
		 */
		private int MAX_WIDTH = 350;

}
