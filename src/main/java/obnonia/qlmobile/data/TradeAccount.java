/*
 * Holds one trading account's name, password and numeric settings; the one-argument constructor
 * leaves att, type and market at 0.
 */
package obnonia.qlmobile.data;

public class TradeAccount {
	public String name = new String();
	public String password = new String();
	public int att = 0;
	public int type = 0;//用户类型 //用户类型0 模拟 1 实盘
	public int market = 0;//通道市场或者叫交易账号管理方式
	public TradeAccount(String _name) {
		name = _name;
	}
	public TradeAccount(String _name,int _att,int _type,int _market) {
		name = _name;
		att = _att;
		type = _type;
		market = _market;
	}
}
