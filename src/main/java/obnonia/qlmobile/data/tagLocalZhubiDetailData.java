/*
 * Holds the header of paged detail data, made of counts and the first valid package position,
 * together with its list of deals. Both constructors create a new empty Datas list, so a freshly
 * built object never has a null list. The no-argument constructor also sets every counter to 0.
 */
package obnonia.qlmobile.data;

import java.util.ArrayList;

public class tagLocalZhubiDetailData {

	public int         qqlb;                  // QQFS_ASK or QQFS_BID;[分笔成交卖、买五档用]
	public int         total;                // 总单数(第一个包为总单数，之后为0)
	public int		   first_pos;             // 第一个有效包为(从0开始)
	public int 	   total_package;         // 总包数
	public int         total_detailID;        // 成交序号总数（只有卖买五档时为0）
	public ArrayList<tagLocalDealData> Datas;
	public tagLocalZhubiDetailData(){
		qqlb = 0;
		total = 0;
		first_pos = 0;
		total_package = 0;
		total_detailID = 0;
		Datas = new ArrayList<tagLocalDealData>();
	}
	public tagLocalZhubiDetailData(int _qqlb,int _total,int _first_pos,int _total_package,int _total_detailID)
	{
		qqlb = _qqlb;
		total = _total;
		first_pos = _first_pos;
		total_package = _total_package;
		total_detailID = _total_detailID;
		Datas = new ArrayList<tagLocalDealData>();
	}
}
