/*
 * Runs a screen for moving money between the customer's linked fund accounts, and for sweeping all
 * funds into one account, on top of SH_TradeTransfer_Base. The out-account spinner is filled from
 * mMyApp.m_AccountInfo.multibankInfo. Choosing an out account rebuilds the in-account list from
 * the other entries and the currency list from the entries that share that account. SendRequest
 * and SendGuijiRequest turn the spinner and edit values into calls on mMyApp.mTradeNet, which
 * reports back through mHandler. The result list copies rows from the record set mdbf into
 * mListDetailDatas and mListDatas by absolute position.
 */
package obnonia.qlmobile.trade.ui.sh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo.MultiBankInfo;
import obnonia.qlmobile.trade.ui.TradeListAdapter;
import obnonia.qlmobile.trade.ui.TradeListItemView;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

/**
 * Spinner entries are built as a prefix, an optional '*' for the account equal to ZJZH_JYTZ, the
 * account number and the bank name in parentheses. getZJZHFromSpinner depends on that layout to
 * get the account number back.
 */
public class SH_TradeTransfer_SFCG_Transfer extends SH_TradeTransfer_Base {

    public static final String TAG = "SH_TradeTransfer_SFCG_Transfer";
    public Spinner m_spinner_out;
    public Spinner m_spinner_in;
    public Spinner m_spinner_sfcg_money;
    
    public EditText m_edit_sfcg_money;
    public EditText m_edit_sfcg_money_password;
    
    public ArrayList<String> m_ary_out = new ArrayList<String>();
    public ArrayAdapter<String> m_adapter_out;
    /**
     * Each index field mirrors the last position reported by its spinner's listener, and indexes
     * the matching m_ary_* list when a request is built.
     */
    public int m_spinner_index_out;  
    
    public ArrayList<String> m_ary_in = new ArrayList<String>();
    public ArrayAdapter<String> m_adapter_in;
    public int m_spinner_index_in;
    
    public ArrayList<String> m_ary_sfcg_money = new ArrayList<String>();
    public ArrayAdapter<String> m_adapter_sfcg_money;
    public int m_spinner_index_sfcg_money;
    
    public AdapterView.OnItemSelectedListener m_spinner_in_Listener;
    public AdapterView.OnItemSelectedListener m_spinner_out_Listener;
    public AdapterView.OnItemSelectedListener m_spinner_sfcg_money_Listener;
    
    public SH_TradeTransfer_SFCG_Transfer(Context context) {
    	super(context);
    	
    	// The function id is picked once, at construction, from mSFCG_Flag. Both constructors must
    	// keep this same choice.
    	_func_id = mMyApp.mSFCG_Flag ? 10032 : 10024;
    }

    public SH_TradeTransfer_SFCG_Transfer(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        _func_id = mMyApp.mSFCG_Flag ? 10032 : 10024;
    }

    @Override
    protected void initCtrls() {
        super.initCtrls();

        // The two edit fields are looked up only if both are still null, so a repeated initCtrls
        // keeps the existing references.
        if(m_edit_sfcg_money == null && m_edit_sfcg_money_password == null) {
        	m_edit_sfcg_money = (EditText) findViewById(R.id.edit_sfcg_money);
    		m_edit_sfcg_money_password = (EditText) findViewById(R.id.edit_sfcg_money_password);
        }
        
   	 	// A new list adapter is built and shown in its loading state on every call, so any rows it
   	 	// held before are not reused.
   	 	mListAdapter = new TradeListAdapter(mMyApp, mContext, mHandler, mListView, mListDatas, 30);
   		mListView.setAdapter(mListAdapter);
   		mListView.setDivider(null);
   		mListView.setOnItemClickListener(mListItemClickListener);
		mListAdapter.showLoading(true);
			
   		final int col = heads.length; 	
   		// Every header gets an equal share of the view width, using integer division. For example,
   		// 800 pixels over 4 headings gives 200 each. headIDs must hold at least heads.length ids.
   		final int width = mMyApp.mViewWidth / col;
   		
   		L.d(TAG, "=========screenwidth=" + mMyApp.mViewWidth + ", width=" + width);
   		for(int i=0; i<col; i++) {
   			TextView head = (TextView)findViewById(headIDs[i]);
   			
   			head.setText(heads[i]);
   			ViewGroup.LayoutParams params = head.getLayoutParams();
   			params.width = width;
   			head.setLayoutParams(params);
   			
   		}
   		
        
        mTitleText.setText("资金内转");
        m_btn_Query.setText("刷新");
    }
    
