package obnonia.qlmobile.data;

/**
 * 分时数据(一分钟)
 */
public class tagLocalTrendData {

	public int		now;			//现价
	public int		average;		//均价
	public long		volume;			//成交量
	public long		amount;			//成交额
	public int		lb;				//量比
	public long		jrccl;			//今日持仓量
	public long		kc;				//开仓
	public long		pc;				//平仓
	public int		LJZLDX;			//累计主力大单
	public long		WBZL;			//外买(委买)量
	public long		WSZL;			//外卖(委卖)量
	public int		BUY_CASH_SPEED;	//主买资金流速
	public int		SELL_CASH_SPEED;//主卖资金流速
	public long		ZLZJL;			//主力资金流
	public short	HLZ;			//现手
}
