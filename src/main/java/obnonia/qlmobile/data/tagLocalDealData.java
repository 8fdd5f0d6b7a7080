/*
 * Holds one trade tick, given as price, volume, in/out flag, sequence number and time; the
 * no-argument constructor leaves every field at 0.
 */
package obnonia.qlmobile.data;

public class tagLocalDealData {
	public int price;
	public int volume;
	public int inoutflag;
	public int cjbs;
	public int time_hms;
	public tagLocalDealData(){}
	public tagLocalDealData(int _price/*成交价格*/ ,int _volume/*成交量*/, int _flag/*内外盘标志*/, int _cjbs/*分笔成交序号，从0开始到256*/, int _time_hms/*时分秒*/){
		price = _price;
		volume = _volume;
		inoutflag = _flag;
		cjbs = _cjbs;
		time_hms = _time_hms;
	}
}
