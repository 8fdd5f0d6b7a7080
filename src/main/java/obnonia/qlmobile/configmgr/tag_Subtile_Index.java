/*
 * Holds two menu index values whose unset state is -1. Both the field initializers and reset
 * assign that value.
 */
package obnonia.qlmobile.configmgr;

/**
 * 表格查询显示的菜单index
 */
public class tag_Subtile_Index
{
	public int	change_index_1	= -1;
	public int	change_index_2	= -1;

	public tag_Subtile_Index()
	{
		reset();
	}

	public void reset()
	{
		change_index_1 = -1;
		change_index_2 = -1;
	}
}
