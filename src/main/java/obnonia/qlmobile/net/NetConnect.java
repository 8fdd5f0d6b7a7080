/*
 * Races non-blocking TCP connects to a list of addresses and returns the first one that completes.
 * setAddr stores the list and closes any earlier channels. getSocketChannel opens one more address
 * per polling pass, polls every opened channel, and closes those that fail. Channels that lose the
 * race stay open in mChannels until clear or the next setAddr.
 */
package obnonia.qlmobile.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;

/**
 * 同时向多个地址("ip:port[|...]")发起非阻塞连接, 取最先连上的一个
 */
public class NetConnect {

	private String[] mAddr = new String[0];
	private SocketChannel[] mChannels = new SocketChannel[0];

	public NetConnect() {
	}

	public void setAddr(String[] addr, int num) {
		clear();
		num = Math.min(num, addr.length);
		mAddr = new String[num];
		System.arraycopy(addr, 0, mAddr, 0, num);
		mChannels = new SocketChannel[num];
	}

	/**
	 * @param info 返回连上的SocketChannel(非阻塞模式)及其地址序号
	 * @param timeout 超时(毫秒)
	 */
	public boolean getSocketChannel(tagConnectInfo info, int timeout) {
		long start = System.currentTimeMillis();
		int opened = 0;
		// Gives up once timeout milliseconds have passed; a timeout of 0 or less returns false at
		// once.
		while (System.currentTimeMillis() - start < timeout) {
			if (opened < mAddr.length) {
				open(opened++);
			}
			int alive = 0;
			for (int i = 0; i < opened; i++) {
				SocketChannel s = mChannels[i];
				if (s == null) {
					continue;
				}
				try {
					if (s.finishConnect()) {
						L.d("qlmobile", "connect successed ip:" + mAddr[i]);
						info.socket = s;
						info.index = i;
						// Clearing the slot keeps clear from closing the channel handed to the
						// caller.
						mChannels[i] = null;
						return true;
					}
					alive++;
				} catch (IOException e) {
					close(i);
				}
			}
			// Once every address is open, it stops if none is still pending and otherwise sleeps
			// 10 ms between polls.
			if (opened >= mAddr.length) {
				if (alive == 0) {
					break;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		L.e("qlmobile", "connect failed");
		return false;
	}

	private void open(int i) {
		try {
			// Uses field 1 of the '|'-separated entry as host:port; any failure closes the slot,
			// so that address is skipped in later polls.
			String addr = STD.GetValue(mAddr[i], 1, '|');
			SocketChannel s = SocketChannel.open();
			mChannels[i] = s;
			s.configureBlocking(false);
			s.connect(new InetSocketAddress(STD.GetValue(addr, 1, ':'), STD.GetValueInt(addr, 2, ':')));
		} catch (Exception e) {
			L.e("qlmobile", "connect Exception " + mAddr[i]);
			close(i);
		}
	}

	private void close(int i) {
		if (mChannels[i] != null) {
			try {
				mChannels[i].close();
			} catch (IOException e) {
			}
			mChannels[i] = null;
		}
	}

	/** 关闭未被取走的连接 */
	public void clear() {
		for (int i = 0; i < mChannels.length; i++) {
			close(i);
		}
	}
}
