/*
 * Computes trading fees for an order amount from a list of fee rules, and the largest share count
 * a sum of money can buy after fees, rounded down to whole lots. InsertOneFeeInfo adds rules to
 * m_pFeeInfo and counts them in FeeInfoCount. GetFeeCalResult fills m_CalFeeResult with the total
 * first, and getFeeResult reads it back. Both calculations first call CalMaxAndMinPoint, which
 * does its work only while SetEndFlag is false.
 */
package obnonia.qlmobile.trade.data;

import java.util.ArrayList;

public class TradeFeeCal {
	public ArrayList<stFeeInfo> stFee = new ArrayList<stFeeInfo>();
	public  static class stFeeInfo{
		public long lExchangeNum;
        // 市场类型
        public long lMoneyType;
        // 买入/卖出类型
        public long BSType;
        // 费率
        public double dFeeRate;
        // 封顶费用
        public double MaxFee;
        // 保底费用
        public double MinFee;
        // 费用名称
        public String szFeeName;
        public stFeeInfo()
        {
        	
        }

        public stFeeInfo( long _lExchangeNum, long _lMoneyType, long _BSType, double _dFeeRate, 
        					double _MaxFee, double _MinFee, String _szFeeName )
        {
            lExchangeNum = _lExchangeNum;
            lMoneyType = _lMoneyType;
            BSType = _BSType;
            dFeeRate = _dFeeRate;
            MaxFee = _MaxFee;
            MinFee = _MinFee;
            szFeeName = _szFeeName;
        }
    }
	
	/**
	 * One result row: row 0 holds the summed total, and each later row holds one matching rule.
	 */
	public class stCalFeeResult{
		// 费用名称
        public String szFeeName;
        // 市场类型
        public long lMoneyType;
        // 费用计算结果
        public double FeeResult;
	}
	
