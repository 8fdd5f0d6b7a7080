/*
 * Shows a popup login form for the trading connection and drives the login from input checks
 * through to navigation. It collects the account, password, a generated captcha or a security
 * value, and checks them locally. It then restarts the app-wide mTradeNet socket, and mHandler
 * sends the login request once the socket reports it is connected. The QLMobile object holds the
 * shared state: the account attribute, type and safe-type lists and selections, plus several login
 * flags. Settings persist in the SharedPreferences files "App", "recent_account",
 * "trade_loginsettings" and "trade_setting". A second handler, mHandler_DTKL, runs a separate
 * connect-then-request-207 path that fetches a one-time password by text message.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_Login;
import obnonia.qlmobile.data.CDataEncrypt;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.data.TradeAccount;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.AuthCode;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.SPHelper;
import obnonia.qlmobile.trade.data.TradeLoginDataMgr;
import obnonia.qlmobile.trade.data.Trade_AccountAttData;
import obnonia.qlmobile.trade.data.Trade_AccountTypeData;
import obnonia.qlmobile.trade.data.Trade_ChooseServersData;
import obnonia.qlmobile.trade.data.Trade_SafeTypeData;
import obnonia.qlmobile.trade.data.tagTrade_LoginData;
import obnonia.qlmobile.ui.MainTabHost;
import obnonia.qlmobile.ui.MsgPrompt;

/**
 * Works as the ViewFactory for its own two ImageSwitchers, so makeView builds their child image
 * views.
 */
public class Trade_PopupLogin extends PopupWindow implements ViewSwitcher.ViewFactory {

    private static final String TAG = "Trade_PopupLogin";
    /**
     * Toggle images: index 0 is shown when a flag is true and index 1 when it is false. load,
     * doProcectAccount and doRememberAccount pick the index from checked_0 and checked_1.
     */
    private static final Integer[] imagelist = { 
        R.drawable.on_s,
        R.drawable.off_s 
    };
    
    private static boolean m_bIsChecked_Remind = true;
    private static boolean m_bIsChecked_Protect = false;

    private EditText et_user;

    private EditText et_pwd;

    private EditText et_authCode;

    private ImageView iv_authCode;

    private Button btn_login;

    private Button btn_cancel;

    private ImageSwitcher imageSwitcher_0;

    private ImageSwitcher imageSwitcher_1;

    private int accountType = 1;

    /**
     * Masking flag for the account field: true gives input type 0x81 (Android text class with
     * password variation, masked), false gives 0x91 (visible password variation). load overwrites
     * this initial value with the stored "checked_0", which defaults to false.
     */
    private boolean checked_0 = true;

    /**
     * Remember-account flag: save writes the account text to preferences only while this is true.
     * load restores it from "checked_1" with a default of true.
     */
    private boolean checked_1 = false;

    /**
     * Captcha source. doGenerateAuthCode stores its four-character text in mCode, and checkAccount
     * compares the typed mAuthCode to it with equals, so case must match.
     */
    private AuthCode authCode = new AuthCode();

    private String mCode;

    private String mAuthCode;

    /**
     * mUser and mPwd are copied from the fields when login or the text-message path is confirmed.
     * They are read later by the handlers, sendLoginRequest, sendRequest_207, saveRecentAccount
     * and the recent-account dialog.
     */
    private String mUser;

    private String mPwd;

    /**
     * Risk text shown by showNoticeDlg outside bHS mode. A successful login replaces it with the
     * server text in msg.obj, or with the trade_risk string resource when that text is empty.
     */
    private String mNoticeMsg = "\t    互联网作为一个资料传输媒介，本身存在固有的不可靠和不安全性。因此，透过互联网进行网上交易或通讯是有风险的。\n"
            + "\t    特别是，与本网站的接达及透过本网站提供的服务可能因为高峰期、市场波动、系统故障（包括硬体或软体故障）、系统升级或维修或因其他原因而时及不时受到限制、延误或未能提供。除此之外：\n"
            + "\t    ● 透过互联网进行的交易可能会受到干扰、出现传输中断或由于互联网的通信量而导致传输延误或由于互联网的公开性质而发生不正确资料的传输；\n"
            + "\t    ● 交易指示可能不获执行或可能受到延误，以致执行价格与指示发出时的通行价格不同；\n"
            + "\t    ● 未经授权第三方可能获得通讯及个人资料；\n"
            + "\t    ● 阁下的指示可能不经人手审阅而执行；\n"
            + "\t    ● 刊登在本网站的资料未必可以即时更新及未必反映并非透过本网站进行的交易。\n"
            + "\t    对于因甲乙金融集团、其控股公司、其附属公司或关联公司、或其控股公司的附属公司或关联公司(统称「甲乙金融」)合理控制围以外的通讯延误、故障或不准确性又或缺乏保密性而造成的任何损失或开支，甲乙金融概不就此向阁下或任何其他人负责。";
    
    /**
     * Price handed to popupQuickTradeWnd after login when the popup was opened from quick trade.
     * setQuickTradeData sets it.
     */
    private String mPrice;

    /**
     * At most one progress dialog at a time: showProgress replaces it and closeProgress sets it
     * back to null.
     */
    private Dialog mProgress;

    private AlertDialog mNoticeDlg;

    private AlertDialog mUpdateDlg;

    private static final String FILE_PATH = "/data/data/obnonia.qlmobile.datong/";

    private static final String FILE_NAME = "trade_profile.txt";
    
    private static final String TEXT_ENCODING = "UTF-8";

    private static final int BUF_SIZE_MIN = 40;

    private static final int BUF_SIZE_MAX = 200;

    private int iLen_User;

    private int iLen_PW;

    private int iLen_Remind;

    private int iLen_Protect;
    
    private int iStrLen_User;
    
    private int iStrLen_PW;
    
    private int iStrLen_Remind;
    
    private int iStrLen_Protect;

    private Spinner spinner_1;

    private Spinner spinner_2;
    /**
     * Created only when the config makes the safe type visible. When it sits at position 0, the
     * login click runs the account, password and captcha checks.
     */
    private Spinner spinner_SafeType;

    /**
     * Bound only when the safe type is visible. Login requires this field to be non-empty for safe
     * types 4 and 5, and sendLoginRequest sends its text unless the safe type value is 1.
     */
    private EditText m_edt_SafeValue;
    private Button m_btn_SafeValue;

    private static final int TYPE_USER = 1;

    private static final int TYPE_PASSWORD = 2;

    private static final int TYPE_REMIND = 3;

    private static final int TYPE_PROTECT = 4;
    
    private QLMobile mMyApp;

    /**
     * Row that starts checked in the recent-account dialog. -1 leaves no row checked.
     */
    private int iSelected = -1;

    private Button m_btn_OpenAccount;
    private TextView txt_account_type;
    private TextView txt_account_pattern;

    /**
     * Recent accounts, newest first, rebuilt by readRecentAccount each time it runs.
     */
    private ArrayList<TradeAccount> m_ary_trade_account = new ArrayList<TradeAccount>();;

