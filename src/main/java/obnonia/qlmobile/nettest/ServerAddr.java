/*
 * Mutable record of one server endpoint and its latest test time.
 */
package obnonia.qlmobile.nettest;

public class ServerAddr {
	public String address;
	public int port;
	public String name = "UnKnown";
	public int permission;
	public long time = 268435456L;
	public int lastDate;
}
