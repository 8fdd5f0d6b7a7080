/*
 * Holds one integer query id, which the constructor sets to 0 by calling reset.
 */
package obnonia.qlmobile.configmgr;

/**
 * 两融
 */
public class tag_RZRQ_Query
{
	public int	query_id;

	public tag_RZRQ_Query()
	{
		reset();
	}

	public void reset()
	{
		query_id = 0;
	}
}