    /**
     * Receives results from mTradeNet after setMainHandler(mHandler). Code 200 means connected or
     * logged in, depending on arg1. Codes 201, 203 and 204 close the progress dialog and report an
     * error string, a timeout or a disconnect.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 200:
                // arg1 0 follows a successful connect. The login request is sent only here, so
                // doTradeLogin depends on this message arriving.
                if (msg.arg1 == 0) {
                    // 连接成功，登陆
                    try {
                        // Waits one second between the connect and the login request. This blocks
                        // the handler's looper thread for that time.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    sendLoginRequest();
                }
                // 登陆成功
                else if (msg.arg1 == 1) {
                    // Keeps the entered password as both the login password and the trade password
                    // in the shared account info before the settings are saved.
                    mMyApp.m_AccountInfo.DLPassWord = mPwd;
                    mMyApp.m_AccountInfo.PassWord = mPwd;
                    save();
                    // A null or empty obj falls back to the trade_risk resource text, so
                    // showNoticeDlg always has a non-empty notice to show.
                    String MsgText = (String)msg.obj;
                    if (MsgText!= null && MsgText.length()>0)
                    {
                    	mNoticeMsg = (String)msg.obj;
                    }
                    else
                    {
                    	mNoticeMsg = mMyApp.getResources().getText(R.string.trade_risk).toString();
                    }
                    // The notice runs before saveRecentAccount and saveLoginSettings. All three
                    // still read the current mUser and the mCur_* selections, which nothing clears
                    // before dismiss.
                    showNoticeDlg();
                    saveRecentAccount();
                    saveLoginSettings();
                    closeProgress();
                    dismiss();
                    // From quick trade, the quick-trade window is reopened with the stored view
                    // type, stock and price (bHS only). Otherwise, with bHS, changeViewFlag true
                    // and whichPage 0, attribute value 5 goes to changeToRongZiRongQuan and any
                    // other value goes to trade. With changeViewFlag false and whichPage 1 it goes
                    // to funds. In all other cases the current screen stays.
                    if (mIsFromQuickTrade)
                    {
                    	if (QLMobile.bHS) mMyApp.mTabHost.popupQuickTradeWnd(mQuickTrade_ViewType, mStockData, mPrice);
                    }
                    else if (QLMobile.bHS&& changeViewFlag && QLMobile.whichPage == 0) {
                    	if (mMyApp.mCur_AccountAtt.value==5) mMyApp.mTabHost.changeToRongZiRongQuan();
                    	else mMyApp.mTabHost.changeToTrade();
                    }
                    else if(changeViewFlag==false&& QLMobile.whichPage == 1){
                    	mMyApp.mTabHost.changeToFunds();
                    }
                }
                break;
            case 201:
                closeProgress();
                // msg.obj must be a non-null String here. An empty string closes the progress
                // dialog without showing a prompt.
                String err = (String) msg.obj;
                if (err.length() > 0) {
                    MsgPrompt.showMsg(mParent, "提示", err);
                }
                break;
            case 203:
                closeProgress();
                CustomToast.show(mParent, "连接超时");
                break;
            case 204:
                closeProgress();
                CustomToast.show(mParent, "连接断开");
                break;
            }
            super.handleMessage(msg);
        }
    };

    private AlertDialog mOpenAccountDialog;

    private tag_Trade_Login _tag_Trade_Login;
    private MainTabHost mParent;
    private Context context;
    
    private List<Trade_ChooseServersData> chooseServersDataList = new ArrayList<Trade_ChooseServersData>();
	private boolean mIsFromQuickTrade = false;
	private tagLocalStockData mStockData;
	private int mQuickTrade_ViewType = 41;
	private boolean changeViewFlag = true;
    
    private View.OnClickListener mBtnSafeValueListener;
    
    /**
     * Set before the popup is shown. When true, a successful login returns to quick trade, and the
     * login click refuses spinner_1 position 1.
     */
    public void setQuickTradeFlag(boolean flag){
    	mIsFromQuickTrade = flag;
    }
    
    public void setQuickTradeData(int type, tagLocalStockData data,String price){
    	mQuickTrade_ViewType = type;
    	mStockData = data;
    	mPrice = price;
    }

    /**
     * When false, a successful login goes to funds (whichPage 1) instead of trade.
     */
    public void setChangeFlag(boolean flag){
    	changeViewFlag = flag;
    }
    

    /**
     * Parses the "accounts" value in "recent_account" prefs. It is comma separated, and each entry
     * is either "user-att-type-market" or a plain user. Entries are read from last to first, so
     * the newest comes first: "a-0-1-0,b-5-1-0" gives [b(att 5, type 1, market 0), a]. The return
     * value is the split count, which matches the list size used by the recent-account dialog.
     */
    int readRecentAccount() {
        m_ary_trade_account.clear();

        SPHelper _sp = new SPHelper(context, "recent_account");
        String val = _sp.getValue("accounts");
        int len = 0;
        if (val == null) {
            len = 0;
        } else {
            // String.split drops trailing empty strings, so a value of only commas gives length 0
            // and an empty list, while "" gives one entry with an empty name.
            String[] accounts = val.split(",");
            len = accounts.length;
            if (len == 0) {
                len = 0;
            } else {
                TradeAccount obj;
                String[] data;
                for (int i = 0; i < len; i++) {
                    data = accounts[len - 1 - i].split("-");
                    // Four fields are parsed only when both account lists are non-empty. A
                    // plain-name entry, or any entry with fewer fields or a non-number, throws and
                    // is caught, leaving a name-only TradeAccount.
                    if (mMyApp.mTradeAccountTypeDataList.size()>0&&mMyApp.mTradeAccountAttDataList.size()>0){
                        try {
                            obj = new TradeAccount(data[0], Integer.parseInt(data[1]), Integer.parseInt(data[2]),Integer.parseInt(data[3]));
                        } catch (Exception e) {
                            e.printStackTrace();
                            obj = new TradeAccount(data[0]);
                        }
                        m_ary_trade_account.add(obj);
                    }
                    else{
                        obj = new TradeAccount(data[0]);
                        m_ary_trade_account.add(obj);
                    }
                }
            }
        }
        return len;
    }

