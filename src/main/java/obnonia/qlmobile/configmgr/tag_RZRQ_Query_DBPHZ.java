/*
 * Holds two integer query ids, both set to 0 by reset, which the constructor also calls.
 */
package obnonia.qlmobile.configmgr;

/**
 * 两融（担保品划转）
 */
public class tag_RZRQ_Query_DBPHZ
{
	public int	query_id_pt2xy;
	public int	query_id_xy2pt;

	public tag_RZRQ_Query_DBPHZ()
	{
		reset();
	}

	public void reset()
	{
		query_id_pt2xy = 0;
		query_id_xy2pt = 0;
	}
}
