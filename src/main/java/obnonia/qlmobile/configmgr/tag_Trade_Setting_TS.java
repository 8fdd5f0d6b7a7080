/*
 * Holds a protocol-21 flag and a list of tip menu items. The constructor and reset both set the
 * flag to false and leave the list empty.
 */
package obnonia.qlmobile.configmgr;

import java.util.ArrayList;

// 交易提示
public class tag_Trade_Setting_TS
{
	public boolean					bRequest21;	// 是否使用21协议请求
	public ArrayList<tag_Trade_Setting_TS_Item>	list;			// 交易提示菜单项列表

	public tag_Trade_Setting_TS()
	{
		bRequest21 = false;
		list = new ArrayList<tag_Trade_Setting_TS_Item>();
	}

	public void reset()
	{
		bRequest21 = false;
		list.clear();
	}
}
