/*
 * Pairs stock info with one of the status constants. The constructor overwrites both field
 * defaults, so those defaults last only until its body runs.
 */
package obnonia.qlmobile.data;

public class tagSearchStockData {
	public final static int STATUS_NONE = 0;
	public final static int STATUS_EXISTED = 1;
	public final static int STATUS_NOTEXISTED = 2;
	public PublicData.STOCKINFO info = new PublicData.STOCKINFO();
	public int status = tagSearchStockData.STATUS_NOTEXISTED;
	public tagSearchStockData(PublicData.STOCKINFO _info,int _status) {
		info = _info;
		status = _status;
	}
}
