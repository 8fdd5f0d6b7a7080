/*
 * Builds the trade settings screen from XML resources, stored in the shared preferences file named
 * by TradeSettingActivity.PREF_NAME. Changes to the lock timeout, the confirmation switch and the
 * KEY_XXHX checkbox are copied straight into fields on the QLMobile application object. The change
 * listener is attached only while the activity is resumed. The password item and a first login
 * both open one ChangePswDlg that is created once.
 */
package obnonia.qlmobile.trade.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

//交易设置(PreferenceActivity), 保存在SharedPreferences "trade_setting"
public class TradeSettingPreference extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	public static final String TAG = "TradeSettingPreference";

	static final String KEY_XXHX = "checkbox_trade_setting_xxhx_hide";
	static final String KEY_PASSWORD = "preference_trade_setting_password";

	private QLMobile mMyApp;
	private ListPreference mLockPref;
	private TradeSettingActivity.ChangePswDlg mChangePsw;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mMyApp = (QLMobile) getApplication();

		// This must run before addPreferencesFromResource, or the inflated items would read and
		// write the default preferences file instead of the named one.
		getPreferenceManager().setSharedPreferencesName(TradeSettingActivity.PREF_NAME);
		addPreferencesFromResource(R.xml.trade_setting);
		// The market-specific items chosen by bHS are appended after the common ones.
		addPreferencesFromResource(QLMobile.bHS ? R.xml.sh_trade_setting : R.xml.hk_trade_setting);
		//修改密码、预留信息与客户资料需要已登录交易; 港股没有客户资料修改(146/200)
		if (mMyApp.mTradeLoginFlag)
			addPreferencesFromResource(R.xml.trade_setting_password);
		// The info item is removed from the password category only when logged in, which is the
		// only case where that category was just added.
		if (mMyApp.mTradeLoginFlag && !QLMobile.bHS)
			((PreferenceGroup) findPreference("category_trade_setting_password")).removePreference(findPreference("preference_trade_setting_info"));

		// lock[0] holds the labels shown and lock[1] the values stored; the summary shows the
		// label that matches the stored value.
		String[][] lock = TradeSettingActivity.getLockList(mMyApp, getResources());
		mLockPref = (ListPreference) findPreference(TradeSettingActivity.KEY_LOCK);
		mLockPref.setEntries(lock[0]);
		mLockPref.setEntryValues(lock[1]);
		mLockPref.setSummary(mLockPref.getEntry());

		mChangePsw = new TradeSettingActivity.ChangePswDlg(mMyApp, this);
		//首次登录要求修改密码
		if (mMyApp.mTradeLoginFlag && mMyApp.m_AccountInfo.FirstLogin == 1)
			mChangePsw.show();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This is paired with the unregister call in onPause, so the application fields follow
		// changes only while this screen is in front.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference pref)
	{
		// The password item opens the dialog; returning true skips the default tree handling.
		if (KEY_PASSWORD.equals(pref.getKey()))
		{
			mChangePsw.show();
			return true;
		}
		return super.onPreferenceTreeClick(screen, pref);
	}

	public void onSharedPreferenceChanged(SharedPreferences sp, String key)
	{
		if (TradeSettingActivity.KEY_LOCK.equals(key))
		{
			// ListPreference stores strings, so the value is parsed, with "5" as the fallback. A
			// stored "10" gives a timeout of 10. The summary is reset here because it was only set
			// once in onCreate.
			mMyApp.mTradeLockTimeout = Integer.valueOf(sp.getString(key, "5"));
			mLockPref.setSummary(mLockPref.getEntry());
		}
		else if (TradeSettingActivity.KEY_COMMIT.equals(key))
			mMyApp.mTradeNeedPasswordConfirm = sp.getBoolean(key, true);
		else if (KEY_XXHX.equals(key))
			mMyApp.mTradeLoginXXHXMsgHide = sp.getBoolean(key, false);
	}
}
