/*
 * Holds two index values that reset sets to -1. After a reset, toString gives "tag_Trade_TS_Item
 * [change_index_1=-1, change_index_2=-1]".
 */
package obnonia.qlmobile.configmgr;

public class tag_Trade_TS_Item
{
	public int	change_index_1;
	public int	change_index_2;

	public tag_Trade_TS_Item()
	{
		reset();
	}

	public void reset()
	{
		change_index_1 = -1;
		change_index_2 = -1;
	}

	@Override
	public String toString()
	{
		return "tag_Trade_TS_Item [change_index_1=" + change_index_1 + ", change_index_2=" + change_index_2 + "]";
	}
}
