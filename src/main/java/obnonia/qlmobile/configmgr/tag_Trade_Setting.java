/*
 * Gathers trading settings: a pair of password-type name and value lists, two password form
 * descriptions (trade and fund), a lock setting with option names, values and a default, and
 * modify-info hints. The constructor allocates every part, so none is null afterwards. reset
 * clears both lists and calls reset on both password forms and the lock. Each part is reset in
 * place, so references to it stay valid.
 */
package obnonia.qlmobile.configmgr;

import java.util.ArrayList;

public class tag_Trade_Setting
{
	/**
	 * Inner class describing a form with a title, an int type and three caption and hint pairs.
	 * reset restores the same empty strings and type 0 that the constructor sets.
	 */
	public class tag_Trade_Setting_Pwd
	{
		public String	title;
		public int		type;
		public String	caption_1;
		public String	caption_2;
		public String	caption_3;
		public String	hint_1;
		public String	hint_2;
		public String	hint_3;

		public tag_Trade_Setting_Pwd()
		{
			title = new String();
			type = 0;
			caption_1 = new String();
			caption_2 = new String();
			caption_3 = new String();
			hint_1 = new String();
			hint_2 = new String();
			hint_3 = new String();
		}

		public void reset()
		{
			title = "";
			type = 0;
			caption_1 = "";
			caption_2 = "";
			caption_3 = "";
			hint_1 = "";
			hint_2 = "";
			hint_3 = "";
		}
	}

	public class tag_Trade_Setting_Lock
	{
		/**
		 * Names and values are kept in two separate lists, and reset clears both together.
		 */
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
	
	//修改信息
	public class tag_Trade_Setting_ModifyInfo
	{
		public String	hint_name;
		public String	hint_identify;
		
		public tag_Trade_Setting_ModifyInfo()
		{
			hint_name = new String();
			hint_identify = new String();
		}
		
		public void reset()
		{
			hint_name = "";
			hint_identify = "";
		}
	}

	public ArrayList<String>	ary_type_name;			// 密码名称列表
	public ArrayList<String>	ary_type_value;			// 密码id列表
	public tag_Trade_Setting_Pwd pwd_trade;				// 交易密码
	public tag_Trade_Setting_Pwd pwd_fund;				// 资金密码
	public tag_Trade_Setting_Lock lock;					// 锁定交易
	public tag_Trade_Setting_ModifyInfo modifyInfo;		// 修改信息

	public tag_Trade_Setting()
	{
		ary_type_name = new ArrayList<String>();
		ary_type_value = new ArrayList<String>();
		// The trade and fund forms are separate instances of the same inner class, so resetting or
		// editing one does not affect the other.
		pwd_trade = new tag_Trade_Setting_Pwd();
		pwd_fund = new tag_Trade_Setting_Pwd();
		lock = new tag_Trade_Setting_Lock();
		modifyInfo = new tag_Trade_Setting_ModifyInfo();
	}

	public void reset()
	{
		ary_type_name.clear();
		ary_type_value.clear();
		pwd_trade.reset();
		pwd_fund.reset();
		lock.reset();
		//修改信息不重置
	}
}