	public ArrayList<stCalFeeResult> m_CalFeeResult = new ArrayList<stCalFeeResult>();
	/**
	 * Working copies of inserted rules, each with two cash thresholds added; only InsertOneFeeInfo
	 * and ClearAllInfo change FeeInfoCount.
	 */
	public ArrayList<stFeeInfopri> m_pFeeInfo = new ArrayList<stFeeInfopri>();
	public static final int c_MinMemBlock = 5;
	long FeeInfoSpace;
	int FeeInfoCount = 0;
	/**
	 * While false, the next CalMaxAndMinPoint call recomputes the thresholds.
	 */
	boolean SetEndFlag = false;
	
	
	public class stFeeInfopri{
		// 交易所类型
        public long lExchangeNum;
        // 市场类型
        public long lMoneyType;
        // 买入/卖出类型
        public long BSType;
        // 费率
        public double dFeeRate;
        // 封顶费用
        public double MaxFee;
        // 保底费用
        public double MinFee;
        // 费用名称
        public String szFeeName;
        //最大限额
        public double MaxChPoint;
        //最小限额
        public double MinChPoint;
	}
	/**
	 * Leaves both thresholds at 0 and returns the new rule count; setting SetEndFlag true makes
	 * CalMaxAndMinPoint skip its pass.
	 */
	public long InsertOneFeeInfo(stFeeInfo Info)
	{
		stFeeInfopri temp = new stFeeInfopri();
		temp.lExchangeNum = Info.lExchangeNum;
		temp.lMoneyType = Info.lMoneyType;
		temp.BSType = Info.BSType;
		temp.dFeeRate = Info.dFeeRate;
		temp.MaxFee = Info.MaxFee;
		temp.MinFee = Info.MinFee;
		temp.szFeeName = Info.szFeeName;
		m_pFeeInfo.add(temp);
		FeeInfoCount++;
        SetEndFlag = true;
		return FeeInfoCount;
	}
	/**
	 * m_CalFeeResult is not cleared here.
	 */
	public void ClearAllInfo()
	{
		m_pFeeInfo.clear();
		FeeInfoCount = 0;
        SetEndFlag = false;
	}
	public long GetFeeCalResult( long ExchangeNum, double EntrustAmount, long MoneyType, long BSType )
	{
		long resultCount=0;
		m_CalFeeResult.clear();
		CalMaxAndMinPoint();
		// Slot 0 is the total and slots from 1 take the matching rules; every slot, filled or not,
		// is added to m_CalFeeResult.
		stCalFeeResult[] pTmp = new stCalFeeResult[FeeInfoCount+1];
		for(int i =0;i<FeeInfoCount +1;i++)
		{
			pTmp[i] = new stCalFeeResult();
		}
		for(int i=0;i<FeeInfoCount;i++)
		{
			// BSType is a bit mask, so a rule matches when it shares any set bit with the request.
			if( m_pFeeInfo.get(i).lExchangeNum == ExchangeNum && 
                m_pFeeInfo.get(i).lMoneyType == MoneyType &&
                ( m_pFeeInfo.get(i).BSType & BSType ) > 0 )
			{
				// E.g. amount 10000 at rate 0.0003 gives 3, and a MinFee of 5 raises it to 5. A
				// zero cap or floor means there is none, and the floor is applied last.
				double SubItemFee = EntrustAmount * m_pFeeInfo.get(i).dFeeRate;
				if(m_pFeeInfo.get(i).MaxFee!=0)
					if(SubItemFee>m_pFeeInfo.get(i).MaxFee)
						SubItemFee=m_pFeeInfo.get(i).MaxFee;
				if(m_pFeeInfo.get(i).MinFee!=0)
					if(SubItemFee<m_pFeeInfo.get(i).MinFee)
						SubItemFee=m_pFeeInfo.get(i).MinFee;
				pTmp[1+(int)resultCount].szFeeName = m_pFeeInfo.get(i).szFeeName;
				pTmp[1+(int)resultCount].lMoneyType = m_pFeeInfo.get(i).lMoneyType;
				pTmp[1+(int)resultCount].FeeResult = SubItemFee;
	
				resultCount++;
				pTmp[0].FeeResult += SubItemFee;
			}
		}
		pTmp[0].lMoneyType = MoneyType;
		pTmp[0].szFeeName = "总费用";
		for(int i=0;i<FeeInfoCount+1;i++)
		{
			m_CalFeeResult.add(pTmp[i]);
		}
		// Counts the filled slots, total included, so it is at least 1 even when no rule matches.
		return resultCount+1;
		
	}
	/**
	 * For each buy rule (BSType bit 1), its thresholds decide whether its fee comes off as a flat
	 * sum or joins the per-share rate.
	 */
	public long GetCalcMaxBuyResult( long ExchangeNum, double PPMoney, long MoneyType, double StockPrice, long Unit )
	{
		CalMaxAndMinPoint();
        double CaltmoValue = PPMoney;
        double CalcFeeRete = 0.0;
        for( int i = 0; i < FeeInfoCount; i ++ )
        {
            if( m_pFeeInfo.get(i).lExchangeNum == ExchangeNum && 
            	m_pFeeInfo.get(i).lMoneyType == MoneyType&& 
            	( m_pFeeInfo.get(i).BSType & 1 ) > 0 )
            {
            	if( m_pFeeInfo.get(i).MaxChPoint != 0 && PPMoney > m_pFeeInfo.get(i).MaxChPoint )
                    CaltmoValue -= m_pFeeInfo.get(i).MaxFee;
                else if( m_pFeeInfo.get(i).MinChPoint != 0 && PPMoney < m_pFeeInfo.get(i).MinChPoint )
                    CaltmoValue -= m_pFeeInfo.get(i).MinFee;
                else
                    CalcFeeRete += m_pFeeInfo.get(i).dFeeRate;
            }
        }
        // Money at or below 0.00001 buys nothing, including money driven negative by flat fees.
        if( CaltmoValue < 1.0E-05 )
            CaltmoValue = 0.0;
        // E.g. 10000 at rate 0.0003, price 10 and Unit 100: 10000/10.003 ≈ 999.7, cast to 999,
        // then cut to 900. A Unit of 0 makes the remainder throw ArithmeticException.
        long StockMaxBuy = (long)(CaltmoValue / ( ( 1.0 + CalcFeeRete ) * StockPrice ));
        return StockMaxBuy -= ( StockMaxBuy %  Unit );
	}
	/**
	 * For each rule with a cap or floor, the amount where rate times amount equals that fee is run
	 * through GetFeeCalResult. The threshold is that amount plus the total fee, and m_CalFeeResult
	 * is overwritten.
	 */
	long CalMaxAndMinPoint()
	{
		
		if(!SetEndFlag)
		{
			for( int i = 0; i < FeeInfoCount; i ++ )
	        {
	            if( m_pFeeInfo.get(i).MaxFee != 0 )
	            {
	            	double MaxtmpPoint = m_pFeeInfo.get(i).MaxFee / m_pFeeInfo.get(i).dFeeRate;
	                long lResult = 0;
	                lResult = GetFeeCalResult( m_pFeeInfo.get(i).lExchangeNum, MaxtmpPoint, m_pFeeInfo.get(i).lMoneyType, m_pFeeInfo.get(i).BSType);
	                if( lResult > 0 )
	                    m_pFeeInfo.get(i).MaxChPoint = m_CalFeeResult.get(0).FeeResult + MaxtmpPoint;
	            }
	            if( m_pFeeInfo.get(i).MinFee != 0 )
	            {
	            	double MintmpPoint = m_pFeeInfo.get(i).MinFee / m_pFeeInfo.get(i).dFeeRate;
	                long lResult = 0;
	                lResult = GetFeeCalResult( m_pFeeInfo.get(i).lExchangeNum, MintmpPoint, m_pFeeInfo.get(i).lMoneyType, m_pFeeInfo.get(i).BSType );
	                if( lResult > 0 )
	                    m_pFeeInfo.get(i).MinChPoint = m_CalFeeResult.get(0).FeeResult + MintmpPoint;
	            }
	        }
			SetEndFlag = true;
			return 0;
		}
		else
			return 0;
		
	
	}
	/**
	 * Returns the list itself, which each GetFeeCalResult call refills.
	 */
	public ArrayList<stCalFeeResult> getFeeResult()
	{
		return m_CalFeeResult;
	}
	
	
	

}
