/*
 * Pairs a SocketChannel with an int index; the constructor sets null and 0.
 */
package obnonia.qlmobile.net;

import java.nio.channels.SocketChannel;

	public class tagConnectInfo {

		public SocketChannel socket;

		public int index;

		public tagConnectInfo() {
			socket = null;
			index = 0;
		}
	}