    /**
     * Appends the current login to the "accounts" value, using "user-att-type-market" when both
     * account lists are non-empty and the bare user otherwise. If the user is already stored
     * nothing changes. The list holds at most ten entries, and the oldest is dropped first: with
     * "a,...,j" stored, saving "k" gives "b,...,j,k".
     */
    void saveRecentAccount() {
        String val;
        String[] accounts;
        int len, i;
        SPHelper _sp = new SPHelper(context, "recent_account");
        val = _sp.getValue("accounts");
        if (val == null) {
            if (mMyApp.mTradeAccountTypeDataList.size()>0&&mMyApp.mTradeAccountAttDataList.size()>0)
                val = mUser+"-"+mMyApp.mCur_AccountAtt.value +"-"+mMyApp.mCur_AccountType.value +"-"+mMyApp.mCur_AccountType.market;
            else
                val = mUser;
        } else {
            accounts = val.split(",");
            len = accounts.length;
            // Reached when the stored value splits to nothing, such as a string of commas. The
            // entry is appended straight after it, with no separator added.
            if (len == 0) {
                if (mMyApp.mTradeAccountTypeDataList.size()>0&&mMyApp.mTradeAccountAttDataList.size()>0)
                    val = val.concat(mUser+"-"+mMyApp.mCur_AccountAtt.value +"-"+mMyApp.mCur_AccountType.value +"-"+mMyApp.mCur_AccountType.market);
                else
                    val = val.concat(mUser);
            } else {
                for (i = 0; i < len; i++) {
                    if (mMyApp.mTradeAccountTypeDataList.size()>0&&mMyApp.mTradeAccountAttDataList.size()>0)
                    {
                        // In four-field mode any stored entry that starts with mUser counts as
                        // present, so "12" matches "123-0-1-0" and nothing is saved. Plain mode
                        // needs an exact match.
                        if (accounts[i].startsWith(mUser))
                            return;
                    }
                    else{
                        if (accounts[i].compareTo(mUser) == 0)
                            return;                        
                    }
                }
                // Entries are appended at the end, so the first comma-delimited entry is always
                // the oldest one. Removing up to and including the first comma drops it.
                if (len < 10) {
                    val = val.concat(",");
                    if (mMyApp.mTradeAccountTypeDataList.size()>0&&mMyApp.mTradeAccountAttDataList.size()>0)
                        val = val.concat(mUser+"-"+mMyApp.mCur_AccountAtt.value +"-"+mMyApp.mCur_AccountType.value +"-"+mMyApp.mCur_AccountType.market);
                    else
                        val = val.concat(mUser);
                } else {
                    // 超过10个时去掉最早的一个
                    int ind = val.indexOf(',');
                    val = val.substring(ind+1);
                    val = val.concat(",");
                    if (mMyApp.mTradeAccountTypeDataList.size()>0&&mMyApp.mTradeAccountAttDataList.size()>0)
                        val = val.concat(mUser+"-"+mMyApp.mCur_AccountAtt.value +"-"+mMyApp.mCur_AccountType.value +"-"+mMyApp.mCur_AccountType.market);
                    else
                        val = val.concat(mUser);
                }
            }
        }
        L.d(TAG, val);
        _sp.putValue("accounts", val);
    }

    /**
     * Writes the current attribute and type as "name,value" strings. initCtrlsValue reads them
     * back on the next construction to reselect the spinners by name. A null selection leaves the
     * old stored value in place.
     */
    void saveLoginSettings() {
        SPHelper _sp = new SPHelper(context, "trade_loginsettings");
        // 登陆账号属性/账号类型
        if (mMyApp.mCur_AccountAtt !=null) {
            String value = mMyApp.mCur_AccountAtt.name+","+mMyApp.mCur_AccountAtt.value;
            _sp.putValue("tradelogin_account_att",value);
            L.d(TAG, "saveLoginSettings--->tradelogin_account_att = "+value);
        }
        if (mMyApp.mCur_AccountType !=null) {
            String value = mMyApp.mCur_AccountType.name+","+mMyApp.mCur_AccountType.value;
            _sp.putValue("tradelogin_account_type",value);
            L.d(TAG, "saveLoginSettings--->tradelogin_account_type = "+value);
        }
    }

