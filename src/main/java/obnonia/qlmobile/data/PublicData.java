/*
 * Plain data holders for login, stock dictionaries, radar alerts, news and F10 text, nested as
 * static classes in an outer class with no state of its own. STOCK_DIC keeps one market's list of
 * DIC_STOCKINFO entries and offers lookup plus wrap-around next and previous moves over it.
 * DIC_STOCKINFO packs pinyin into six-byte slots. F10CONTENT derives its page count and current
 * page from length and start offset at 3900 bytes per page.
 */
package obnonia.qlmobile.data;

import java.io.Serializable;
import java.util.ArrayList;

import obnonia.qlmobile.tools.STD;

public class PublicData  {

	public static class STOCKINFO	{
		public byte market;	//证券市场
		public byte zqlb; //类别
		public String code = new String();	//代码
		public String name = new String(); 	//简称
	};

	/**
	 * The serialVersionUID is fixed, so the stream version stays the same even when fields are
	 * added or removed.
	 */
	public static class LoginData implements Serializable {
		private static final long serialVersionUID = 1L;
		public String	deviceToken;//deviceToken string的token
		public String	deviceid;//设备唯一id
		public int if_create_deviceToken;   //如果没有DeviceToken是否帮用户生成
		public int product; 										  //产品 0 钱龙潮 1 钱龙掌中宝 2 通达信
		public int platform; 										  //平台 0 大平台 1 港澳平台 2 境外
		public int qsdm; 										  	  //券商代码 4位
		public int qsdm_4X; 									      //券商代码X  2位
		public int yybdm;    										  //营业部代码 3位 0表示免费
		public String	version;//版本信息
		public int usertype; //用户类型 //用户类型1 模拟 2 实盘 3 真实
	};
	
	public static class UserInfo {
		public String user;
		public String password;
	}
	
	public static class STOCK_DIC {
		public int date; //日期
		public int time; //时间
		public byte market; //市场代码
		public int stockNum; //股票数量
		public ArrayList<DIC_STOCKINFO> mStockList = new ArrayList<DIC_STOCKINFO>();

		/**
		 * Linear scan in list order: it returns the first entry for which STD.bytechr over its
		 * code, the query bytes and length 6 gives anything but -1. The query bytes use the
		 * platform default charset. An empty list or no match returns null, and a null scode
		 * throws.
		 */
		public DIC_STOCKINFO getStock( String scode) {
			DIC_STOCKINFO	dic_stockinfo = null;
			int i;
			byte[] code = scode.getBytes();
			for( i = 0; i < mStockList.size(); i++) {
				dic_stockinfo = (DIC_STOCKINFO)mStockList.get(i);
				int index = STD.bytechr( dic_stockinfo.code, 0, code, 6);
				if( index != -1)
					return dic_stockinfo;
			}
			return null;
		}
		/**
		 * Finds the first match as getStock does, then steps one forward with wrap-around: with 5
		 * entries, a match at index 2 returns index 3, and a match at index 4 returns index 0.
		 */
		public DIC_STOCKINFO getNext( String scode ) {
			int i;
			DIC_STOCKINFO dic_stockinfo = null;
			int storevalid = -1;
			byte[] code = scode.getBytes();
			for( i = 0; i < mStockList.size(); i++) {
				dic_stockinfo = (DIC_STOCKINFO)mStockList.get(i);
				int index = STD.bytechr( dic_stockinfo.code, 0, code, 6);
				if(  index != -1 ) {
					storevalid = i;
					break;
				}
			}
			// The last-index check must run before the +1 step, or get(size) would go out of
			// range.
			if( storevalid >= 0 && storevalid ==  ( mStockList.size() - 1 ))
				return (DIC_STOCKINFO)mStockList.get(0);
			if( storevalid >= 0 )
				return (DIC_STOCKINFO)mStockList.get(storevalid + 1);
			return null;
		} 
		/**
		 * Mirrors getNext: a match at index 3 returns index 2, and a match at index 0 wraps to the
		 * last entry. With no match, storevalid stays -1 and the result is null.
		 */
		public DIC_STOCKINFO getPrev( String scode) {
			int i;
			DIC_STOCKINFO dic_stockinfo = null;
			int storevalid = -1;
			byte[] code = scode.getBytes();
			for( i = 0; i < mStockList.size(); i++) {
				dic_stockinfo = (DIC_STOCKINFO)mStockList.get(i);
				int index = STD.bytechr( dic_stockinfo.code, 0, code, 6);
				if( index != -1 ) {
					storevalid = i;
					break;
				}
			}
			if( storevalid == 0 )
				return (DIC_STOCKINFO)mStockList.get(mStockList.size() - 1);
			if( storevalid > 0 )
				return (DIC_STOCKINFO)mStockList.get(storevalid - 1);
			return null;
		}   
	};
	
