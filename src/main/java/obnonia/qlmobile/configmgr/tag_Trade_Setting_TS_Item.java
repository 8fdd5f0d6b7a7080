/*
 * Describes one tip menu item. The constructor assigns every field and then calls reset, which
 * assigns the same defaults, so bRequest21 and bShowGDZH start true while bshowstatus starts
 * false. Unlike this item, the container's bRequest21 starts false.
 */
package obnonia.qlmobile.configmgr;

public class tag_Trade_Setting_TS_Item
{
	public boolean			bRequest21;		// 先用的21协议请求
	public int				type;				// 服务端给的提示类型
	public String			name;				// 菜单名称
	public boolean			bShowGDZH;			// 是否显示股东账号
	public String			contentfile;		// 提示内容文件
	public boolean			bshowstatus;			// 是否显示确认状态

	public tag_Trade_Setting_TS_Item()
	{
		bRequest21 = true;
		type = 0;
		name = new String();
		bShowGDZH = true;
		contentfile = new String();
		bshowstatus = false;

		reset();
	}

	public void reset()
	{
		bRequest21 = true;
		type = 0;
		name = "";
		bShowGDZH = true;
		contentfile = "";
		bshowstatus = false;
	}
}
