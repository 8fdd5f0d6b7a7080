/*
 * Keeps an ordered list of name and id pairs. add wraps each pair in a new item and appends it, so
 * order follows the calls and duplicates are kept; reset empties the list.
 */
package obnonia.qlmobile.configmgr;

import java.util.ArrayList;

public class tag_Trade_Fund
{
	public ArrayList<tag_Trade_FundItem>	array_item	= new ArrayList<tag_Trade_FundItem>();
	
	public void add(String name, int id)
	{
		tag_Trade_FundItem item = new tag_Trade_FundItem(name, id);
		array_item.add(item);
	}
	
	public void reset()
	{
		array_item.clear();
	}
	
	/**
	 * Inner (non-static) class, so creating an item outside add needs an enclosing tag_Trade_Fund
	 * instance.
	 */
	public class tag_Trade_FundItem
	{
		public String	name;
		public int		id;

		public tag_Trade_FundItem()
		{
			name = new String();
			id = 0;
		}
		
		public tag_Trade_FundItem(String name, int id)
		{
			this.name = name;
			this.id = id;
		}
	}
}