	public static class DIC_STOCKINFO{
		public byte market;		//证券市场
		public byte zqlb; 		//类别
		public byte[] code; 	//代码
		public byte[] name; 	//简称	
		public byte[] pinyin; //拼音数据,每六个字节为一个拼音(不分首字母与拼音的全称)	
		/**
		 * Rebuilds pinyin as one flat array with six bytes per row. For 3 rows the array is 18
		 * bytes and row 2 starts at offset 12. An empty py gives a zero-length array.
		 */
		public void setPinYin( byte[][] py) {
			int i;
			int num = py.length;
			pinyin = new byte[num * 6];
			for( i = 0; i < num; i++ ) {
				STD.bytecpy( pinyin, i * 6, py[i], 0, 6);
			}
		}
		/**
		 * Maps 1, 2 and 3 to "SH", "SZ" and "HK"; any other code gives an empty string, never
		 * null.
		 */
		public String getMarket() {
			if(market == 2)
				return "SZ";
			if(market == 3)
				return "HK";
			if(market == 1)
				return "SH";
			else
				return "";
		}
	};
	
	
	
	
	
	public static class RADARINFO {

		public int date;			// 日期
		public int time;			// 时间
		public int flagid;			// 第一位起：0，个股，1，行业，2，大盘
		public long node;			// 时间戳 从设备安装起到现在的毫秒数
		public String title  = new String(); // text
		public String content = new String();// text
	};
	
	public static class RADARCONTENT {

		public int date;			// 日期
		public int time;			// 时间
		public String content = new String();// text
	};
	
	public static class NEWTITLE {

		public int date; 			// 日期
		public int time;			// 时间
		public String title  = new String();
		public String addition = new String();		// 数据类型	
	};
		
	public static class NEWSCONTENT {
	
		public int date ;			// 日期
		public int time ;			// 时间
		public String title = new String();		// 标题
		public String content = new String();		// 内容
	};
	
	public static class NEWSTYPEINFO {
		
		public int id;	//这里是类别的ID
		public String name = new String();		// 影响名称
		public int attr ;		// 属性，当前为1，表示为类别；0表示帧号；-1表示未知
								// 类别不能多选
		public String addition = new String();		// 当前为选择表示true，反之表示为false。选中状态？需要用其他字符串保存

		
	}
	
	public static class NEWSMULINFO {
		
		public int id;				//这里是ID号
		public String content = new String();		//内容
		public String title = new String();		//标题
		public int date;				//日期
		public int time;				//时间
		public String addition = new String();		//属性
	}
	
	
	public static class F10TITLE {

		public String title = new String();
		public String addition = new String();
	}
	
	public static class F10CONTENT {

		public int page_num;//总页数
		public int total_len;//总长度
		public int page_no;//当前页
		public int own_len;//自己的长度
		public int start;//开始位置
		public String content = new String();
		// 每页3900字节
		public void updatePage(){
			// Reads only total_len and start, so those must be set first. The count rounds up:
			// 8000 gives 8000/3900 = 2, plus one for the 200-byte remainder, so 3 pages. 0 gives 0
			// pages.
			page_num =  total_len / 3900;
			if( total_len % 3900 > 0 )
				page_num++;
			// The page number is 1-based: a start of 4000 gives 4000/3900 + 1 = 2, and any start
			// from 0 to 3899 gives 1.
			page_no = (start) / 3900 + 1;
		}
	};
	
	public static class ZHPMData {
		public byte	type;
	    public ArrayList<tagLocalStockData> stockList = new ArrayList<tagLocalStockData>();
	}
	
	public static class StockSpell {
		public int stockType;
		public String code = new String();
		public String name = new String();
	};
	
	public PublicData()
	{
		
	}
}
