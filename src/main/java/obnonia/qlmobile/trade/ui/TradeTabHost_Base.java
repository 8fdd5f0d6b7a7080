/*
 * Hosts the trading screens: builds a two-row tab menu from the app's trade menu configuration and
 * swaps the matching page into the content area. onCreate picks the activity's style and display
 * name from its runtime subclass. It then loads the top menu for that style into the first row.
 * Choosing a top button looks up its child section and either shows a second row of buttons, shows
 * a flat list in the content area, or treats the id itself as a function id. Function ids go
 * through setContentViewByFuncID, which tries the full-screen ranges first and then the per-module
 * getContentView_* hooks.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_MenuItem;
import obnonia.qlmobile.configmgr.tag_Trade_MenuStyle;
import obnonia.qlmobile.data.tagSubject;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.ViewTools;
import obnonia.qlmobile.trade.finance.TradeTabHost_Finance;
import obnonia.qlmobile.trade.fund.Layout_Fund_FXCP;
import obnonia.qlmobile.trade.fund.TradeTabHost_Fund;
import obnonia.qlmobile.trade.rzrq.TradeTabHost_RZRQ;
import obnonia.qlmobile.ui.BaseActivity;

public class TradeTabHost_Base extends BaseActivity
{
	public final static String TAG = TradeTabHost_Base.class.getSimpleName();
	
	public QLMobile mMyApp;
	public Context mContext;
	
	//Activity所属类型
	public final static int STYLE_TRADE 		= 0;
	public final static int STYLE_FUND  		= 1;
	public final static int STYLE_RZRQ  		= 2;
	public final static int STYLE_FINANCE  	= 3;
	
	/**
	 * Defaults to STYLE_TRADE. onCreate overwrites it from the runtime class, and updateSubtitle_1
	 * uses it to choose which configured menu to load.
	 */
	public int mActivtyStyle = STYLE_TRADE;
	public String mActivtyName;
	/**
	 * The last id passed to setContentViewByFuncID. It is set before the view lookup, so it holds
	 * the id even when no view is found.
	 */
	public int m_function_id = 0;
	
	/**
	 * The most buttons each subtitle row is given. These values are passed to updateView for rows
	 * 1 and 2.
	 */
	public final static int MAX_NUM_SUBTITLE_1 = 6;
	public final static int MAX_NUM_SUBTITLE_2 = 4;
	int m_subtitle_width = 0;
	int m_subtitle_height = 0;
	
	ArrayList<tagSubject> m_list_subTitle_1 = new ArrayList<tagSubject>();
	ArrayList<tagSubject> m_list_subTitle_2 = new ArrayList<tagSubject>();
	public Ctrl_Trade_SubTitle m_subTitle_1;
	public Ctrl_Trade_SubTitle m_subTitle_2;
	
	Ctrl_Trade_SubTitle.OnButtonChangedListener mOnButtonChangedListener_1;
	Ctrl_Trade_SubTitle.OnButtonChangedListener mOnButtonChangedListener_2;
	
	/**
	 * Id of the selected top-row button. Zero means none is selected, so the first selection of
	 * any nonzero id is handled. reset() puts it back to zero.
	 */
	int m_MenuID_1 = 0;
	int m_MenuID_2 = 0;
	
	LinearLayout m_Content;
	
	Ctrl_Trade_MenuList.OnButtonChangedListener mOnButtonChangedListener_ContentList;
	Ctrl_Trade_MenuList m_Content_List;
	
	ArrayList<tagSubject> m_list_ContentList = new ArrayList<tagSubject>();
	
	/**
	 * Menus for row 1, row 2 and the content list. Each is replaced whenever its row is rebuilt,
	 * and getSubSectionName searches the row 1 list.
	 */
	ArrayList<tag_Trade_MenuItem> m_list_tag_Trade_MenuItem_1;
	ArrayList<tag_Trade_MenuItem> m_list_tag_Trade_MenuItem_2;
	ArrayList<tag_Trade_MenuItem> m_list_tag_Trade_MenuItem_ContentList;
	
	
	
	public boolean mIsSellFromStock = false;
	public String m_zqdm;
	
	public Map<Integer, String> mListDetailData = new HashMap<Integer, String>();
	public Map<Integer, String> mListExtendData = new HashMap<Integer, String>();
	
	public boolean mIsinitFromModifyOrder = false;
	
	public boolean mIsinitFromIPOAppliable = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		mMyApp = (QLMobile) getApplication();
		
		mContext = this;
		//设置activity为无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tradetabhost_base);
		
		//根据Activity名字获取类型
		if (this instanceof TradeTabHost_Trade)
		{
			// The display name is also the key prefix passed to the controls, for example "股票_1"
			// for row 1 and "股票_List" for the flat list.
			mActivtyStyle = STYLE_TRADE;
			mActivtyName = "股票";
		}
		else if (this instanceof TradeTabHost_Fund)
		{
			mActivtyStyle = STYLE_FUND;
			mActivtyName = "基金";
		}
		else if (this instanceof TradeTabHost_RZRQ)
		{
			mActivtyStyle = STYLE_RZRQ;
			mActivtyName = "融资融券";
		}
		else if (this instanceof TradeTabHost_Finance)
		{
			mActivtyStyle = STYLE_FINANCE;
			mActivtyName = "理财";
		}
		
		// Rows span the full screen width. The height comes from a dimension resource, so only the
		// width is recomputed on configuration change.
		m_subtitle_width = mMyApp.mScreenSize.widthPixels;
		m_subtitle_height = (int)this.getResources().getDimension(R.dimen.trade_title_height);
		//获取个控件
		initCtrls();
		//注册个控件的回调函数
		initCtrlListeners();
		
		// Order matters here. updateSubtitle_1 clears m_Content (set by initCtrls), uses the
		// subtitle controls (found by initSubTitle) and attaches mOnButtonChangedListener_1
		// (created by initCtrlListeners).
		initSubTitle();
		updateSubtitle_1();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		L.d(TAG, "onResume--->m_function_id = " + m_function_id);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		boolean ret = false;
		
		// Back is always consumed and replaced by an exit confirmation, so the default back
		// behaviour never runs for this activity.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			//确认退出
			new AlertDialog.Builder(mContext) 
			.setTitle(R.string.prompt_exit)
			.setIcon(android.R.drawable.ic_menu_help)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					
					// The trade connection is closed first. System.exit then ends the whole
					// process, not only this activity.
					if (mMyApp.mTradeNet != null)
					{
						mMyApp.mTradeNet.closeConnect();
					}
					//关闭这个Activity
					TradeTabHost_Base.this.finish();
					
					System.exit(0);
				}
			}) 
			.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
				} 
			}) 
			.show();
			
			// 表示此时消息已被消费掉
			ret = true;
		}
		else
		{	
			// 表示此时消息处理方式同以往
			ret = super.onKeyDown(keyCode, msg);
		}
		
		return ret;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

   	 	ViewTools.changeMetrics(this);
      
   	 	L.d(TAG, "----- onConfigurationChanged -----");

   	 	// Refreshes mScreenSize, which the width below is read from.
   	 	mMyApp.getScreenSize();
		L.d(TAG, "Screen width = " + (mMyApp.mScreenSize.widthPixels));
		L.d(TAG, "View width = " + mMyApp.mViewWidth);
		
		m_subtitle_width = mMyApp.mScreenSize.widthPixels;
		//更新SubTitle
		m_subTitle_1.updateView(m_subtitle_width, m_subtitle_height);
		m_subTitle_2.updateView(m_subtitle_width, m_subtitle_height);
		
		
	}
	
	/**
	 * The null check lets this run again without looking up the view a second time.
	 */
	void initCtrls()
	{
		//获取个控件
		if (m_Content == null)
			m_Content = (LinearLayout) findViewById(R.id.view_content);
	}
	
	void initCtrlListeners()
	{
		//注册个控件的回调函数
		mOnButtonChangedListener_1 = new Ctrl_Trade_SubTitle.OnButtonChangedListener()
		{
			public void onButtonChanged(View v, int index, int id, String caption) 
			{
				//重复点击时不处理
				if (m_MenuID_1 != id)
				{
					//隐藏软件键盘
					hideSoftInput();
					
					// Null when the id is not in the row 1 menu, or when that item has no child
					// section.
					String sub_section = getSubSectionName(id);
					if ("s_设置".equals(sub_section))
					{
						//系统设置
						Intent intent =  new Intent(TradeTabHost_Base.this, TradeSettingPreference.class);
			            startActivity(intent);
			            
			            // The settings entry opens a separate screen and moves the highlight back
			            // to the previous button. m_MenuID_1 is left unchanged, so pressing
			            // settings again is handled again.
			            m_subTitle_1.setSelectedButtonById(m_MenuID_1);
					}
					else
					{
						// Recorded before dispatching, so pressing the same button again is
						// ignored by the check above.
						m_MenuID_1 = id;
						
						if (sub_section != null && sub_section.length() > 0)
						{
							tag_Trade_MenuStyle style = mMyApp.m_TradeCfgMgr.initMenuStyle(sub_section);
							if (style == null)
							{
								L.e(TAG, "m_subTitle_1.onButtonChanged--->style==null");
							}
							else
							{
								// Menu style 1 shows the child section as a list inside the
								// content area and hides row 2. Any other style fills row 2 with
								// buttons.
								if (style.style == 1)
								{
									//直接列表显示
									m_subTitle_2.setVisibility(View.GONE);
									updateContentList(sub_section);
									
									setContentViewByView(m_Content_List);
								}
								else
								{
									//子按钮显示
									m_subTitle_2.setVisibility(View.VISIBLE);
									updateSubtitle_2(sub_section);
								}
							}
						}
						else
						{
							//info.section_child == null
							m_subTitle_2.setVisibility(View.GONE);
							// With no child section, the top button's id is itself a function id.
							setContentViewByFuncID(id);
						}
					}
				}
			}
		};
		
		
		mOnButtonChangedListener_2 = new Ctrl_Trade_SubTitle.OnButtonChangedListener()
		{
			// Unlike row 1, this listener has no repeat check, so every selection rebuilds the
			// content view.
			public void onButtonChanged(View v, int index, int id, String caption) 
			{
				//隐藏软件键盘
				hideSoftInput();
				
				m_MenuID_2 = id;
				
				setContentViewByFuncID(id);
			}
		};
		
		mOnButtonChangedListener_ContentList = new Ctrl_Trade_MenuList.OnButtonChangedListener()
		{
			public void onButtonChanged(View v, int index, int id, String caption) 
			{
				// Only the content is replaced here. Neither the soft keyboard nor m_MenuID_2 is
				// touched.
				setContentViewByFuncID(id);
			}
		};
	}
	
	/**
	 * Both rows stay hidden until an update method finds a non-empty menu. The list control is
	 * created once and reused for every list-style section.
	 */
	protected void initSubTitle()
	{
		if (m_subTitle_1 == null)
			m_subTitle_1 = (Ctrl_Trade_SubTitle) findViewById(R.id.sub_title_1);
		if (m_subTitle_2 == null)
			m_subTitle_2 = (Ctrl_Trade_SubTitle) findViewById(R.id.sub_title_2);
		m_subTitle_1.setVisibility(View.GONE);
		m_subTitle_2.setVisibility(View.GONE);
		
		
		//直接列表显示
		if (m_Content_List == null)
			m_Content_List = new Ctrl_Trade_MenuList(mContext);
	}
	
	//更改功能功能模块，更改右侧显示内容
	void setContentViewByFuncID(int function_id)
	{
		m_function_id = function_id;
		View view;
		
		// 10901 lies inside the 10000–10999 query range, which would otherwise give a
		// Layout_Trade_Query. This check sends it straight to getContentView_Trade instead.
		if (function_id == 10901)
		{
			//接口特殊处理
			view = getContentView_Trade(function_id);
		}
		else
		{
			// Full-screen mapping is checked first, so it wins where ranges overlap. For example,
			// 1007 gets Layout_Fund_FXCP, not getContentView_Fund, even though 1007 is in the fund
			// range 1000–1999.
			view = procFunctionID_FullScreen(function_id);
			if (view == null)
			{
				view = procFunctionID_Normal(function_id);
				if (view == null)
				{
					L.e(TAG, "setContentViewByFuncID--->view==null");
					// Returns before clearing, so the previous page stays on screen when no view
					// matches.
					return;
				}
				else
				{
					L.d(TAG, "setContentViewByFuncID--->procFunctionID_Normal function_id = " + function_id);
				}
			}
			else
			{
				L.d(TAG, "setContentViewByFuncID--->procFunctionID_FullScreen function_id = " + function_id);
			}
		}

		m_Content.removeAllViews();
		m_Content.addView(view);
	}
	
	/**
	 * Unlike setContentViewByFuncID, this clears the content first, so a null view leaves the area
	 * empty.
	 */
	void setContentViewByView(View view)
	{
		m_Content.removeAllViews();
		if (view == null)
		{
			L.e(TAG, "setContentViewByView--->view==null");
		}
		else
		{
			m_Content.addView(view);
		}
	}
	
	/**
	 * Returns null for ids it does not map, and the caller then tries procFunctionID_Normal.
	 * Example: 13209 fails the fourth query clause, so it reaches the Hong Kong transfer branch.
	 * 14100 matches the query range but gets the finance query layout.
	 */
	protected View procFunctionID_FullScreen(int function_id)
	{
		View view = null;
		
		//查询
		if ( (function_id >= 10000 && function_id <= 10999) || 
			 (function_id >= 11000 && function_id <= 11999) ||
			 (function_id >= 12000 && function_id <= 12999) ||
			 (function_id >= 13000 && function_id <= 13999 && function_id != 13209) ||
			 (function_id >= 14000 && function_id <= 14999))
		{
			if (function_id == 14100)
			{
				//单独的查询界面
				view =  new Layout_Trade_Query_Finance(mContext, this, function_id);
			}
			else
			{
				//查询，全部横屏显示+查询按钮
				view =  new Layout_Trade_Query(mContext, this, function_id);	
			}
		}
		else if (function_id >= 300 && function_id <= 306)
		{
			//股票转账，无竖屏，全部横屏显示
			view =  new Layout_Trade_Transfer(mContext, this, function_id);
		}
		else if ((function_id >= 307 && function_id <= 308)||function_id==13209)
		{
			//港股转账，无竖屏，全部横屏显示
			view =  new HK_Layout_Trade_Transfer(mContext, this, function_id);
		}
		else if (function_id == 1007)
		{
			view =  new Layout_Fund_FXCP(mContext);
		}

		return view;
	}
		
	/**
	 * Routes by thousands: 100–999 and 3000–3999 both go to the trade hook. Anything outside the
	 * listed ranges, such as 50 or 15000, goes to getContentView_Other.
	 */
	protected View procFunctionID_Normal(int function_id)
	{
		View view = null;
		
		if (function_id >= 100 && function_id <= 999)
		{
			//股票
			view =  getContentView_Trade(function_id);	
		}
		else if (function_id >= 1000 && function_id <= 1999)
		{
			//基金
			view =  getContentView_Fund(function_id);	
				
		}
		else if (function_id >= 2000 && function_id <= 2999)
		{
			//融资融券
			view =  getContentView_RZRQ(function_id);		
		}
		else if (function_id >= 3000 && function_id <= 3999)
		{
			//股票
			view =  getContentView_Trade(function_id);
		}
		else if (function_id >= 4000 && function_id <= 4999)
		{
			//理财
			view =  getContentView_Finance(function_id);		
		}
		else
		{
			view =  getContentView_Other(function_id);
		}
		
		return view;
	}
	
	
	/**
	 * Each getContentView_* here returns null, which setContentViewByFuncID logs as no view and
	 * then leaves the content unchanged.
	 */
	View getContentView_Other(int function_id)
	{
		return null;
	}
	
	View getContentView_Trade(int function_id)
	{
		return null;
	}
	
	protected View getContentView_Fund(int function_id)
	{
		return null;
	}
	
	View getContentView_Finance(int function_id)
	{
		return null;
	}
	
	protected View getContentView_RZRQ(int function_id)
	{
		return null;
	}
	
	/**
	 * Clears the content, copies the configured top menu for the current style, and converts each
	 * item into an (id, caption) subject. It then configures row 1 with the first item's id and
	 * selects index 0.
	 */
	void updateSubtitle_1()
	{
		m_Content.removeAllViews();
		
		if (mActivtyStyle == STYLE_TRADE)
		{
			m_list_tag_Trade_MenuItem_1 = (ArrayList<tag_Trade_MenuItem>) mMyApp.m_TradeCfgMgr.initMenu_Stock().clone();
		}
		else if (mActivtyStyle == STYLE_FUND)
		{
			m_list_tag_Trade_MenuItem_1 = (ArrayList<tag_Trade_MenuItem>) mMyApp.m_TradeCfgMgr.initMenu_Fund().clone();
		}
		else if (mActivtyStyle == STYLE_RZRQ)
		{
			m_list_tag_Trade_MenuItem_1 = (ArrayList<tag_Trade_MenuItem>) mMyApp.m_TradeCfgMgr.initMenu_RZRQ().clone();
		}
		else if (mActivtyStyle == STYLE_FINANCE)
		{
			m_list_tag_Trade_MenuItem_1 = (ArrayList<tag_Trade_MenuItem>) mMyApp.m_TradeCfgMgr.initMenu_Finance().clone();
		}
		
    	// With an empty menu, row 1 stays hidden as initSubTitle left it, and the content area
    	// stays empty.
    	if (m_list_tag_Trade_MenuItem_1.size() > 0)
    	{
    		m_subTitle_1.setVisibility(View.VISIBLE);
    		
    		m_list_subTitle_1.clear();
    		for (int i = 0; i < m_list_tag_Trade_MenuItem_1.size(); i++) 
    		{
    			tag_Trade_MenuItem item = m_list_tag_Trade_MenuItem_1.get(i);
    			
    			tagSubject obj = new tagSubject(item.function_id, item.caption);
    			m_list_subTitle_1.add(obj);
    		}
    		
    		m_subTitle_1.updateView(1, 
    				m_subtitle_width, 
    				m_subtitle_height, 
    				MAX_NUM_SUBTITLE_1, 
    				m_list_tag_Trade_MenuItem_1.get(0).function_id,
    				mActivtyName+"_1",
    				m_list_subTitle_1);
    		// The listener is attached before index 0 is selected.
    		m_subTitle_1.setOnButtonChangedListener(mOnButtonChangedListener_1);
    		m_subTitle_1.setSelectedButtonByIndex(0);
    	}
    	else
    	{
    		L.e(TAG, "updateSubtitle_1--->m_list_tag_Trade_MenuItem_1.size()<=0");
    	}
	}
	
	/**
	 * Builds row 2 the same way as row 1, from the given child section, with at most
	 * MAX_NUM_SUBTITLE_2 buttons.
	 */
	void updateSubtitle_2(String section)
	{
		m_Content.removeAllViews();
		
		m_list_tag_Trade_MenuItem_2 = (ArrayList<tag_Trade_MenuItem>) mMyApp.m_TradeCfgMgr.initMenu(section).clone();
		
    	if (m_list_tag_Trade_MenuItem_2.size() > 0)
    	{
    		m_subTitle_2.setVisibility(View.VISIBLE);
    		
    		m_list_subTitle_2.clear();
    		for (int i = 0; i < m_list_tag_Trade_MenuItem_2.size(); i++) 
    		{
    			tag_Trade_MenuItem item = m_list_tag_Trade_MenuItem_2.get(i);
    			
    			tagSubject obj = new tagSubject(item.function_id, item.caption);
    			m_list_subTitle_2.add(obj);
    		}
    		
    		m_subTitle_2.updateView(2, 
    				m_subtitle_width, 
    				m_subtitle_height, 
    				MAX_NUM_SUBTITLE_2, 
    				m_list_tag_Trade_MenuItem_2.get(0).function_id,
    				mActivtyName+"_2",
    				m_list_subTitle_2);
    		m_subTitle_2.setOnButtonChangedListener(mOnButtonChangedListener_2);
    		m_subTitle_2.setSelectedButtonByIndex(0);
    	}
    	else
    	{
    		L.e(TAG, "updateSubtitle_2--->m_list_tag_Trade_MenuItem_1.size()<=0");
    	}
	}
	
	void updateContentList(String section)
	{
		// List-style sections are shown through m_Content_List, and its clicks go straight to
		// setContentViewByFuncID.
		m_list_tag_Trade_MenuItem_ContentList = (ArrayList<tag_Trade_MenuItem>) mMyApp.m_TradeCfgMgr.initMenu(section).clone();
		
    	if (m_list_tag_Trade_MenuItem_ContentList.size() > 0)
    	{
    		m_list_ContentList.clear();
    		for (int i = 0; i < m_list_tag_Trade_MenuItem_ContentList.size(); i++) 
    		{
    			tag_Trade_MenuItem item = m_list_tag_Trade_MenuItem_ContentList.get(i);
    			//跳过功能号为4的菜单项
    			if(item.function_id!=4){
    				tagSubject obj = new tagSubject(item.function_id, item.caption);
        			m_list_ContentList.add(obj);
    			}
    			
    		}
    		
    		m_Content_List.updateView(
    				m_list_tag_Trade_MenuItem_ContentList.get(0).function_id,
    				mActivtyName+"_List",
    				m_list_ContentList);
    		
    		m_Content_List.setOnButtonChangedListener(mOnButtonChangedListener_ContentList);
    	}
    	else
    	{
    		L.e(TAG, "updateContentList--->m_list_tag_Trade_MenuItem_ContentList.size()<=0");
    	}
	}
	
	/**
	 * Linear search over the row 1 menu. When ids repeat, the first match's child section is
	 * returned.
	 */
	String getSubSectionName(int function_id)
	{
		String ret = null;
		
		for (int i = 0; i < m_list_tag_Trade_MenuItem_1.size(); i++) 
		{
			tag_Trade_MenuItem item = m_list_tag_Trade_MenuItem_1.get(i);
			
			if (function_id == item.function_id)
			{
				ret = item.section_child;
				break;
			}
		}
		
		return ret;
	}
	
	///////////////////////////////////////////////////////////////////////
	public void reset()
	{
		// Zeroing the ids means the next row 1 selection is handled even if it is the same button
		// as before.
		m_MenuID_1 = 0;
		m_MenuID_2 = 0;
		
		//股票-基金-衍生品菜单
		updateSubtitle_1();
		//股票-基金-衍生品子菜单
		if(m_subTitle_1.getVisibility() == View.VISIBLE)
			m_subTitle_1.setSelectedButtonByIndex(0);
		// Row 2 is re-selected only if it is still visible after the rebuild.
		if(m_subTitle_2.getVisibility() == View.VISIBLE)
			m_subTitle_2.setSelectedButtonByIndex(0);
		
	}
	
	///////////////////////////////////////////////////////////////////////
	
	private void hideSoftInput()
	{
		//隐藏软件键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides the keyboard only when the input method is active and a view has focus, using that
		// view's window token.
		boolean isOpen=imm.isActive();     
		if(isOpen)    
		{            
		View view=getCurrentFocus();   
		if (view != null){
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}
		}
	}
}
