/*
 * Builds request messages for trading, bank transfer and new-issue operations and queues them
 * through the inherited AddRequest. Each method creates a fresh MDBF, adds integer-tagged string
 * or int fields, and returns whatever AddRequest returns for the code pair 146 and a per-operation
 * sub-code. The only shared state is mMyApp.m_AccountInfo. It is read at call time and supplies
 * the account and the two passwords that most requests carry under tags 1, 2 and 16. Tag numbers
 * are scoped to a sub-code and the same tag holds different values in different requests, so a
 * field must be checked against its own request rather than copied from a neighbouring method.
 */
package obnonia.qlmobile.trade.data;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tools.L;

public class HK_Trade_Request extends Trade_Request {
	/**
	 * The application object goes straight to the superclass constructor, and the builders below
	 * read account data through mMyApp.
	 */
	public HK_Trade_Request( QLMobile MyApp )
	{
		super( MyApp );
	}

	/**
	 * Sub-code 2 sends only the account and both passwords, with no query parameters.
	 */
	@Override
	public int Request_QueryMoney()
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		return AddRequest(146, 2, mdbf);
	}

	@Override
    public int Request_QueryStock( String ZQDM, int SCDM )
	{
		// Sends the market code SCDM under tag 7 and the code ZQDM under tag 8, with the login
		// password but not the trading password under tag 2.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldINT( 7 , SCDM );
		mdbf.AddFieldString( 8 , ZQDM );
		// requested field ids, terminated by 0
		byte[] fields = new byte[]{9, 7, 31, 23, 24, 21, 25, 6, 34, 50, 40, 35, 15, 0};
		// The byte-array overload of AddFieldString puts the list under tag 0. A new id has to go
		// before the final 0, which the existing comment marks as the terminator.
		mdbf.AddFieldString( 0 , fields );
        return AddRequest(146, 20, mdbf);
	}
	
	@Override
	public int Request_QueryBargain(int Start, int Num)
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		// Start under tag 11 and Num under tag 12 are the paging tags shared by the history,
		// holdings, merged and list queries below.
		mdbf.AddFieldINT( 11, Start );
		mdbf.AddFieldINT( 12, Num );
        return AddRequest(146, 3, mdbf);
	}
	
	/**
	 *  功能:查询历史成交单基本信息
	 *  参数 Start, 起始位置
	 *  参数 Num, 请求条数
	 *  参数 QSRQ, 起始日期
	 *  参数 ZZRQ, 终止日期
	 * */
	@Override
    public int Request_QueryHistoryBargain( int Start, int Num, String QSRQ, String ZZRQ )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldINT( 11, Start );
		mdbf.AddFieldINT( 12, Num );
	    // Dates go under tags 31 and 32 here and in Request_QueryBargainMerge. Request_QuerySList,
	    // Request_QueryMList and the IPO list queries use tags 20 and 21 instead.
	    mdbf.AddFieldString( 31, QSRQ );
		mdbf.AddFieldString( 32 , ZZRQ );
        return AddRequest(146, 4, mdbf);
	}
	
	@Override
    public int Request_QueryHoldStock(int Start, int Num)
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		// The holdings query sends a fixed 0 under tag 7, whereas Request_QueryStock sends the
		// caller's SCDM, and it omits the trading password.
		mdbf.AddFieldINT( 7 , 0 );
		mdbf.AddFieldINT( 11, Start );
		mdbf.AddFieldINT( 12, Num );
        return AddRequest(146, 10, mdbf);
	}
	
	@Override
    public int Request_QueryMaxNum(String GDZH, int SCDM, String ZQDM,	String WTJG, int MMLB, int BZDM, int ZQLB, int JYPB )
	{
		// Tag 30 is added only when JYPB is not -1, so -1 is the value callers pass to leave it
		// out. For example, JYPB = -1 yields nine fields (1, 2, 16, 5, 7, 8, 20, 21, 6) and JYPB =
		// 3 yields ten.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );	//交易密码
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldString( 5, GDZH );	//股东账号
		mdbf.AddFieldINT( 7 , SCDM );		//市场代码
		mdbf.AddFieldString( 8 , ZQDM );	//证券代码
		mdbf.AddFieldString( 20 , WTJG );	//委托价格
		mdbf.AddFieldINT( 21 , MMLB );		//委托类别
		mdbf.AddFieldINT( 6 , BZDM );	//币种代码
		if( JYPB != -1 )
		{
			mdbf.AddFieldINT( 30 , JYPB );
		}
		// The log call prints the request's parameters just before it is queued and does not
		// change the message.
		L.i("[146,26]\u53ef\u4e70\u5356\u6570\u91cf--->\u4ea4\u6613\u5e02\u573a\uff1a" + SCDM + "\u80a1\u7968\u4ee3\u7801\uff1a" + ZQDM + "\u59d4\u6258\u4ef7\u683c\uff1a" + WTJG + "\u59d4\u6258\u7c7b\u522b\uff1a" + MMLB + "\u5e01\u79cd" + BZDM );
        return AddRequest(146, 26, mdbf);
	}

	@Override
	public int Request_QueryMaxNum(String GDZH, int SCDM, String ZQDM,	String WTJG, int MMLB, int BZDM, int ZQLB, int JYPB, int JYDW)
	{
		// Matches the eight-argument overload but also adds JYDW under tag 32, before the optional
		// tag 30. Both overloads use sub-code 26, so on the wire they differ only by tag 32.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );	//交易密码
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldString( 5, GDZH );	//股东账号
		mdbf.AddFieldINT( 7 , SCDM );		//市场代码
		mdbf.AddFieldString( 8 , ZQDM );	//证券代码
		mdbf.AddFieldString( 20 , WTJG );	//委托价格
		mdbf.AddFieldINT( 21 , MMLB );		//委托类别
		mdbf.AddFieldINT( 6 , BZDM );	//币种代码
		mdbf.AddFieldINT( 32, JYDW );
		if( JYPB != -1 )
		{
			mdbf.AddFieldINT( 30 , JYPB );
		}
		L.i("[146,26]\u53ef\u4e70\u5356\u6570\u91cf--->\u4ea4\u6613\u5e02\u573a\uff1a" + SCDM + "\u80a1\u7968\u4ee3\u7801\uff1a" + ZQDM + "\u59d4\u6258\u4ef7\u683c\uff1a" + WTJG + "\u59d4\u6258\u7c7b\u522b\uff1a" + MMLB + "\u5e01\u79cd" + BZDM + "\u4ea4\u6613\u5355\u4f4d\uff1a" + JYDW );
		return AddRequest(146, 26, mdbf);
	}

	@Override
    public int Request_Entrust_HK( int MMLB, String ZQDM, String WTJG, int WTSL, int SCDM, int RQLX, int JYDW, int BZDM, int KMMSL )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );	//交易密码
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		// Unlike most builders, this one takes no shareholder account argument. getAccount picks
		// the account from the account info by the order's market code, so SCDM decides which
		// account the order goes out under.
		String GDZH = mMyApp.m_AccountInfo.getAccount(SCDM);
		mdbf.AddFieldString( 5, GDZH );	//股东账号
		// MMLB goes under tag 20, the quantity under 21 and the price under 22.
		// Request_QueryMaxNum instead puts the price under 20 and MMLB under 21.
		mdbf.AddFieldINT( 20 , MMLB );
		mdbf.AddFieldString( 8 , ZQDM );
		mdbf.AddFieldINT( 21 , WTSL );
		mdbf.AddFieldString( 22 , WTJG );
		mdbf.AddFieldINT( 7 , SCDM );
		mdbf.AddFieldINT( 23 , RQLX );
		mdbf.AddFieldINT( 26, JYDW );
		mdbf.AddFieldINT( 6 , BZDM );
		mdbf.AddFieldINT( 25 , KMMSL );
        return AddRequest(146, 32, mdbf);
	}
	
	@Override
    public int Request_DisEntrust( String GDZH, String WTBH, String WTRQ, String ZQDM, int SCDM,
				int WTLB, int WTSL, String WTJG, int RQLX )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );	//交易密码
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		// The cancel request (sub-code 28) uses yet another layout: the quantity goes under 22,
		// the price under 23, the date type under 24 and the category under 25.
		mdbf.AddFieldINT( 7, SCDM );
		mdbf.AddFieldString( 5, GDZH );
		mdbf.AddFieldString( 10 , WTBH );
		mdbf.AddFieldString( 8, ZQDM );
		mdbf.AddFieldINT( 25, WTLB );
		mdbf.AddFieldINT( 22, WTSL );
		mdbf.AddFieldString( 23, WTJG );
		mdbf.AddFieldINT( 24, RQLX );
        return AddRequest(146, 28, mdbf);
	}
	
	@Override
    public int Request_ChangeEntrust(String WTBH, String ZQDM, String WTJG, int WTSL, int WTLB, int SCDM)
	{
		// The amend request (sub-code 31) follows Request_Entrust_HK's layout, with the category
		// under 20, the quantity under 21 and the price under 22.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldINT( 7, SCDM );
		mdbf.AddFieldString( 10, WTBH );
		mdbf.AddFieldString( 8, ZQDM );
		mdbf.AddFieldString( 22, WTJG );	//委托价格
		mdbf.AddFieldINT( 21, WTSL ); 		//委托数量
		mdbf.AddFieldINT( 20, WTLB );
        return AddRequest(146, 31, mdbf);
	}

	@Override
	public int Request_ChangeEntrust_US(String WTBH, String ZQDM, String WTJG, int WTSL, int WTLB, int J_CZBZ, int SCDM, int BZ)
	{
		// Sends every tag of Request_ChangeEntrust plus J_CZBZ under 60 and BZ under 6. Both go
		// out as 146/31 and differ only by those two fields.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 10, WTBH );
		mdbf.AddFieldString( 8, ZQDM );
		mdbf.AddFieldString( 22, WTJG );	//委托价格
		mdbf.AddFieldINT( 21, WTSL ); 		//委托数量
		mdbf.AddFieldINT( 20, WTLB );
		mdbf.AddFieldINT( 60, J_CZBZ );
		mdbf.AddFieldINT( 6, BZ );
		mdbf.AddFieldINT( 7, SCDM );   //市场代码
		return AddRequest(146, 31, mdbf);
	}
	
	@Override
    public int Request_QueryBargainMerge(int Start, int Num, String QSRQ, String ZZRQ)
	{
		// The merged query is paged like the others but omits the trading password and takes its
		// dates under tags 31 and 32.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldINT( 11, Start );
		mdbf.AddFieldINT( 12, Num );
	    mdbf.AddFieldString( 31, QSRQ );
		mdbf.AddFieldString( 32 , ZZRQ );
        return AddRequest(146, 11, mdbf);
	}
	
	@Override
    public int Request_QuerySList(int Start, int Num, String QSRQ, String ZZRQ)
	{
		// Request_QuerySList and Request_QueryMList build identical messages except for the
		// sub-code, 12 versus 13.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldINT( 11, Start );
		mdbf.AddFieldINT( 12, Num );
	    mdbf.AddFieldString( 20, QSRQ );
		mdbf.AddFieldString( 21 , ZZRQ );
        return AddRequest(146, 12, mdbf);
	}
	
	@Override
    public int Request_QueryMList(int Start, int Num, String QSRQ, String ZZRQ)
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldINT( 11, Start );
		mdbf.AddFieldINT( 12, Num );
	    mdbf.AddFieldString( 20, QSRQ );
		mdbf.AddFieldString( 21 , ZZRQ );
        return AddRequest(146, 13, mdbf);
	}
	
	@Override
    public int Request_ChangePsw( int XGMMMS, int XGMMLB, 
				String ydlmm, String xdlmm, String yjymm, String xjymm)
	{
		// Unlike the other builders, the password change sends no stored password fields. The old
		// and new login and trading passwords come from the arguments under tags 20 to 23, with
		// the mode and category under 24 and 25.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldINT( 24, XGMMMS );
		mdbf.AddFieldINT( 25, XGMMLB );
		mdbf.AddFieldString( 20, ydlmm );
		mdbf.AddFieldString( 21, xdlmm );
		mdbf.AddFieldString( 22, yjymm );
		mdbf.AddFieldString( 23, xjymm );
		// Only the mode and category are logged, not the password arguments.
		L.d("Request_ChangePsw", "mmms = " + XGMMMS + ", mmlb = " + XGMMLB);
        return AddRequest(146, 30, mdbf);
	}
	
	// 银证转帐
	@Override
	public int Request_YZZZ_QueryBankAccount( String yhbm )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		// The bank code is optional. When yhbm is null or empty, tag 20 is left out and the
		// request carries only the account and the trading password.
		if( yhbm != null && yhbm.length() > 0 )
			mdbf.AddFieldString( 20, yhbm );

        return AddRequest(146, 40, mdbf);
	}
	
	@Override
	public int Request_YZZZ_Transfer( String yhbm, 	// 银行编码
			 	String yhzh, 						// 银行帐号
			 	int bzdm, 	// 币种代码
			 	String fsje, 						// 发生金额
			 	int zzfx, 	// 转帐方向
			 	String zjmm, 						// 资金密码
			 	String yhmm)						// 银行密码
	{
		MDBF mdbf = new MDBF();
		// 这里不使用mMyApp.m_AccountInfo.ZJZH，而使用当前银行的资金账号
		String current_zjzh = new String();
		// Scans the bank list in order and takes the first entry whose code matches yhbm, ignoring
		// case. For example, with entries ("A01", "111") and ("b02", "222"), yhbm "B02" selects
		// "222". yhbm is the argument of compareToIgnoreCase, so a null yhbm throws
		// NullPointerException once the list has an entry.
		for( AccountInfo.MultiBankInfo obj : mMyApp.m_AccountInfo.multibankInfo )
		{
			if( obj.yhbm.compareToIgnoreCase( yhbm ) == 0 )
			{
				current_zjzh = obj.zjzh;
				break;
			}
		}
		// Falls back to the login account when no bank matched or the matched entry's account is
		// null or empty. In the example above, "C03" sends m_AccountInfo.ZJZH.
		if( current_zjzh == null || current_zjzh.length() <= 0 )
			current_zjzh = mMyApp.m_AccountInfo.ZJZH;
		mdbf.AddFieldString( 1, current_zjzh );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldString( 20, yhbm );
		mdbf.AddFieldString( 22, yhzh );
		// The amount goes in as a string under tag 33 and the direction as an int under 34. The
		// fund and bank passwords are separate arguments under 13 and 14, not the stored PassWord.
		mdbf.AddFieldINT( 6, bzdm );
		mdbf.AddFieldString( 33, fsje );
		mdbf.AddFieldINT( 34, zzfx );
		mdbf.AddFieldString( 13, zjmm );
		mdbf.AddFieldString( 14, yhmm );
        return AddRequest(146, 41, mdbf);
	}
	
	// 查询可转出资金
	@Override
	public int Request_YZZZ_QueryKZCZJ( int bz )
	{
		L.d("TAG", " ---- *-*-*-");
		// Sub-code 45 sends only the account, the trading password and the currency under tag 6.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldINT( 6, bz );
        return AddRequest(146, 45, mdbf);
	}
	
	// 费用查询 
	@Override
	public int Request_QueryExpense()
	{
		// The expense query (sub-code 34) needs only the account and the login password.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
        return AddRequest(146, 34, mdbf);
	}

    @Override
	public int Request_Entrust_US(int WTLB, String ZQDM, String WTJG, int WTSL, int SCDM)
    {
		// US order entry (sub-code 35) uses Request_Entrust_HK's tags for category, code,
		// quantity, price and market. It sends no shareholder account, date type, unit, currency
		// or sellable quantity.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );	//交易密码
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldINT( 20 , WTLB );
		mdbf.AddFieldString( 8 , ZQDM );
		mdbf.AddFieldINT( 21 , WTSL );
		mdbf.AddFieldString( 22 , WTJG );
		mdbf.AddFieldINT( 7, SCDM );
        return AddRequest(146, 35, mdbf);
    }

	@Override
	public int Request_Entrust_HGT(int WTLB, String ZQDM, String WTJG, int WTSL, int SCDM, int BZDM, int ZQLB, int KMMSL)
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		// Tag 5 here carries the fund account itself, not a getAccount lookup. Price, category and
		// quantity go under 20, 21 and 23, unlike the other order builders.
		mdbf.AddFieldString( 5, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );	//交易密码
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldINT( 6, BZDM );			//币种
		mdbf.AddFieldString( 8 , ZQDM );
		mdbf.AddFieldINT( 7, SCDM );			//市场代码
		mdbf.AddFieldINT( 21 , WTLB );			//委托类别
		mdbf.AddFieldINT( 23 , WTSL );			//委托数量
		mdbf.AddFieldString( 20 , WTJG );
		mdbf.AddFieldINT( 25, ZQLB );			//证券类型
		mdbf.AddFieldINT( 26, KMMSL );		//可卖出数量
		return AddRequest(146, 171, mdbf);
	}

	@Override
	public int Request_QueryTax(int WTLB, String ZQDM, String WTJG, int WTSL, int SCDM, int HBDM, int JYPB, String WTRQ)
	{
		// The tax query (sub-code 36) reuses the order-entry tags for category, code, quantity,
		// price and market. It adds the currency under 6, JYPB under 23 and the order date under
		// 24.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );	//交易密码
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldINT( 20 , WTLB );
		mdbf.AddFieldString( 8 , ZQDM );
		mdbf.AddFieldINT( 21 , WTSL );
		mdbf.AddFieldString( 22 , WTJG );
		mdbf.AddFieldINT( 7, SCDM );			//市场代码
		mdbf.AddFieldINT( 6, HBDM );
		mdbf.AddFieldINT( 23, JYPB );
		mdbf.AddFieldString( 24, WTRQ );		//委托日期
		return AddRequest(146, 36, mdbf);
	}

	@Override
	public int Request_KXCT_80( int CQKFS, String YHBH )
	{
		// Each KXCT builder (sub-codes 80 to 84) sends the account and both passwords. Sub-code 80
		// adds CQKFS under tag 51 and the bank code under 20.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );	//交易密码
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldINT( 51, CQKFS);
		mdbf.AddFieldString( 20 , YHBH );
		return AddRequest(146, 80, mdbf);
	}

	@Override
	public int Request_KXCT_81( int CQKFS, String CZLX, int BZ, String ZZJE, String YHBH, String YHZH, String RQ, String BZXX )
	{
		// Sub-code 81 puts the amount under tag 33 and the bank account under 22, the same tags
		// the bank transfer uses for those values.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );	//交易密码
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldINT( 51, CQKFS);
		mdbf.AddFieldString( 50 , CZLX );
		mdbf.AddFieldINT( 6, BZ);
		mdbf.AddFieldString( 33 , ZZJE );
		mdbf.AddFieldString( 20 , YHBH );
		mdbf.AddFieldString( 22 , YHZH );
		mdbf.AddFieldString( 52 , RQ );
		mdbf.AddFieldString( 66 , BZXX );
		return AddRequest(146, 81, mdbf);
	}

	@Override
	public int Request_KXCT_82(int HBDM, String QSRQ, String ZZRQ)
	{
		// Sub-code 82 takes its date range under tags 53 and 54, a third date pair besides 20/21
		// and 31/32.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );	//交易密码
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldINT( 6, HBDM );
		mdbf.AddFieldString( 53 , QSRQ );
		mdbf.AddFieldString( 54 , ZZRQ );
		return AddRequest(146, 82, mdbf);
	}

	@Override
	public int Request_KXCT_83(int HBDM)
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );	//交易密码
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldINT( 6, HBDM );
		return AddRequest(146, 83, mdbf);
	}

	@Override
	public int Request_KXCT_84(String LSH)
	{
		// Sub-code 84 identifies its target only by LSH under tag 35.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );	//资金账号
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );	//交易密码
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );	//登录密码
		mdbf.AddFieldString( 35 , LSH );
		return AddRequest(146, 84, mdbf);
	}

	//=========IPO接口=====================
	@Override
	public int Request_IPO_Query_Appliable( String QSRQ, String ZZRQ )
	{
		// The IPO queries 160 to 164 send the account and the login password only. Queries 161 to
		// 164 add the code under tag 8 and differ from one another just by sub-code.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 20, QSRQ );
		mdbf.AddFieldString( 21, ZZRQ );
		return  AddRequest(146, 160, mdbf);
	}

	@Override
	public int Request_IPO_Query_DetailInfo( String ZQDM )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 8, ZQDM );
		return  AddRequest(146, 161, mdbf);
	}

	@Override
	public int Request_IPO_Query_Applied( String ZQDM )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 8, ZQDM );
		return  AddRequest(146, 162, mdbf);
	}

	@Override
	public int Request_IPO_Query_BuyScheme( String ZQDM )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 8, ZQDM );
		return AddRequest(146, 163, mdbf);
	}

	@Override
	public int Request_IPO_Query_InterestRate( String ZQDM )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 8, ZQDM );
		return AddRequest(146, 164, mdbf);
	}

	@Override
	public int Request_IPO_Buy_NewStock( String ZQDM, int SGLB, String RZZS, String RZBL, String SGSL, String SGJE, String SGFY )
	{
		// SGLB is sent as an int under tag 40, while the amounts, ratios and fee arguments are
		// added as strings under tags 41 to 45.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 8, ZQDM );
		mdbf.AddFieldINT( 40, SGLB );
		mdbf.AddFieldString( 41, RZZS );
		mdbf.AddFieldString( 42, RZBL );
		mdbf.AddFieldString( 43, SGSL );
		mdbf.AddFieldString( 44, SGJE );
		mdbf.AddFieldString( 45, SGFY );

		return AddRequest(146, 165, mdbf);
	}

	@Override
	public int Request_IPO_ChangeEntrust(	String WTBH, String ZQDM, int SGLB, String RZZS, String RZBL, String SGSL, String SGJE, String SGFY )
	{
		// Amend (166) and cancel (167) build the subscription's fields plus WTBH under tag 10.
		// Only the sub-code differs between them.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );

		mdbf.AddFieldString( 10, WTBH );
		mdbf.AddFieldString( 8, ZQDM );
		mdbf.AddFieldINT( 40, SGLB );
		mdbf.AddFieldString( 41, RZZS );
		mdbf.AddFieldString( 42, RZBL );
		mdbf.AddFieldString( 43, SGSL );
		mdbf.AddFieldString( 44, SGJE );
		mdbf.AddFieldString( 45, SGFY );

		return AddRequest(146, 166, mdbf);
	}

	@Override
	public int Request_IPO_DisEntrust( String WTBH, String ZQDM, int SGLB, String RZZS, String RZBL, String SGSL, String SGJE, String SGFY )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );

		mdbf.AddFieldString( 10, WTBH );
		mdbf.AddFieldString( 8, ZQDM );
		mdbf.AddFieldINT( 40, SGLB );
		mdbf.AddFieldString( 41, RZZS );
		mdbf.AddFieldString( 42, RZBL );
		mdbf.AddFieldString( 43, SGSL );
		mdbf.AddFieldString( 44, SGJE );
		mdbf.AddFieldString( 45, SGFY );

		return AddRequest(146, 167, mdbf);
	}


	@Override
	public int Request_Query160( String QSRQ, String ZZRQ )
	{
		// Request_Query160 builds the same message as Request_IPO_Query_Appliable.
		// Request_Query161 to Request_Query164 below match the detail, applied, scheme and rate
		// queries tag for tag.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 20, QSRQ );
		mdbf.AddFieldString( 21, ZZRQ );
		return  AddRequest(146, 160,
	                mdbf);
	}

	public int Request_Query161( String ZQDM  )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 8, ZQDM );
		return  AddRequest(146, 161,
				mdbf);
	}

	public int Request_Query163( String ZQDM  )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 8, ZQDM );
		return  AddRequest(146, 163,
				mdbf);
	}

	public int Request_Query164( String ZQDM  )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 8, ZQDM );
		return  AddRequest(146, 164,
				mdbf);
	}

	public int Request_Query162( String ZQDM  )
	{
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 8, ZQDM );
		return  AddRequest(146, 162,
				mdbf);
	}

