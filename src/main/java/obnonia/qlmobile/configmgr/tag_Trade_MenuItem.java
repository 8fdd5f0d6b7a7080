/*
 * Describes one menu entry by caption, child section name and function id. The no-argument
 * constructor and reset both give function_id 1 rather than 0.
 */
package obnonia.qlmobile.configmgr;

public class tag_Trade_MenuItem
{
	public String	caption;
	public String	section_child;
	public int		function_id;

	public tag_Trade_MenuItem()
	{
		caption = new String();
		section_child = new String();
		function_id = 1;
	}

	/**
	 * Stores the arguments as given, with no null check on the strings.
	 */
	public tag_Trade_MenuItem(String caption, int function_id, String section_child)
	{
		this.caption = caption;
		this.section_child = section_child;
		this.function_id = function_id;
	}

	public void reset()
	{
		caption = "";
		section_child = "";
		function_id = 1;
	}
}
