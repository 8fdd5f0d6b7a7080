/*
 * Plain data holder for the fund account-opening options. Four small value classes each pair a
 * display name with an id, and tag_Fund_Flag adds a flag string. The outer class keeps one list
 * per option group, all starting empty, plus a switch for showing the person/organisation type
 * choice.
 */
package obnonia.qlmobile.configmgr;

import java.util.ArrayList;

/**
 * 基金开户配置(trade_server.ini [f_1006])
 */
public class tag_Fund_KH
{
	/**机构类别 id: 0-个人 其它-机构*/
	public static class tag_Fund_PerOrgType
	{
		public String	name;
		public int		id;

		public tag_Fund_PerOrgType(String name, int id)
		{
			this.name = name;
			this.id = id;
		}

		/**
		 * Returns only the name, so any widget that labels items with toString shows the name
		 * while the id stays the stored value.
		 */
		@Override
		public String toString()
		{
			return name;
		}
	}

	/**证件类别*/
	public static class tag_Fund_CertType
	{
		public String	name;
		public String	id;

		public tag_Fund_CertType(String name, String id)
		{
			this.name = name;
			this.id = id;
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	/**开户标志*/
	public static class tag_Fund_Flag
	{
		public String	name;
		public String	id;
		public String	flag;

		public tag_Fund_Flag(String name, String id, String flag)
		{
			this.name = name;
			this.id = id;
			this.flag = flag;
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	/**性别*/
	public static class tag_Fund_Sex
	{
		public String	name;
		public String	id;

		public tag_Fund_Sex(String name, String id)
		{
			this.name = name;
			this.id = id;
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	/**是否显示机构类别选择*/
	public boolean bVisible_Type = true;
	public ArrayList<tag_Fund_PerOrgType>	ary_perorg_type = new ArrayList<tag_Fund_PerOrgType>();
	/**
	 * Certificate types are kept in two lists, one for organisations and one for the general case.
	 */
	public ArrayList<tag_Fund_CertType>		ary_certtype_org = new ArrayList<tag_Fund_CertType>();
	public ArrayList<tag_Fund_CertType>		ary_certtype = new ArrayList<tag_Fund_CertType>();
	public ArrayList<tag_Fund_Flag>			ary_flag = new ArrayList<tag_Fund_Flag>();
	public ArrayList<tag_Fund_Sex>			ary_sex = new ArrayList<tag_Fund_Sex>();
}