    @Override
    protected void initCtrlsListener() {
   	 	super.initCtrlsListener();
   	 	
    }
    
    @Override
    public void initSpinners() {
		L.i(TAG, "initSpinners");
		
		// The out-account list is rebuilt from scratch each time. If the layout has no such
		// spinner, the list is left untouched.
		m_spinner_out = (Spinner)findViewById(R.id.spinner_sfcg_out);
		if(m_spinner_out != null) {
			m_ary_out.clear();
			
			String item = new String();
			for (Iterator<MultiBankInfo> it = mMyApp.m_AccountInfo.multibankInfo.iterator(); it.hasNext();) {
		         MultiBankInfo obj = it.next();
		         
		         if (obj.zjzh.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) {
		        	 item = "出:" + "*" + obj.zjzh + "(" + obj.yhmc + ")";
		         } else {
		        	 item = "出:" + obj.zjzh + "(" + obj.yhmc + ")";
		         }
		         
		         //资金帐号(银行名称)
		         m_ary_out.add(item);
			}
			
			// 建立Adapter并且绑定数据源
			m_adapter_out = new ArrayAdapter<String>(mMyApp.mSH_TradeTransferActivity.getParent(),android.R.layout.simple_spinner_item, m_ary_out); 
			// 绑定 Adapter到控件
			m_adapter_out.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
			m_spinner_out.setAdapter(m_adapter_out);
			// m_spinner_out_Listener is attached as it stands at this point, so
			// initSpinnersListener has to run before this method for the selection to be handled.
			m_spinner_out.setOnItemSelectedListener(m_spinner_out_Listener);
			
			if(m_spinner_out.getCount() > 0) {
				m_spinner_out.setSelection(0);
			}
		}
		
		// The out listener fills these two spinners, so they must be found here before that
		// listener handles its first selection.
		m_spinner_in = (Spinner)findViewById(R.id.spinner_sfcg_in);
		m_spinner_sfcg_money = (Spinner)findViewById(R.id.spinner_sfcg_money);
	}
	
