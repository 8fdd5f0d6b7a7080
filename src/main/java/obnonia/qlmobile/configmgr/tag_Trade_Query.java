/*
 * Describes one tabular query: a header with query type, menu function ids, date control ids and
 * many menu index pairs, plus column configuration as heading and name arrays, column ids, an
 * id-to-name map, ordered column lists, layout lists, request id bytes and sort types. The
 * constructor allocates the map, the lists and the header; the arrays start null. reset restores
 * the header, clears the map and lists, and nulls heads, names and ids, so code reading those
 * arrays after a reset must handle null. reset leaves tradeHV_cfg_noDetail, both request id arrays
 * and tradeHV_cfg_sortType as they were.
 */
package obnonia.qlmobile.configmgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class tag_Trade_Query
{
	/**
	 * Inner class whose reset restores querytype, both function ids, both titles, the plain
	 * change_index pair, bCalcSZ and the date ids. It leaves the US, HGT, buy and sell index pairs
	 * as they were. Those pairs are 0 only on a fresh object, because int fields start at 0.
	 */
	public class tag_Trade_QueryHeader
	{
		/**
		 * Only these two query types are declared; reset selects QUERYTYPE_NORMAL.
		 */
		public final static int	QUERYTYPE_NORMAL	= 0;
		public final static int	QUERYTYPE_HISTORY	= 1;

		public int				querytype;		// 请求类型
		public int				func_mainid;	// 菜单功能id--一级大菜单
		public int				func_childid;	// 菜单功能id--二级子菜单
		public int				id_date_start;	// 开始日期控件索引id
		public int				id_date_end;	// 结束日期控件索引id

		public int				change_index_1_us;		// 美股 菜单对应于nCurrSubTitleIndex_US
		public int				change_index_2_us;		// 美股 菜单对应于dwCurrSubTitle_US

		public int				change_index_1_hgt;		// 沪港通 菜单对应于nCurrSubTitleIndex_HGT
		public int				change_index_2_hgt;		// 沪港通 菜单对应于dwCurrSubTitle_HGT

		public int				change_index_1;			// 普通菜单对应于nCurrSubTitleIndex
		public int				change_index_2;			// 普通菜单对应于dwCurrSubTitle

		public int				change_index_1_hgt_buy;		// 沪港通 菜单对应于nCurrSubTitleIndex_HGT_BUY
		public int				change_index_2_hgt_buy;		// 沪港通 菜单对应于dwCurrSubTitle_HGT_BUY

		public int				change_index_1_hgt_sell;	// 沪港通 菜单对应于nCurrSubTitleIndex_HGT_SELL
		public int				change_index_2_hgt_sell;	// 沪港通 菜单对应于dwCurrSubTitle_HGT_SELL

		public int				change_index_1_us_buy;		// 美股 菜单对应于nCurrSubTitleIndex_US_BUY
		public int				change_index_2_us_buy;		// 美股 菜单对应于dwCurrSubTitle_US_BUY

		public int				change_index_1_us_sell;		// 美股 菜单对应于nCurrSubTitleIndex_US_SELL
		public int				change_index_2_us_sell;		// 美股 菜单对应于dwCurrSubTitle_US_SELL

		public int				change_index_1_buy;		// 普通菜单对应于nCurrSubTitleIndex_BUY
		public int				change_index_2_buy;		// 普通菜单对应于dwCurrSubTitle_BUY

		public int				change_index_1_sell;	// 普通菜单对应于nCurrSubTitleIndex_SELL
		public int				change_index_2_sell;	// 普通菜单对应于dwCurrSubTitle_SELL

		public boolean			bCalcSZ;		// 如果在交易界面使用布局配置，则是否计算市值
		public String			c_title;		// C++端定义的请求字符串
		public String			d_title;		// 加工为Date类型的字符串

		public tag_Trade_QueryHeader()
		{
			reset();
		}

		public void reset()
		{
			querytype = QUERYTYPE_NORMAL;
			func_mainid = 0;
			func_childid = 0;
			c_title = "";
			d_title = "";
			change_index_1 = 0;
			change_index_2 = 0;
			bCalcSZ = false;
			id_date_start = 0;
			id_date_end = 0;
		}
	}

	public boolean										tradeHV_cfg_noDetail;		// 是否不显示查询详情
	public CharSequence[]								tradeHV_cfg_heads;			// 查询表头名称数组
	public CharSequence[]								tradeHV_cfg_names;			// 查询表格名称数组
	public Map<Integer, String>							tradeHV_cfg_table_IdName;	// 查询表格数据列Id和数据列名称Table
	public int[]										tradeHV_cfg_ids;			// 查询表格数据列Id
	public ArrayList<Integer>							tradeHV_cfg_array_ColItems;	// 查询表格数据列Id和数据列在界面中的顺序集合
	public ArrayList<ArrayList<Integer>>				tradeHV_cfg_array_ColItems_layout;	// 布局配置
	public tag_Trade_QueryHeader						header;
	public byte[]										tradeHV_cfg_reqids;			// 查询数据请求的id
	public byte[]										tradeHV_cfg_reqids_fix;		// 查询数据请求的id--直接请求id
	public int[]										tradeHV_cfg_sortType;		// 排序方式，请求字符串name 汉字；请求值id ：1 升序，2 降序，0 不排序

	public tag_Trade_Query()
	{
		tradeHV_cfg_noDetail = false;
		tradeHV_cfg_table_IdName = new HashMap<Integer, String>();
		tradeHV_cfg_array_ColItems = new ArrayList<Integer>();
		tradeHV_cfg_array_ColItems_layout = new ArrayList<ArrayList<Integer>>();
		header = new tag_Trade_QueryHeader();
	}

	public void reset()
	{
		// The header object is reused rather than replaced, so any reference to it held elsewhere
		// sees the reset values.
		header.reset();
		tradeHV_cfg_table_IdName.clear();
		tradeHV_cfg_array_ColItems.clear();
		tradeHV_cfg_array_ColItems_layout.clear();
		tradeHV_cfg_heads = null;
		tradeHV_cfg_names = null;
		tradeHV_cfg_ids = null;
	}
}
