/*
 * Holds a menu style, either STYLE_TILE (0) or STYLE_LIST (1), defaulting to tile. The int
 * constructor stores any value without checking it.
 */
package obnonia.qlmobile.configmgr;

public class tag_Trade_MenuStyle
{
	public static final int STYLE_TILE				= 0;
	public static final int STYLE_LIST				= 1;

	public int				style;

	public tag_Trade_MenuStyle()
	{
		style = STYLE_TILE;
	}

	public tag_Trade_MenuStyle(int style)
	{
		this.style = style;
	}

	public void reset()
	{
		style = STYLE_TILE;
	}
}