	@Override
	public void initSpinnersListener() {
		L.i(TAG, "initSpinnersListener");
		// 币种选择... 
        m_spinner_sfcg_money_Listener= new AdapterView.OnItemSelectedListener() { 
            @Override
            public void onItemSelected(  
                    AdapterView<?> parent, View view, int position, long id) { 
            	m_spinner_index_sfcg_money = position;
            } 
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {  
            	L.d(TAG, "money->onNothingSelected");
            }  
        };
		
        // 转入账号
        m_spinner_in_Listener = new AdapterView.OnItemSelectedListener() { 
            @Override
            public void onItemSelected(  
                    AdapterView<?> parent, View view, int position, long id) { 
            	m_spinner_index_in = position;
            	
            	// Parsing the entry here only feeds the log line. The selection itself is kept in
            	// m_spinner_index_in.
            	String in = getZJZHFromSpinner(m_ary_in.get(m_spinner_index_in));
            	L.d(TAG, "in select = " + position + ", name = " + in);
            } 
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {  
            	L.d(TAG, "in->onNothingSelected");
            }  
        };
        
        // 转出账号
        m_spinner_out_Listener = new AdapterView.OnItemSelectedListener() { 
            @Override
            public void onItemSelected(  
                    AdapterView<?> parent, View view, int position, long id) { 
            	m_spinner_index_out = position;
            	String out = getZJZHFromSpinner(m_ary_out.get(m_spinner_index_out));
            	L.d(TAG, "out select = " + position + ", name = " + out);
            	
            	// Both dependent lists are cleared and refilled on each out selection. For every
            	// multibankInfo entry, the account number is compared with the chosen one,
            	// ignoring case. A match adds its currency name. Any other entry becomes an
            	// in-account choice, so the out account never shows up as its own target.
            	m_ary_in.clear();
            	m_ary_sfcg_money.clear();
            	
            	String item = new String();
    			for (Iterator<MultiBankInfo> it = mMyApp.m_AccountInfo.multibankInfo.iterator(); it.hasNext();) {
    		         MultiBankInfo obj = it.next();
    		         if(out.compareToIgnoreCase(obj.zjzh) == 0) {
    		        	 m_ary_sfcg_money.add(obj.hbmc);
    		        	 continue;
    		         }
    		         
    		         if (obj.zjzh.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ)) {
    		        	 item = "入:" + "*" + obj.zjzh + "(" + obj.yhmc + ")";
    		         } else {
    		        	 item = "入:" + obj.zjzh + "(" + obj.yhmc + ")";
    		         }
    		         
    		         // 资金帐号(银行名称)
    		         m_ary_in.add(item);
    			}
    			
    			// 建立Adapter并且绑定数据源
    			m_adapter_in = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item, m_ary_in); 
    			// 绑定 Adapter到控件
    			m_adapter_in.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
    			m_spinner_in.setAdapter(m_adapter_in);
    			m_spinner_in.setOnItemSelectedListener(m_spinner_in_Listener);
        		if(m_spinner_in.getCount() > 0) {
        			m_spinner_in.setSelection(0);
        		}
        		
        		m_adapter_sfcg_money = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item, m_ary_sfcg_money); 
    			// 绑定 Adapter到控件
    			m_adapter_sfcg_money.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
    			m_spinner_sfcg_money.setAdapter(m_adapter_sfcg_money);
    			m_spinner_sfcg_money.setOnItemSelectedListener(m_spinner_sfcg_money_Listener);
        		if(m_spinner_sfcg_money.getCount() > 0) {
        			m_spinner_sfcg_money.setSelection(0);
        		}
            } 
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {  
            	L.d(TAG, "out->onNothingSelected");
            }  
        };
    }
    
    // 格式: 出:[*]资金帐号(银行名称)
    protected String getZJZHFromSpinner(String str) {
    	L.d(TAG, "getZJZHFromSpinner--->str = " + str);
    	// For example, "出:*12345(Bank)" gives begin = 2. The '*' at index 2 moves begin to 3, end
    	// = 8, and the result is "12345". The input must contain ':' and '(' in that order, and
    	// the account part must not contain '('.
    	int begin = str.indexOf(":")+1;
    	if(str.charAt(begin)=='*')
    		begin = begin+1;
    	int end=str.indexOf("(");
    	
    	String ret = str.substring(begin, end);       // 获取之间的字符串   
    	L.d(TAG, "getZJZHFromSpinner--->ret = " + ret);
    	
    	return ret;
    }
    
    @Override
    public void resetCtrls() {
    	// Both edit fields are cleared. Each spinner goes back to its first entry, but only when
    	// it has one.
    	m_edit_sfcg_money.setText("");
    	m_edit_sfcg_money_password.setText("");
    	
    	if(m_spinner_out.getCount() > 0) {
    		m_spinner_out.setSelection(0);
    	}
    	
    	if(m_spinner_in.getCount() > 0) {
			m_spinner_in.setSelection(0);
		}
    	
    	if(m_spinner_sfcg_money.getCount() > 0) {
			m_spinner_sfcg_money.setSelection(0);
		}
    }

    @Override
    public void SendRequest(int requestType) {
        L.d(TAG, "SendRequest");
        showProgress();

        // Nothing is sent unless validateInput passes. showProgress has already been called above,
        // whatever the outcome.
        if(validateInput() == true) {
        	MultiBankInfo obj_withdraw = null;
        	String str_bankin = getZJZHFromSpinner(m_ary_in.get(m_spinner_index_in));
        	String str_bankout = getZJZHFromSpinner(m_ary_out.get(m_spinner_index_out));
        	
			for (Iterator<MultiBankInfo> it = mMyApp.m_AccountInfo.multibankInfo.iterator(); it.hasNext();) {
		         MultiBankInfo obj = it.next();
		         // The withdrawal entry must match both the out account (ignoring case) and the
		         // chosen currency name. The currency list was built from entries with that same
		         // account, so a current selection finds its own entry.
		         if(str_bankout.compareToIgnoreCase(obj.zjzh) == 0
		        		 && m_ary_sfcg_money.get(m_spinner_index_sfcg_money).equals(obj.hbmc)) {
		        	 obj_withdraw = obj;
		        	 break;
		         }
			}
        	
        	mMyApp.mTradeNet.setMainHandler(mHandler);
        	
        	// The arguments are, in order: the matched entry's zhlx, the typed password, the out
        	// account, the in account, the amount text as typed, the entry's hbdm, and a constant
        	// 1.
        	mMyApp.mTradeNet.Request_DFCG_Transfer(obj_withdraw.zhlx, m_edit_sfcg_money_password.getText().toString(), 
        			str_bankout, str_bankin, m_edit_sfcg_money.getText().toString(), 
        			obj_withdraw.hbdm, 1);
        }
    }
    
    @Override
    public void SendGuijiRequest(int requestType) {
        L.d(TAG, "SendGuijiRequest");
        showProgress();

        MultiBankInfo obj_withdraw = null;
        // The sweep uses the first multibankInfo entry whose zhlx is 1. Its zjzh, zhlx and hbdm go
        // into the request together with the password field.
        for (Iterator<MultiBankInfo> it = mMyApp.m_AccountInfo.multibankInfo.iterator(); it.hasNext();) {
            MultiBankInfo obj = it.next();
            if(obj.zhlx == 1) {
                obj_withdraw = obj;
                break;
            }
        }
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mMyApp.mTradeNet.Request_DFCG_TransferAll(obj_withdraw.zjzh, obj_withdraw.zhlx, m_edit_sfcg_money_password.getText().toString(), 
                obj_withdraw.hbdm, 1);
    }
    
    @Override
    protected boolean validateInputGuiji()
    {
    	boolean hastransferacc = false;
    	// The sweep is allowed only if at least one entry has zhlx 0. Otherwise a dialog explains
    	// why and false is returned.
    	for (Iterator<MultiBankInfo> it = mMyApp.m_AccountInfo.multibankInfo.iterator(); it.hasNext();) {
	         MultiBankInfo obj = it.next();
	         if(obj.zhlx == 0) {
	        	 hastransferacc = true;
	        	 
	        	 break;
	         }
		}
    	
    	if(!hastransferacc)
    	{
    		 new AlertDialog.Builder(mContext)
	            .setTitle("资金归集")
	            .setMessage("没有转账台账，无法进行归集操作！")
	            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	dialog.dismiss();
	                }
	            })
	            .create()
	            .show();
    		return false;
    	}
        else
        	return true;
    }

    @Override
    protected boolean validateInput() {
        boolean bRet = false;

        // The checks run in a fixed order: out account, in account, currency, amount, password.
        // The first one that fails shows a toast and returns false. For the two text fields, focus
        // also moves to the empty field.
        Object obj = m_spinner_out.getSelectedItem();
        if (obj == null || obj.toString().length() <= 0) {
        	L.e(TAG, "m_spinner_out is null!");
        	CustomToast.show(mContext, "请选择转出账号！");
        	return bRet;
        }
        
        obj = m_spinner_in.getSelectedItem();
        if (obj == null || obj.toString().length() <= 0) {
        	L.e(TAG, "m_spinner_in is null!");
        	CustomToast.show(mContext, "请选择转入账号！");
        	return bRet;
        }
        
        obj = m_spinner_sfcg_money.getSelectedItem();
        if (obj == null || obj.toString().length() <= 0) {
        	L.e(TAG, "m_spinner_sfcg_money is null!");
        	CustomToast.show(mContext, "请选择转出币种！");
        	return bRet;
        }
        
        String str = m_edit_sfcg_money.getText().toString();
        // Only emptiness is checked here. The amount text is passed on without any numeric
        // parsing.
        if (str.length() <= 0) {
        	L.e(TAG, "m_edit_money_password is null!");
        	CustomToast.show(mContext, "请输入转出金额！");
        	m_edit_sfcg_money.requestFocusFromTouch();
        	
        	return bRet;
        }
        
        str = m_edit_sfcg_money_password.getText().toString();
        if (str.length() <= 0) {
        	L.e(TAG, "m_edit_sfcg_money_password is null!");
        	CustomToast.show(mContext, "请输入转出账号资金密码！");
        	m_edit_sfcg_money_password.requestFocusFromTouch();
        	
        	return bRet;
        }
        
        bRet = true;
        return bRet;
    }

    @Override
    protected void loadListData() {
        // When the reported total is zero and the adapter has no rows, both lists are emptied and
        // the placeholder row is shown instead of reading mdbf.
        mTotalNum = mMyApp.mItemCount;
        if(mTotalNum == 0 && mListAdapter.isEmpty() == true) {
        	mListDetailDatas.clear();
        	mListDatas.clear();
        	mListAdapter.showNullList();
        	mListAdapter.notifyDataSetChanged();
       		return;
        }
        
        int i;
        TradeListItemView.ListData itemData;
        Map<Integer, String> map;
        int recNum = mdbf.GetRecNum();
        for(i=0; i<recNum; i++) {
        	 // Rows are stored at absolute index mStartPos + i, and loading stops once that index
        	 // reaches the total. For example, with mStartPos = 20, a total of 25 and 10 records,
        	 // i runs from 0 to 4 to fill slots 20 to 24, then returns at i = 5.
        	 if (mStartPos+i+1 >  mTotalNum){
        		 return;
        	 }
        	 map = loadDetailInfo(i);
             if(map == null) {
            	 return;
             }
             
             // An existing slot is overwritten so that a reloaded page replaces its old rows. Any
             // other slot is appended, which assumes earlier slots are already filled in order.
             if(mStartPos+i < mListDetailDatas.size()) {
            	 mListDetailDatas.set(mStartPos+i, map);
             } else {
            	 mListDetailDatas.add(map);
             }
             
             itemData = getListData(map);
             if(mStartPos+i < mListDatas.size()) {
            	 mListDatas.set(mStartPos+i, itemData);
             } else {
            	 mListDatas.add(itemData);
             }
        }
       
        mListAdapter.notifyDataSetChanged();
    }
    
    protected TradeListItemView.ListData getListData(Map<Integer, String> map) {
		TradeListItemView.ListData zt_listData = new TradeListItemView.ListData();
		
		// Each field gets a third of the screen's pixel width, whatever the number of configured
		// columns.
		int width = mMyApp.mScreenSize.widthPixels / 3;
		
		// Fields are added in the order of trade_cfg_array_ColItems, and each column id is used as
		// the key into the row map.
		for(int i=0; i<mMyApp.trade_cfg_array_ColItems.size(); i++) {
        	Integer nCurCol = mMyApp.trade_cfg_array_ColItems.get(i);
    		// 资金帐号，交易台帐户前加*
    		if ((mMyApp.trade_cfg_array_ColItems.get(i) == 1))
       		{
       			String ZJZH = map.get(nCurCol);
       			if(ZJZH.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ) == true) {
       				ZJZH="*" + ZJZH;
       			}
       			zt_listData.addListField(ZJZH,width, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
       		}
       		else
       			zt_listData.addListField(map.get(nCurCol),width, Trade_Define_UI.COLOR_TXT_LISTITEM_BLACK);
		}
    	return zt_listData;
    }

    /**
     * 根据位置获取数据库的一行
     */
    private Map<Integer, String> loadDetailInfo(int pos) {
        // A null is returned when there is no record set or the position is negative. loadListData
        // treats that as the end of the rows to load.
        if (mdbf == null || pos < 0)
            return null;

        // Goto moves the record set's current row. All field reads below come from that row.
        mdbf.Goto(pos);
        Map<Integer, String> map = new HashMap<Integer, String>();
        
    	// Each field id in ids becomes a map key. Field 6 is read as an int and turned into text,
    	// and every other field is read as a string.
    	for (int j=0; j<names.length; ++j) {
            names[j].toString();
            String value = new String();
            if(ids[j]==6)
            {
            	value = String.valueOf(mdbf.GetFieldValueINT(ids[j]));
            }
            else
            	value = mdbf.GetFieldValueString(ids[j]);
            //for 资金帐号，判断是否是交易台帐户
            if(ids[j] == 1) {
	            // The account that equals ZJZH_JYTZ is stored with a leading '*', which matches
	            // the marking used in the spinners.
	            if(value.equals(mMyApp.m_AccountInfo.ZJZH_JYTZ) == true) {
	                value="*" + mdbf.GetFieldValueString(ids[j]);
	            }
            }
            
            map.put(ids[j], value);
        }
        
        return map;
    }
}
