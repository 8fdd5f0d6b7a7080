package obnonia.qlmobile.tools;

/**
 * 颜色常量
 */
public class COLOR {
	/** 持仓量线 */
	public static final int COLOR_CCL = 0xFFFF9900;
}