//165 申购
	public int Request_Query165( String ZQDM , int SGLB, String RZZS, String RZBL, String SGSL, String SGJE, String SGFY )
	{
		// Matches Request_IPO_Buy_NewStock in parameter order and tags, and also logs the SGJE
		// value.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 8, ZQDM );
		mdbf.AddFieldINT( 40, SGLB ); //申购类别
		mdbf.AddFieldString( 41, RZZS );
		mdbf.AddFieldString( 42, RZBL );
		mdbf.AddFieldString( 43, SGSL );
		mdbf.AddFieldString( 44, SGJE );
		mdbf.AddFieldString( 45, SGFY );
		L.i("\u7533\u8d2d\u3010146\uff0c165\u3011--->\u7533\u8d2d\u91d1\u989d=" + SGJE);
		return  AddRequest(146, 165,
				mdbf);
	}
//166 修改申购
	public int Request_Query166( String WTBH, String ZQDM, int SGLB, String SGFY, String SGSL, String SGJE, String RZZS, String RZBL )
	{
		// The parameter order differs from Request_IPO_ChangeEntrust: after SGLB this method takes
		// SGFY, SGSL, SGJE, RZZS, RZBL, against RZZS, RZBL, SGSL, SGJE, SGFY there. All five are
		// Strings, so a call switched between the two builders without reordering its arguments
		// still compiles but sends values under the wrong tags.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 10, WTBH );

		mdbf.AddFieldString( 8, ZQDM );
		mdbf.AddFieldINT( 40, SGLB ); //申购类别
		mdbf.AddFieldString( 45, SGFY );
		mdbf.AddFieldString( 43, SGSL );
		mdbf.AddFieldString( 44, SGJE );
		mdbf.AddFieldString( 41, RZZS );
		mdbf.AddFieldString( 42, RZBL );

		return  AddRequest(146, 166,
				mdbf);
	}
//167 撤消申购
	public int Request_Query167( String WTBH, String ZQDM, int SGLB, String SGFY, String SGSL, String SGJE, String RZZS, String RZBL )
	{
		// Takes its arguments in the same order as Request_Query166 and differs from it only by
		// sub-code 167.
		MDBF mdbf = new MDBF();
		mdbf.AddFieldString( 1, mMyApp.m_AccountInfo.ZJZH );
		mdbf.AddFieldString( 2, mMyApp.m_AccountInfo.PassWord );
		mdbf.AddFieldString( 16, mMyApp.m_AccountInfo.DLPassWord );
		mdbf.AddFieldString( 10, WTBH );

		mdbf.AddFieldString( 8, ZQDM );
		mdbf.AddFieldINT( 40, SGLB ); //申购类别
		mdbf.AddFieldString( 45, SGFY );
		mdbf.AddFieldString( 43, SGSL );
		mdbf.AddFieldString( 44, SGJE );
		mdbf.AddFieldString( 41, RZZS );
		mdbf.AddFieldString( 42, RZBL );
		return  AddRequest(146, 167,
				mdbf);
	}
}
