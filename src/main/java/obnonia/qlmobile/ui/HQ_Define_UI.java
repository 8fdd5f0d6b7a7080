/*
 * Holds integer notification codes for quote-screen functions, 1001 to 1012, and a default list
 * length; the class has only constants.
 */
package obnonia.qlmobile.ui;

public final class HQ_Define_UI {
	
	public static final int NOTIFY_FUNC_HQ_ZIXUAN_BAOJIA = 1001;
	public static final int NOTIFY_FUNC_HQ_ZIXUAN_ZHULI = 1002;

	public static final int NOTIFY_FUNC_HQ_ZHULI = 1003;
	public static final int NOTIFY_FUNC_HQ_PAIHANG = 1004;
	public static final int NOTIFY_FUNC_HQ_BANKUAI = 1005;

	public static final int NOTIFY_FUNC_HQ_ZHIXUAN_MAIN = 1006;

	
	public static final int NOTIFY_FUNC_HQ_STOCKSORT_HS = 1008;// 沪深

	public static final int NOTIFY_FUNC_HQ_STOCKSORT_QQSC = 1012;//功能调用-行情-全球市场
	public static final int NOTIFY_FUNC_HQ_STOCKSORT_GNQH = 1010;//功能调用-行情-国内期货

	public static final int NOTIFY_FUNC_HQ_STOCKSORT_GWQH = 1011;//功能调用-行情-国外期货
	
	public static final int NOTIFY_FUNC_HQ_STOCKSORT_GGHQ = 1009;

	public static final int NOTIFY_FUNC_HQ_ZHISHU = 1007;
	
	
	/**
	 * BoardSort2Activity does not use this; it has its own private default of 20.
	 */
	public static final int LISTNUM_DEFAULT = 50;
}
