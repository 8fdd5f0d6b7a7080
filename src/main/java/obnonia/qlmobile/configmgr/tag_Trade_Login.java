/*
 * Carries login screen configuration: three visibility flags, caption and hint strings,
 * open-account text, and three lists of account and security-type data. The constructor makes all
 * three selectors visible, starts every string empty and allocates the lists. reset blanks the
 * strings and clears the lists but leaves the three visibility flags unchanged, so a flag set to
 * false stays false across a reset.
 */
package obnonia.qlmobile.configmgr;

import java.util.ArrayList;

import obnonia.qlmobile.trade.data.Trade_AccountAttData;
import obnonia.qlmobile.trade.data.Trade_AccountTypeData;
import obnonia.qlmobile.trade.data.Trade_SafeTypeData;

public class tag_Trade_Login
{
	public boolean	bVisible_Att;
	public boolean	bVisible_Type;
	public boolean	bVisible_SafeType;
	public String	caption_Att;
	public String	caption_Type;
	public String	caption_Account;
	public String	hint_Account;
	public String	caption_Password;
	public String	hint_Password;

	public ArrayList<Trade_AccountAttData> mTradeAccountAttDataList;
	public ArrayList<Trade_AccountTypeData> mTradeAccountTypeDataList;
	public String caption_openaccount;
	public String msg_openaccount;
	public String url_openaccount;
	
	public ArrayList<Trade_SafeTypeData> mTradeSafeTypeDataList;
	
	public tag_Trade_Login()
	{
		// Visibility defaults to true only here; reset does not touch these flags.
		bVisible_Att = true;
		bVisible_Type = true;
		bVisible_SafeType = true;
		caption_Att = new String();
		caption_Type = new String();
		caption_Account = new String();
		hint_Account = new String();
		caption_Password = new String();
		hint_Password = new String();
		
		mTradeAccountAttDataList = new ArrayList<Trade_AccountAttData>();
		mTradeAccountTypeDataList = new ArrayList<Trade_AccountTypeData>();
		caption_openaccount = new String();
		msg_openaccount = new String();
		url_openaccount = new String();
		
		mTradeSafeTypeDataList = new ArrayList<Trade_SafeTypeData>();
	}

	public void reset()
	{
		caption_Att = "";
		caption_Type = "";
		caption_Account = "";
		hint_Account = "";
		caption_Password = "";
		hint_Password = "";
		
		mTradeAccountAttDataList.clear();
		mTradeAccountTypeDataList.clear();
		caption_openaccount = "";
		msg_openaccount = "";
		url_openaccount = "";
		
		mTradeSafeTypeDataList.clear();
	}
}
