/*
 * Holds trading settings made of a password section wrapping a list of password data and a lock
 * section with option name and value lists plus a default. The constructor allocates both
 * sections, and reset forwards to each section's own reset.
 */
package obnonia.qlmobile.configmgr;

import java.util.ArrayList;

import obnonia.qlmobile.trade.data.Trade_PasswordData;

public class tag_Trade_Setting_HK
{
	/**
	 * Shares its simple name with the nested class in tag_Trade_Setting but is a distinct type,
	 * holding a password data list instead of caption fields.
	 */
	public class tag_Trade_Setting_Pwd
	{
		public ArrayList<Trade_PasswordData> mTradePswDataList;

		public tag_Trade_Setting_Pwd()
		{
			mTradePswDataList = new ArrayList<Trade_PasswordData>();
		}

		public void reset()
		{
			mTradePswDataList.clear();
		}
	}

	public class tag_Trade_Setting_Lock
	{
		public ArrayList<String>	ary_name;
		public ArrayList<String>	ary_val;
		public String				def_name;
		public String				def_val;

		public tag_Trade_Setting_Lock()
		{
			ary_name = new ArrayList<String>();
			ary_val = new ArrayList<String>();
			def_name = new String();
			def_val = new String();
		}

		public void reset()
		{
			ary_name.clear();
			ary_val.clear();
			def_name = "";
			def_val = "";
		}
	}

	public tag_Trade_Setting_Pwd pwd;				// 交易密码
	public tag_Trade_Setting_Lock lock;				// 锁定交易

	public tag_Trade_Setting_HK()
	{
		pwd = new tag_Trade_Setting_Pwd();
		lock = new tag_Trade_Setting_Lock();
	}

	public void reset()
	{
		pwd.reset();
		lock.reset();
	}
}
