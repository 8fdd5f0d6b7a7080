/*
 * Holds deposit types, settlement bank accounts, currency types and a map from an integer key to
 * lists of bank accounts, all small records with an int id and strings. The constructor allocates
 * all four containers and then calls reset, which only clears them. The containers are therefore
 * never null after construction, and a reset keeps the same instances.
 */
package obnonia.qlmobile.configmgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class tag_Trade_KXCT
{
	/**存款类型*/
	public static class tag_Trade_KXCT_DepositType
	{
		public int		id;
		public String	name;

		public tag_Trade_KXCT_DepositType()
		{
			reset();
		}

		public void reset()
		{
			id = 0;
			name = "";
		}
	}

	/**结算账户*/
	public static class tag_Trade_KXCT_BankAccount
	{
		public int		id;
		/**银行代码*/
		public String	bank_code;
		/**银行名称*/
		public String	bank_name;
		/**账号*/
		public String	account_name;

		public tag_Trade_KXCT_BankAccount()
		{
			reset();
		}

		public void reset()
		{
			id = 0;
			bank_code = "";
			bank_name = "";
			account_name = "";
		}
	}

	/**币种*/
	public static class tag_Trade_KXCT_MoneyType
	{
		public int		id;
		public String	name;

		public tag_Trade_KXCT_MoneyType()
		{
			reset();
		}

		public void reset()
		{
			id = 0;
			name = "";
		}
	}

	public ArrayList<tag_Trade_KXCT_DepositType>					m_ary_tag_Trade_KXCT_DepositType;
	public ArrayList<tag_Trade_KXCT_BankAccount>					m_ary_tag_Trade_KXCT_BankAccount;
	public ArrayList<tag_Trade_KXCT_MoneyType>						m_ary_tag_Trade_KXCT_MoneyType;
	/**
	 * Each key maps to its own list of accounts. reset clears the map entries but not the lists
	 * they held, so code still holding one of those lists keeps its contents.
	 */
	public Map<Integer, ArrayList<tag_Trade_KXCT_BankAccount>>		m_map_MoneyAccount;

	public tag_Trade_KXCT()
	{
		m_ary_tag_Trade_KXCT_DepositType = new ArrayList<tag_Trade_KXCT_DepositType>();
		m_ary_tag_Trade_KXCT_BankAccount = new ArrayList<tag_Trade_KXCT_BankAccount>();
		m_ary_tag_Trade_KXCT_MoneyType = new ArrayList<tag_Trade_KXCT_MoneyType>();
		m_map_MoneyAccount = new HashMap<Integer, ArrayList<tag_Trade_KXCT_BankAccount>>();
		reset();
	}

	public void reset()
	{
		m_ary_tag_Trade_KXCT_DepositType.clear();
		m_ary_tag_Trade_KXCT_BankAccount.clear();
		m_ary_tag_Trade_KXCT_MoneyType.clear();
		m_map_MoneyAccount.clear();
	}
}