    /**
     * Called by ImageSwitcher.setFactory for each child view the switcher needs. Each child is a
     * centred, wrap-content ImageView that setImageResource later fills.
     */
    @Override
    public View makeView() {
        ImageView mImageView = new ImageView(mMyApp);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setLayoutParams(new ImageSwitcher.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return mImageView;
    }

    /**
     * The order matters. The config lists are copied into the app first, so the second
     * readRecentAccount call can parse the four-field entries. initViews must run before initCtrls
     * and initCtrlsValue because they use spinner_1 and spinner_2, and load needs et_user and the
     * switchers. The popup is focusable, its width comes from the popup_login_w dimension, and its
     * height wraps its content.
     */
    public Trade_PopupLogin(QLMobile app, View v, MainTabHost parent) {
        // 生成新的popupWindow
        super(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mMyApp = app;
        mParent=parent;
        context = mMyApp.getApplicationContext();
        setWidth((int)app.getResources().getDimension(R.dimen.popup_login_w));
        setHeight((int) LayoutParams.WRAP_CONTENT);
        // 初始化控件
        readRecentAccount();
        
        _tag_Trade_Login = mMyApp.m_TradeCfgMgr.initLogin();
        if (_tag_Trade_Login != null)
        {
            // The lists are cloned, so later spinner positions index into the app's own copy. The
            // spinner listeners turn a position into an entry of these lists.
            mMyApp.mTradeAccountAttDataList = (ArrayList<Trade_AccountAttData>)_tag_Trade_Login.mTradeAccountAttDataList.clone();
            mMyApp.mTradeAccountTypeDataList = (ArrayList<Trade_AccountTypeData>)_tag_Trade_Login.mTradeAccountTypeDataList.clone();
        }
        // The safe-type list is copied only when the config shows the safe type. Otherwise
        // mTradeSafeTypeDataList keeps whatever the app already held.
        if (_tag_Trade_Login.bVisible_SafeType)
        {
            mMyApp.mTradeSafeTypeDataList = (ArrayList<Trade_SafeTypeData>)_tag_Trade_Login.mTradeSafeTypeDataList.clone();
        }
        readRecentAccount();
        initViews(v);
        initCtrls(v);
        initCtrlsValue();
        load();
    }

    /**
     * Binds the form widgets to listener, sets hints from the login config, and fills the
     * attribute and type spinners with names in list order. That order lets a spinner position act
     * directly as an index into mTradeAccountAttDataList or mTradeAccountTypeDataList.
     */
    private void initViews(View v) {
        // 设置图片
        iv_authCode = (ImageView) v.findViewById(R.id.authCode);
        iv_authCode.setOnClickListener(listener);
        imageSwitcher_0 = (ImageSwitcher) v.findViewById(R.id.imageSwitcher_0);
        imageSwitcher_0.setFactory(this);
        imageSwitcher_0.setOnClickListener(listener);
        imageSwitcher_1 = (ImageSwitcher) v.findViewById(R.id.imageSwitcher_1);
        imageSwitcher_1.setFactory(this);
        imageSwitcher_1.setOnClickListener(listener);
        // 设置文本框
        et_user = (EditText) v.findViewById(R.id.edit_user);
        et_user.setHint(_tag_Trade_Login.hint_Account);
        et_pwd = (EditText) v.findViewById(R.id.et_pwd);
        et_pwd.setHint(_tag_Trade_Login.hint_Password);
        et_authCode = (EditText) v.findViewById(R.id.et_authCode);

        // 设置按钮
        btn_login = (Button) v.findViewById(R.id.btn_trade_login);
        btn_login.setOnClickListener(listener);
        btn_cancel = (Button) v.findViewById(R.id.btn_trade_cancel);
        btn_cancel.setOnClickListener(listener);
        m_btn_OpenAccount = (Button) v.findViewById(R.id.btn_trade_openaccount);
        // The open-account button appears only when the config gives a non-empty caption. Only
        // then is its click listener attached.
        if (_tag_Trade_Login.caption_openaccount != null
                && _tag_Trade_Login.caption_openaccount.length() > 0) {
            m_btn_OpenAccount.setOnClickListener(mBtnOpenAccountListener);
            m_btn_OpenAccount.setVisibility(View.VISIBLE);
            m_btn_OpenAccount.setText(_tag_Trade_Login.caption_openaccount);
        } else {
            m_btn_OpenAccount.setVisibility(View.GONE);
        }

        ArrayList<String> _array_att = new ArrayList<String>();
        
        for(Trade_AccountAttData obj : mMyApp.mTradeAccountAttDataList) {
            _array_att.add(obj.name);
        }
        
        // The null check means this spinner is created once. The similar block in initCtrls then
        // finds spinner_1 already set and skips its own setup.
        if (spinner_1 == null) {
            spinner_1 = (Spinner) v.findViewById(R.id.spinner_account_attribute);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mMyApp.getApplicationContext(),
                    android.R.layout.simple_spinner_item, _array_att);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_1.setAdapter(adapter);
            spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    L.w(TAG, "spinner_1 = "+arg2);
                    mMyApp.mCur_AccountAtt = mMyApp.mTradeAccountAttDataList.get(arg2);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
        
        ArrayList<String> _array_type = new ArrayList<String>();
        for(Trade_AccountTypeData obj : mMyApp.mTradeAccountTypeDataList) {
            _array_type.add(obj.name);
        }
        
        if (spinner_2 == null) {
            spinner_2 = (Spinner) v.findViewById(R.id.spinner_account_type);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mMyApp.getApplicationContext(),
                    android.R.layout.simple_spinner_item, _array_type);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_2.setAdapter(adapter);
            spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    L.w(TAG, "spinner_2 = "+arg2);
                    mMyApp.mCur_AccountType = mMyApp.mTradeAccountTypeDataList.get(arg2);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
        
        
        // Outside bHS mode the account-type and captcha rows are hidden and the account is
        // relabelled as a fund account. checkAccount matches this by skipping the captcha check
        // when bHS is false.
        if (!QLMobile.bHS)
        {
        	View temp1 = v.findViewById(R.id.tr_layout_zhlx);
        	temp1.setVisibility(View.GONE);
        	temp1 = v.findViewById(R.id.tr_layout_zhlx_seperator);
        	temp1.setVisibility(View.GONE);
        	temp1 = v.findViewById(R.id.tr_layout_yzm);
        	temp1.setVisibility(View.GONE);
        	temp1 = v.findViewById(R.id.tr_layout_yzm_seperator);
        	temp1.setVisibility(View.GONE);
        	TextView tempText = (TextView)v.findViewById(R.id.tv_user);
        	tempText.setText("资金账号");
        	et_user.setHint("请输入资金账号");
        }
        
        
        // 查看最近账号
        ImageButton m_btn_recnet = (ImageButton) v.findViewById(R.id.btn_recent_account);
        m_btn_recnet.setOnClickListener(mBtnRecentListener);
    }
    
    /**
     * 上次保存的数据
     */
    private void load() {
        // Defaults apply on first run: masking off, remembering on, and an empty account. The
        // restored flags also set the account input type and both toggle images.
        SharedPreferences data = mMyApp.getSharedPreferences("App", Context.MODE_PRIVATE);
        checked_0 = data.getBoolean("checked_0", false);
        checked_1 = data.getBoolean("checked_1", true);
        et_user.setText(data.getString("et_user", ""));
        et_user.setInputType(checked_0 ? 0x81 : 0x91);
        imageSwitcher_0.setImageResource(imagelist[checked_0 ? 0 : 1]);
        imageSwitcher_1.setImageResource(imagelist[checked_1 ? 0 : 1]);
        
        mMyApp.mSP = mMyApp.getSharedPreferences("trade_setting", 0);
        // The lock timeout is stored as a string preference with default "5". Integer.valueOf
        // throws NumberFormatException if the stored text is not a number.
        mMyApp.mTradeLockTimeout = Integer.valueOf(mMyApp.mSP.getString("list_trade_setting_lock_password_timeout", "5"));
    }

    /**
     * Makes a new four-character code, draws it as the captcha background and clears the typed
     * code, so a retry is compared against the new mCode.
     */
    public void doGenerateAuthCode() {
        // 创建验证码
        mCode = authCode.genAuthCode(4);
        iv_authCode.setBackgroundDrawable(authCode.createAuthCode(mCode));
        authCode.createAuthCode(mCode).getBitmap().recycle();
        et_authCode.setText("");
    }

    /**
     * Flips the masking flag. Masked uses input type 0x81 and the image at index 0; visible uses
     * 0x91 and the image at index 1.
     */
    private void doProcectAccount() {
        // 设置保护账号
        if (checked_0) {
            checked_0 = false;
            imageSwitcher_0.setImageResource(imagelist[1]);
            et_user.setInputType(0x91);
        } else {
            checked_0 = true;
            imageSwitcher_0.setImageResource(imagelist[0]);
            et_user.setInputType(0x81);
        }
    }

    /**
     * Flips the remember flag and its image. It takes effect only when save runs after a
     * successful login.
     */
    private void doRememberAccount() {
        // 设置记住账号
        if (checked_1) {
            checked_1 = false;
            imageSwitcher_1.setImageResource(imagelist[1]);
        } else {
            checked_1 = true;
            imageSwitcher_1.setImageResource(imagelist[0]);
        }
    }

    /**
     * Checks in this order and toasts only the first failure: empty account, empty password, then
     * in bHS mode an empty captcha or one that does not match mCode. A mismatch regenerates the
     * captcha. Returns true only when every applicable check passes.
     */
    private boolean checkAccount(String mUser, String mPwd, String mAuthCode) {
        boolean valid = false;

        if (mUser.length() < 1) {
            CustomToast.show(mParent, "输入账户不能为空！");
        } else if (mPwd.length() < 1) {
            CustomToast.show(mParent, "输入密码不能为空！");
        } else {
            if (QLMobile.bHS) {
                if (mAuthCode.length() < 1) {
                    CustomToast.show(mParent, "请输入验证码！");
                } else if (!mCode.equals(mAuthCode)) {
                    CustomToast.show(mParent, "验证码不正确！");
                    doGenerateAuthCode();
                } else {
                    valid = true;
                }
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Called only on a successful login. It stores both flags and, when remember is off, clears
     * the stored account name. commit writes synchronously.
     */
    private void save() {
        SharedPreferences.Editor editor = mMyApp
                .getSharedPreferences("App", Context.MODE_PRIVATE).edit();
        editor.putBoolean("checked_0", checked_0);
        editor.putBoolean("checked_1", checked_1);

        if (checked_1) {
            editor.putString("et_user", et_user.getText().toString());
        } else {
            editor.putString("et_user", "");
        }
        editor.commit();
    }

    /**
     * Only opens the connection. It shows the progress dialog, clears the login flag, closes any
     * existing socket, registers mHandler and starts the socket thread. The login request itself
     * goes out later, when mHandler receives 200 with arg1 0.
     */
    private void doTradeLogin() {
        // 开启线程
    	showProgress();
        mMyApp.mTradeLoginFlag = false;
        mMyApp.mTradeNet.closeConnect();

        mMyApp.mTradeVersion = mMyApp.getResources().getText(R.string.trade_version).toString();
        mMyApp.mTradeNet.setMainHandler(mHandler);
        mMyApp.mTradeNet.initSocketThread();

    }

    /**
     * 重新设置登录框
     */
    public void reset() {
        doGenerateAuthCode();
        et_pwd.setText("");
        if (et_user.getText().toString().length() == 0) {
            et_user.requestFocus();
        } else {
            et_pwd.requestFocus();
        }
        load();
    }

    /**
     * In bHS mode it marks the login ready, handles a first login, switches screens and shows
     * TradeXXHXDialog with the account's last-login date, time, IP and MAC. Otherwise a non-empty
     * notice opens a modal risk dialog. An empty notice only marks the login ready and switches to
     * tab 5.
     */
    private void showNoticeDlg() {
        if (QLMobile.bHS) {
            mMyApp.mTradeLoginIsReady = true;
            mMyApp.mTradeLoginFlag = true;
            if (mMyApp.m_AccountInfo.FirstLogin == 1) {
                procFirstLogin();
            }
            // Attribute value 5 opens changeToRongZiRongQuan. Any other value opens trade, except
            // when the popup came from quick trade.
            if (mMyApp.mCur_AccountAtt.value==5)  mMyApp.mTabHost.changeToRongZiRongQuan();
            else
                if(!mIsFromQuickTrade)
            		mMyApp.mTabHost.changeToTrade();
            
            TradeXXHXDialog dlg = TradeXXHXDialog.getInstance(mMyApp,mMyApp.mTabHost);
            dlg.show(mMyApp.mTabHost, mMyApp.m_AccountInfo.ZJZH,
                    mMyApp.m_AccountInfo.NAME, mMyApp.m_AccountInfo.lastDate,
                    mMyApp.m_AccountInfo.lastTime, mMyApp.m_AccountInfo.lastIP,
                    mMyApp.m_AccountInfo.lastMAC, false);
        } else {
            View textEntryView;
            TextView tvPrompt;
            String textMsg = mNoticeMsg;

            if (textMsg.length() > 0) {
                if (mUpdateDlg != null) {
                    mUpdateDlg.dismiss();
                }
                textEntryView = LayoutInflater.from(mParent).inflate(
                        R.layout.trade_login_msg_dlg, null);
                tvPrompt = (TextView) textEntryView.findViewById(R.id.txt_msg);
                tvPrompt.setText(textMsg);

                L.d(TAG, "showNoticeDlg : password_commit = "+mMyApp.mTradeNeedPasswordConfirm);
                CheckBox checkBox  = ((CheckBox)textEntryView.findViewById(R.id.checkbox));
                // The checkbox starts from mTradeNeedPasswordConfirm, and each toggle writes
                // straight to "trade_setting" under "checkbox_trade_setting_password_commit". It
                // is hidden when the account's NeedTradePassword is 0.
                checkBox.setChecked(mMyApp.mTradeNeedPasswordConfirm);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        mMyApp.mTradeNeedPasswordConfirm = isChecked;
                        L.d(TAG, "showNoticeDlg->OnCheckedChange : password_commit = "+mMyApp.mTradeNeedPasswordConfirm);
                        SharedPreferences.Editor edit =mParent.getSharedPreferences("trade_setting", 0).edit();
                        edit.putBoolean("checkbox_trade_setting_password_commit", mMyApp.mTradeNeedPasswordConfirm);
                        edit.commit();
                    }
                });
                checkBox.setVisibility(mMyApp.m_AccountInfo.NeedTradePassword==0?View.GONE:View.VISIBLE);
                // Not cancelable, so the user must accept or reject. Rejecting closes the trade
                // connection without marking the login ready. Accepting re-registers mHandler,
                // requests the expense query, marks the login ready and switches to trade, and on
                // a first login also opens TradeSettingPreference.
                mNoticeDlg = new AlertDialog.Builder(mParent).setTitle("风险披露说明")
                        .setView(textEntryView).setCancelable(false)
                        .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        mMyApp.mTradeNet.setMainHandler(mHandler);
                                        mMyApp.mTradeNet.Request_QueryExpense();
                                        mMyApp.mTradeLoginIsReady = true;
                                        mMyApp.mTradeLoginFlag = true;
                                        mMyApp.mTabHost.changeToTrade();
                                        if (mMyApp.m_AccountInfo.FirstLogin == 1){
                                            Intent it = new Intent(mMyApp.mTabHost,TradeSettingPreference.class);
                                            mParent.startActivity(it);                                        
                                        }
                                    }
                                })
                        .setNegativeButton("不接受", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        if (mMyApp.mTradeNet != null){
                                            mMyApp.mTradeNet.closeConnect();
                                        }
                                    }
                                }).create();
                mNoticeDlg.show();
            } else {
                mMyApp.mTradeLoginIsReady = true;
                mMyApp.mTabHost.setCurrentTab(5);
            }
        }

    }

    /**
     * Closes a dialog that is still showing before creating a new one, so repeated logins do not
     * stack dialogs. The new dialog is indeterminate and cancelable, and it attaches to the tab
     * host.
     */
    public void showProgress() {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                closeProgress();
            }
        }
        mProgress = ProgressDialog.show(mMyApp.mTabHost, "",
                "交易登录中，请稍侯……", true, true);
    }

    /**
     * Dismisses and cancels the dialog, then drops the reference. A second call does nothing
     * because mProgress is null.
     */
    public void closeProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress.cancel();
            mProgress = null;
        }
    }
    
    private byte[] Encrypt(byte[] strIn, int iType) {
        byte[] arry = new byte[BUF_SIZE_MIN];

        System.arraycopy(strIn, 0, arry, 0, strIn.length);

        int len = CDataEncrypt.Encrypt(arry, 0, strIn.length, arry, 0,
                arry.length, CDataEncrypt.HQ_DEFAULT_KEY);

        if (iType == TYPE_USER)
            iLen_User = len;
        else if (iType == TYPE_PASSWORD)
            iLen_PW = len;
        else if (iType == TYPE_REMIND)
            iLen_Remind = len;
        else if (iType == TYPE_PROTECT)
            iLen_Protect = len;

        return arry;
    } 

    /**
     * Rereads the recent accounts and lists their names, checking the row whose name equals mUser.
     * Picking a row fills the account, clears the password and, in four-field mode, rebuilds the
     * current attribute and type from the stored numbers.
     */
    private View.OnClickListener mBtnRecentListener = new View.OnClickListener() {

        public void onClick(View v) {
            int len = readRecentAccount();
            // len comes from readRecentAccount and equals the size of m_ary_trade_account, so each
            // list item has a slot in temp.
            final String[] temp = new String[len];
            int i = 0;
            for (TradeAccount obj : m_ary_trade_account) {
                if (obj.name.equals(mUser)) {
                    iSelected = i;
                }
                temp[i] = obj.name;
                i++;
            }

            new AlertDialog.Builder(mMyApp.mTabHost)
                    .setSingleChoiceItems(temp, iSelected, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int index) {
                                    if (index != -1) {
                                        et_user.setText(temp[index]);
                                        et_pwd.setText("");
                                        TradeAccount tradeaccount;
                                        if (mMyApp.mTradeAccountTypeDataList.size()>0&&mMyApp.mTradeAccountAttDataList.size()>0){
                                            tradeaccount = m_ary_trade_account.get(index);
                                            // A new object carries the stored att value, and the
                                            // name is copied from the first list entry with the
                                            // same value. That entry's index also moves spinner_1.
                                            // If no entry matches, name stays unset and the
                                            // spinner does not move.
                                            mMyApp.mCur_AccountAtt = new Trade_AccountAttData();
                                            mMyApp.mCur_AccountAtt.value = tradeaccount.att;
                                            for (int j=0;j<mMyApp.mTradeAccountAttDataList.size();j++)
                                            {
                                                Trade_AccountAttData data = mMyApp.mTradeAccountAttDataList.get(j);
                                                if (mMyApp.mCur_AccountAtt.value==data.value)
                                                {
                                                    mMyApp.mCur_AccountAtt.name = data.name;
                                                    spinner_1.setSelection(j);
                                                    break;
                                                }
                                            }
                                            // Type is handled the same way, also copying market
                                            // from the matching entry. A later spinner callback
                                            // may replace mCur_AccountType with the list element
                                            // itself.
                                            mMyApp.mCur_AccountType = new Trade_AccountTypeData();
                                            mMyApp.mCur_AccountType.value = tradeaccount.type;
                                            for (int j=0;j<mMyApp.mTradeAccountTypeDataList.size();j++)
                                            {
                                                Trade_AccountTypeData data = mMyApp.mTradeAccountTypeDataList.get(j);
                                                if (mMyApp.mCur_AccountType.value==data.value)
                                                {
                                                    mMyApp.mCur_AccountType.name = data.name;
                                                    mMyApp.mCur_AccountType.market = data.market;
                                                    spinner_2.setSelection(j);
                                                    break;
                                                }
                                            }
                                        }
                                        dialog.dismiss();
                                    } 
                                }
                            }).show();
        }
    };

    /**
     * Shared click handler for the captcha image, both toggles and the login and cancel buttons,
     * switching on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) { 
            case R.id.authCode:
                doGenerateAuthCode();
                break;
            case R.id.imageSwitcher_0:
                doProcectAccount();
                break;
            case R.id.imageSwitcher_1:
                doRememberAccount();
                break;
            case R.id.btn_trade_login: {
                // Position 1 of the attribute spinner, marked as the margin account in these
                // comments, is refused for quick trade and for menu id 7. The dialog only informs
                // the user and the login stops.
                if (mIsFromQuickTrade&& spinner_1.getSelectedItemPosition() == 1)//融资融券
                {
                	 Dialog dlg = new AlertDialog.Builder(mMyApp.mTabHost).setTitle("提示").setMessage("股票闪电买卖不能使用融资融券帐号登陆!")
                     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog,
                                 int whichButton) {
                         }
                     }).create();
                     dlg.show();
                     break;
                }else if (mMyApp.mTabHost.getCurMenuId() == 7 && spinner_1.getSelectedItemPosition() == 1)//融资融券
                {
                	 Dialog dlg = new AlertDialog.Builder(mMyApp.mTabHost).setTitle("提示").setMessage("融资融券账号不能登入基金！")
                     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog,
                                 int whichButton) {
                         }
                     }).create();
                     dlg.show();
                     break;
                }
                mUser = et_user.getText().toString();
                mPwd = et_pwd.getText().toString();
                // The account, password and captcha checks run only when the safe type is hidden
                // or at position 0. With another safe type selected, only the safe-value check
                // below applies.
                if (!_tag_Trade_Login.bVisible_SafeType || (spinner_SafeType!=null && spinner_SafeType.getSelectedItemPosition() == 0))
                {
                    mAuthCode = et_authCode.getText().toString();
                    if (!checkAccount(mUser, mPwd, mAuthCode)) {
                        break;
                    }
                }
                // mCur_SafeType is set by the safe-type spinner listener. Values 4 and 5 show the
                // token row, so its field must not be empty.
                if (_tag_Trade_Login.bVisible_SafeType && (mMyApp.mCur_SafeType.value==4||mMyApp.mCur_SafeType.value==5))
                {
                    if (m_edt_SafeValue.getText().toString().length() <1)
                    {
                        CustomToast.show(mParent, "输入安全密码不能为空！");
                        break;
                    }
                }
                doTradeLogin();
            }
                break;
            // Closing the popup without logging in also asks the tab host to refresh its current
            // fund tab.
            case R.id.btn_trade_cancel:
                dismiss();
                mMyApp.mTabHost.UpdateCurrentTabInFund();
                break;
            }
        }
    };

    /**
     * Fills captions from the login config and adds a server chooser when mTradeQSDM is 103. It
     * picks a default attribute and type when a list has at most one entry, and sets row
     * visibility from the config flags. It also builds the safe-type spinner and the button that
     * sends the safe value.
     */
    private void initCtrls(View v) {
        View layout_1, layout_2;
        TextView txt;
        TextView txt1, txt2, txt3;

        // attribute ctrls
        txt = (TextView) v.findViewById(R.id.caption_att);
        txt.setText(_tag_Trade_Login.caption_Att);

        
        // type ctrls
        txt1 = (TextView) v.findViewById(R.id.caption_type);
        txt1.setText(_tag_Trade_Login.caption_Type);
        
        txt2 = (TextView) v.findViewById(R.id.tv_user);
        txt2.setText(_tag_Trade_Login.caption_Account);

        
        txt3 = (TextView) v.findViewById(R.id.caption_password);
        txt3.setText(_tag_Trade_Login.caption_Password);
        
        // 选服务器
        TableRow tableRow0 = (TableRow) v.findViewById(R.id.tr_layout_xzzd);
        if(mMyApp.mTradeQSDM==103){
            SharedPreferences sf = context.getSharedPreferences("trade_login_chooseServer", 0);
            
            Trade_ChooseServersData data0 = new Trade_ChooseServersData("全部",0);
            Trade_ChooseServersData data1 =  new Trade_ChooseServersData("大陆",1);
            Trade_ChooseServersData data2 = new Trade_ChooseServersData("香港",2);            
            
            // The list order and the spinner names are added in the same order, so a spinner
            // position indexes chooseServersDataList directly. Each selection stores that entry's
            // value in mChooseServer and in the "server" preference.
            chooseServersDataList.add(data1);
            chooseServersDataList.add(data2);
            chooseServersDataList.add(data0);
            
            Spinner spinner_0 = (Spinner) v.findViewById(R.id.spinner_choose_server);
            List<String> nameArray = new ArrayList<String>();
            nameArray.add(data1.name);
            nameArray.add(data2.name);
            nameArray.add(data0.name);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item, nameArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_0.setAdapter(adapter);
            spinner_0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                        int position, long arg3) {
                    L.w(TAG, "spinner_0 = "+position);
                    mMyApp.mChooseServer = chooseServersDataList.get(position).value;
                    sf.edit().putInt("server" ,mMyApp.mChooseServer).commit();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spinner_0.setSelection(sf.getInt("server" ,0));
            tableRow0.setVisibility(View.VISIBLE);        
        }
        // attribute ctrls
        layout_1 = v.findViewById(R.id.tr_layout_zhms);
        // With exactly one attribute it becomes the current one without any spinner choice. With
        // none, a default is built from a comma-separated "name,value" string like the one
        // saveLoginSettings writes.
        if (mMyApp.mTradeAccountAttDataList.size() <= 1)
        {
            if (mMyApp.mTradeAccountAttDataList.size()==1)
            {
                mMyApp.mCur_AccountAtt = mMyApp.mTradeAccountAttDataList.get(0);
            }
            else
            {
                mMyApp.mCur_AccountAtt = new Trade_AccountAttData("普通账号,0");

            }
        }

        // type ctrls
        layout_2 = v.findViewById(R.id.tr_layout_zhlx);
        // The same rule applies to the type: use the single entry, or with an empty list build one
        // from the comma-separated text.
        if (mMyApp.mTradeAccountTypeDataList.size() <= 1)
        {
            if (mMyApp.mTradeAccountTypeDataList.size()==1){
                mMyApp.mCur_AccountType = mMyApp.mTradeAccountTypeDataList.get(0);
            }
            else
            {
                mMyApp.mCur_AccountType = new Trade_AccountTypeData("资金账号,1,0");
              
            }
        }
        
        layout_1.setVisibility(_tag_Trade_Login.bVisible_Att?View.VISIBLE:View.GONE);
        layout_2.setVisibility(_tag_Trade_Login.bVisible_Type?View.VISIBLE:View.GONE);
        
        View temp = v.findViewById(R.id.tr_layout_zhms_seperator);
        // This separator follows the type flag, not the attribute flag.
        temp.setVisibility(_tag_Trade_Login.bVisible_Type?View.VISIBLE:View.GONE);
        
        
        ArrayList<String> _array_att = new ArrayList<String>();
        
        for(Trade_AccountAttData obj : mMyApp.mTradeAccountAttDataList) {
            _array_att.add(obj.name);
        }
        
        // initViews has already set spinner_1, so this block only takes effect when that did not
        // happen.
        if (spinner_1 == null) {
            spinner_1 = (Spinner) v.findViewById(R.id.spinner_1);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item, _array_att);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_1.setAdapter(adapter);
            spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    L.w(TAG, "spinner_1 = "+arg2);
                    mMyApp.mCur_AccountAtt = mMyApp.mTradeAccountAttDataList.get(arg2);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
        
        ArrayList<String> _array_type = new ArrayList<String>();
        for(Trade_AccountTypeData obj : mMyApp.mTradeAccountTypeDataList) {
            _array_type.add(obj.name);
        }
        
        if (spinner_2 == null) {
            spinner_2 = (Spinner) v.findViewById(R.id.spinner_2);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item, _array_type);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_2.setAdapter(adapter);
            spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    L.w(TAG, "spinner_2 = "+arg2);
                    mMyApp.mCur_AccountType = mMyApp.mTradeAccountTypeDataList.get(arg2);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
        
        
        //安全验证信息
        
        View layout_safetype = v.findViewById(R.id.tr_layout_safetype);
        final View layout_yzm = v.findViewById(R.id.tr_layout_yzm); 
        final View layout_kltb = v.findViewById(R.id.tr_layout_kltb);
        
        // Spinner names follow mTradeSafeTypeDataList order, so a position is an index into it.
        // Each selection sets mCur_SafeType and clears the safe value. Values 4 and 5 hide the
        // captcha row, show the token row and relabel the button. Other values show the captcha
        // row in bHS mode and hide the token row.
        if (_tag_Trade_Login.bVisible_SafeType)
        {
            ArrayList<String> _array_safetype = new ArrayList<String>();
            for(Trade_SafeTypeData obj : mMyApp.mTradeSafeTypeDataList) {
                _array_safetype.add(obj.name);
            }
            
            if (spinner_SafeType== null) {
                spinner_SafeType = (Spinner) v.findViewById(R.id.spinner_safetype);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, _array_safetype);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_SafeType.setAdapter(adapter);
                spinner_SafeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // This callback uses m_edt_SafeValue and m_btn_SafeValue, which are bound
                        // further down. It relies on both being set by the time the spinner
                        // delivers a selection.
                        mMyApp.mCur_SafeType = mMyApp.mTradeSafeTypeDataList.get(arg2);
                        L.d(TAG, "onItemSelected--->index = "+arg2+", safetype = "+mMyApp.mCur_SafeType.value);
                        m_edt_SafeValue.setText("");
                        switch (mMyApp.mCur_SafeType.value)
                        {
                        case 4:
                            m_btn_SafeValue.setText("口令同步");
                            layout_yzm.setVisibility(View.GONE);
                            layout_kltb.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            m_btn_SafeValue.setText("短信验证");
                            layout_yzm.setVisibility(View.GONE);
                            layout_kltb.setVisibility(View.VISIBLE);
                            break;
                        default:
                            if (QLMobile.bHS)
                                layout_yzm.setVisibility(View.VISIBLE);
                            layout_kltb.setVisibility(View.GONE);
                            break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
            	spinner_SafeType.setSelection(0);
            }
        }
        else
        {
            // Without a safe type, the captcha row depends only on bHS and the token row stays
            // hidden.
            layout_safetype.setVisibility(View.GONE);
            if (QLMobile.bHS)
                layout_yzm.setVisibility(View.VISIBLE);
            layout_kltb.setVisibility(View.GONE);
        }
        
        if (_tag_Trade_Login.bVisible_SafeType)
        {
            m_edt_SafeValue = (EditText)v.findViewById(R.id.edit_safevalue);
            m_btn_SafeValue = (Button)v.findViewById(R.id.btn_safevalue);
            // Type 4 opens TradeDTKLActivity1. Type 5 asks for confirmation, checks that the
            // account and password are not empty, closes any open connection and starts a new
            // socket with mHandler_DTKL registered. The 207 request is then sent from that
            // handler.
            m_btn_SafeValue.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    Intent it = null;
                    if (mMyApp.mCur_SafeType==null)
                    {
                        L.e(TAG, "onClick--->mMyApp.mCur_SafeType==null");
                        return;
                    }
                    switch(mMyApp.mCur_SafeType.value)
                    {
                    case 4: // 口令同步
                        it = new Intent(mMyApp.mTabHost, TradeDTKLActivity1.class);
                        mMyApp.mTabHost.startActivity(it);
                        break;
                    case 5: // 短信验证
                    {
                        Dialog dlg = new AlertDialog.Builder(mParent).setTitle("短信验证").setMessage("令牌设备忘带的情况下可以通过本功能获取一次性临时口令登录，口令信息将发送到你申请令牌时预留的手机上")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        mUser = et_user.getText().toString();
                                        mPwd = et_pwd.getText().toString();
                                        if (mUser.length() < 1) {
                                            CustomToast.show(mParent, "输入账户不能为空！");
                                        } else if (mPwd.length() < 1) {
                                            CustomToast.show(mParent, "输入密码不能为空！");
                                        } else {
                                            if (mMyApp.mTradeNet.IsConnected()) {
                                                L.e(TAG, "mBtnLoginListener--->mMyApp.mTradeNet.IsConnected()");
                                                mMyApp.mTradeLoginFlag = false;
                                                mMyApp.mTradeNet.closeConnect();
                                            }
                                            
                                             showProgress();
                             
                                             mMyApp.mTradeVersion = mMyApp.getResources().getText(R.string.trade_version).toString();
                                             mMyApp.mTradeNet.setMainHandler(mHandler_DTKL);
                                             mMyApp.mTradeNet.initSocketThread();
                                         }
                                       }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).create();
                        dlg.show();
                    }
                    break;
                    }
                }
            });
        }
        
    }

    /**
     * Restores the attribute and type saved by saveLoginSettings. Each parsed string becomes the
     * current selection, and its spinner moves to the first list entry with the same name, or to 0
     * if none matches: saved "X,5" with names [A, X] selects 1. It needs both spinners, so it runs
     * after initViews and initCtrls.
     */
    private void initCtrlsValue() {
        String value;
        SPHelper _sp = new SPHelper(context, "trade_loginsettings");
        
        // 登陆账号属性/账号类型
        value = _sp.getValue("tradelogin_account_att");
        if (value != null) {
            L.d(TAG, "initCtrlsValue--->tradelogin_account_att = "+value);
            mMyApp.mCur_AccountAtt = new Trade_AccountAttData(value);
            
            int id = 0;
            boolean bExist = false;
            for(Trade_AccountAttData obj : mMyApp.mTradeAccountAttDataList) {
                if (mMyApp.mCur_AccountAtt.name.equals(obj.name)) {
                    spinner_1.setSelection(id);
                    bExist = true;
                    break;
                }
                id++;
            }
            if (!bExist)
                spinner_1.setSelection(0);
        }
        value = _sp.getValue("tradelogin_account_type");
        if (value != null) {
            L.d(TAG, "initCtrlsValue--->tradelogin_account_type = "+value);
            mMyApp.mCur_AccountType = new Trade_AccountTypeData(value);
            int id = 0;
            boolean bExist = false;
            for(Trade_AccountTypeData obj : mMyApp.mTradeAccountTypeDataList) {
                if (mMyApp.mCur_AccountType.name.equals(obj.name)) {
                    spinner_2.setSelection(id);
                    bExist = true;
                    break;
                }
                id++;
            }
            if (!bExist)
                spinner_2.setSelection(0);
        }
    }
    
    /**
     * Takes attribute, type, market and safe type from TradeLoginDataMgr's global login data,
     * records the user and password there, and re-registers mHandler. With the safe type visible,
     * the captcha text is sent when the safe type value is 1, otherwise the safe-value field.
     * Without it, the shorter form of the request is used.
     */
    private void sendLoginRequest() {
        tagTrade_LoginData obj = TradeLoginDataMgr.getGlobalLoginData(mMyApp);
        int account_att = obj.att;
    	int account_type = obj.type;
    	int market = obj.market;
    	int safetype = obj.safetype;
    	
        TradeLoginDataMgr.setUserData(mUser, mPwd);
        mMyApp.mTradeNet.setMainHandler(mHandler);
        if (_tag_Trade_Login.bVisible_SafeType)
        {
            L.d(TAG, "sendLoginRequest--->account_type = "+account_type+", account_att = "+account_att+", market = "+market+", safetype = "+safetype);
            mMyApp.mTradeNet.Request_Login(account_type, account_att, market, mUser,mPwd, safetype, 
                    mMyApp.mCur_SafeType.value==1?et_authCode.getText().toString():m_edt_SafeValue.getText()
                    .toString());
        }
        else
        {
            L.d(TAG, "sendLoginRequest--->account_type = "+account_type+", account_att = "+account_att+", market = "+market);
            mMyApp.mTradeNet.Request_Login(account_type, account_att, market, mUser,
                mPwd);
        }
    }
    
    /**
     * With a non-empty first-login message, the settings screen opens only after the user
     * confirms. With no message it opens at once.
     */
    private void procFirstLogin() {
        if (mMyApp.m_AccountInfo.FirstLoginMsg!=null && mMyApp.m_AccountInfo.FirstLoginMsg.length()>0)
        {
            new AlertDialog.Builder(mMyApp.mTabHost)
            .setTitle("提示")
            .setMessage(mMyApp.m_AccountInfo.FirstLoginMsg)
            .setCancelable(false)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        Intent it = new Intent(mMyApp.mTabHost,TradeSettingPreference.class);
                        mMyApp.mTabHost.startActivity(it);
                    }
                })
            .show();
        }
        else
        {
            Intent it = new Intent(mMyApp.mTabHost,TradeSettingPreference.class);
            mMyApp.mTabHost.startActivity(it);                                                                                    
        }
    }
    
    /**
     * Handler for the text-message path. 200 with arg1 0 means the socket is up, and the 207
     * request is sent after a one-second pause. 200 with arg1 207 carries an MDBF whose first
     * record's field 60 is shown. Codes 201, 203 and 204 are handled as in mHandler.
     */
    Handler mHandler_DTKL = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 200:
                if (msg.arg1 == 0) {
                    // 连接成功，登陆
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    tagTrade_LoginData obj = TradeLoginDataMgr.getGlobalLoginData(mMyApp);
                    TradeLoginDataMgr.setUserData(mUser, mPwd);
                    sendRequest_207(obj.type,obj.att,obj.market,obj.name,obj.password);
                }
                else if (msg.arg1 == 207) { //口令请求返回
                    closeProgress();
                    MDBF mdbf = (MDBF) msg.obj;
                    mdbf.GotoFirst();
                    // A new 207 result first dismisses any earlier result dialog still showing, so
                    // only one stays on screen.
                    if (m_dlg != null && m_dlg.isShowing()) {
                        m_dlg.dismiss();
                        m_dlg = null;
                    }
                    String str = mdbf.GetFieldValueString(60);           
                    m_dlg = new AlertDialog.Builder(mParent).setMessage(str)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {                               
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).create();
                    m_dlg.show();
                }
                break;
            case 201:
                closeProgress();
                String err = (String) msg.obj;
                if (err.length() > 0) {
                    MsgPrompt.showMsg(mParent, "提示", err);
                }
                break;
            case 203:
                closeProgress();
                CustomToast.show(mParent, "连接超时");
                break;
            case 204:
                closeProgress();
                CustomToast.show(mParent, "连接断开");
                break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Holds the most recent 207 result dialog so the next result can replace it.
     */
    Dialog m_dlg;
    
    /**
     * Re-registers mHandler_DTKL before sending, so the reply comes back to the text-message path
     * and not to the login path.
     */
    private void sendRequest_207(int type, int att, int market, String account, String password) {
        L.d(TAG, "sendRequest_207--->type = "+type+", att = "+att+", market = "+market+", account = "+account);
        mMyApp.mTradeNet.setMainHandler(mHandler_DTKL);
        mMyApp.mTradeNet.Request_207(type, att, market, mUser, mPwd); 
    }
    
    /**
     * Attached only when the config has an open-account caption. Confirming opens url_openaccount
     * with ACTION_VIEW. If no app can handle it, a toast is shown instead of the exception
     * spreading.
     */
    private View.OnClickListener mBtnOpenAccountListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mOpenAccountDialog = new AlertDialog.Builder(mParent)
            .setMessage(_tag_Trade_Login.msg_openaccount)
            .setCancelable(false)// 设置是否可以通过点击Back键取消
            .setPositiveButton("预约开户", new DialogInterface.OnClickListener() {
                // 设置确定按钮
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String url = _tag_Trade_Login.url_openaccount;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        mParent.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        CustomToast.show(mParent, "没有找到浏览器应用程序");
                    }
                }
            }).setNegativeButton("返回",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            mOpenAccountDialog.show();
        }
    };
}
