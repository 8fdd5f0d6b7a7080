/*
 * Measures how long each server in a list takes to answer a heartbeat, testing one server at a
 * time. The constructor starts a NetSendThread that owns the socket. connectTest picks the next
 * ServerAddr and queues a heartbeat frame, which makes the thread connect, send, and pass the
 * replies it reads to decode. When decode sees the heartbeat reply, it writes the elapsed
 * milliseconds into that server's time, closes the socket and calls connectTest again. Failures
 * and timeouts store penalty times instead, and once the list is exhausted a MSG_IPTEST_FINISHED
 * message carrying the type is posted to the handler.
 */
package obnonia.qlmobile.nettest;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;

import obnonia.qlmobile.data.CDataEncrypt;
import obnonia.qlmobile.data.MLZW8192;
import obnonia.qlmobile.net.CMobileProt;
import obnonia.qlmobile.net.MC_FrameHead;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;

public class IPConnectTest {
	/**
	 * Milliseconds connect() keeps polling finishConnect before giving up on a server.
	 */
	private static final long CONNECT_TIMEOUT = 10 * 1000;
	/**
	 * Milliseconds allowed between the first send of a request and any decoded reply before run()
	 * abandons the server.
	 */
	private static final long NETDATA_TIMEOUT = 20 * 1000;
	/**
	 * Echoed back as arg1 of the finished message so the receiver knows which list was tested.
	 */
	private int mType;
	private ArrayList<ServerAddr> mServerList;
	private NetSendThread mSendThread;
	
	public static final int MAX_HQ_FIELD_NUM                   = 256;
	public static final int MC_FrameHead_LEN                   = 16;	//顶层信息
	public static final int MAX_MOBILE_PACKAGE_SIZE            = 8192;
	
	public static final int MSG_IPTEST_FINISHED = 300;
	private Handler mHandler;
	
	/**
	 * Set when connect() begins, so the measured time includes the DNS lookup, the TCP connect and
	 * the heartbeat round trip.
	 */
	private long startTime = 0;
	private long deltaTime = 0;
	/**
	 * Position in mServerList; it starts at -1 so the first connectTest call selects entry 0.
	 */
	private int mIndex = -1;
	private ServerAddr mCurServer;
	
    private MLZW8192 mLZW8192 = new MLZW8192();
	
	String mIP;
	int mPort;
    int mChildType;
    /**
     * A session ID of 0 means none yet: decode adopts the first frame's session ID and
     * closeConnect clears it.
     */
    public int mSessionID,mRequestCode,mPageId;
	
	public IPConnectTest(int type, ArrayList<ServerAddr> ipList, Handler handler) {
		mType = type;
		mServerList = ipList;
		mHandler = handler;
		L.w("IPConnect", "=========== IPConnectTest ============");
		mSendThread = new NetSendThread();
		mSendThread.mRun = true;
		mSendThread.start();
	}
	
	/**
	 * Advances to the next server and queues its heartbeat; the send thread notices the non-empty
	 * send buffer and connects to mIP:mPort. Once every entry has been visited it posts the
	 * finished message and returns -1, so with 3 servers the fourth call posts it. The owner makes
	 * the first call, and the send thread makes later ones after a success, failure or timeout.
	 */
	public int connectTest() {
		mIndex++;

		if(mIndex >= mServerList.size()) {
			L.w("IPConnect", "=========== Finished test. ===========");
			Message msg = mHandler.obtainMessage(MSG_IPTEST_FINISHED, mType, 0, null);
			mHandler.sendMessage(msg);
			return -1;
		}
		
		mCurServer = mServerList.get(mIndex);
		mIP = mCurServer.address;
		mPort = mCurServer.port;
		SendHeartRequest();
		return 0;
	}
	
	public void closeConnect() {
		if (mSendThread != null) mSendThread.closeConnect();
	}
	
	public boolean IsConnected() {
		return mSendThread != null && mSendThread.isConnected();
	}
	
	/**
	 * Splits text shaped like ip:port|extra: the IP is the part before ':' and the port is the
	 * text after it up to '|'. A non-numeric port throws NumberFormatException.
	 */
	public void setAddress(String addr) {
		mIP = STD.GetValue(addr, 1, ':');
		String port = STD.GetValue(STD.GetValue(addr, 2, ':'), 1, '|');
		mPort = Integer.parseInt(port);
	}
	
	public long getSpendTime() {
		return deltaTime;
	}
	
	public String getAddress() {
		return mIP + ":" + mPort;
	}
	
	/**
	 * A single worker does all socket I/O in a polling loop over a non-blocking SocketChannel. Its
	 * synchronized blocks lock on this thread object, which callers of addSendData on other
	 * threads share.
	 */
	public class NetSendThread extends Thread {
        public boolean mRun = false;
        /**
         * Outgoing bytes waiting to be written, filled by addSendData; mSendSize is the used
         * length.
         */
        private byte[] mSendData = new byte[MAX_MOBILE_PACKAGE_SIZE + 100];
        private int mSendSize = 0;
        /**
         * Accumulates received bytes until decode consumes whole frames, with room for two maximum
         * packages plus slack.
         */
        byte mReadData[] = new byte[MAX_MOBILE_PACKAGE_SIZE * 2 + 100];
        int mReadSize = 0;
        /**
         * Direct buffer reused both to stage each write and to receive each read.
         */
        ByteBuffer mSendByteBuffer = ByteBuffer.allocateDirect(MAX_MOBILE_PACKAGE_SIZE + 100);
        SocketChannel mSocketChannel;
        private long mLastNetDataTime = System.currentTimeMillis();
        /**
         * Time the current request was first sent, or -1 when none is pending; it drives the
         * NETDATA_TIMEOUT check.
         */
        private long mLastRequestTime = -1;
        
        public synchronized boolean isConnected() {
        	return mSocketChannel != null && mSocketChannel.isConnected();
        }
        
        /**
         * Always clears the timing values and the session ID, but resets buffers and pending data
         * only when a socket is open. Callers run it before connectTest so that the newly queued
         * heartbeat is not discarded.
         */
        public synchronized void closeConnect() {	
            resetTime();
            mSessionID = 0;
            if (mSocketChannel != null) {
                L.i("IPConnect", "closeConnect");
                mLastNetDataTime = System.currentTimeMillis();
                mLastRequestTime = -1;
                mSendSize = 0;
                mReadSize = 0;
                mSendByteBuffer.clear();
                try {
                	mSocketChannel.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
                mSocketChannel = null;
            }
        }
        
        /**
         * Opens a non-blocking channel and polls finishConnect every 10 ms until it connects,
         * CONNECT_TIMEOUT elapses or mRun turns false. It returns 0 with mSocketChannel set on
         * success and -1 otherwise. The hostname is resolved first so the log shows the numeric
         * address.
         */
        protected int connect() {
            int result = -1;
            startTime = System.currentTimeMillis();
            L.d("IPConnect", "--------------------------------------");
            L.d("IPConnect", "connect..." + mIP + ":" + mPort);
            SocketChannel tSocketChannel;
			try {
				tSocketChannel = SocketChannel.open();
			    tSocketChannel.configureBlocking(false);
				InetAddress inetAddr = InetAddress.getByName(mIP);
			    L.d("IPConnect", "ip:  " + inetAddr.getHostAddress());
			    tSocketChannel.connect(new InetSocketAddress(inetAddr.getHostAddress(), mPort));
			    long lasttimes = System.currentTimeMillis();
			    while (!tSocketChannel.finishConnect() && mRun) {
				    if (System.currentTimeMillis() - lasttimes >= CONNECT_TIMEOUT) {
			        	return result;
				    }
				    try {
				        sleep(10);
				    } catch (InterruptedException e) {
	        			e.printStackTrace();
				    }
			    }
			} catch (IOException e) {
    			e.printStackTrace();
    			L.e("IPConnect", "connect IOException");
    			return result;
			}
            if (tSocketChannel.isConnected()) {
                // Published under the lock so that isConnected and closeConnect on other threads
                // see the finished channel.
                synchronized (this) {
                    mSocketChannel = tSocketChannel;
                }
                L.i("IPConnect", "connect successed");
                result = 0;
            } else {
                L.e("IPConnect", "connect failed");
            }
            return result;
        }
        
        /**
         * Appends size bytes to the pending buffer and returns the new pending length. It returns
         * -1 without copying when the data would exceed 8292 bytes (8192 + 100).
         */
        public int addSendDataWithHeartFlag(byte[] data, int offset, int size, boolean flag) {
            synchronized (this) {
                int result;
                if (mSendSize + size > mSendData.length) {
                    result = -1;
                } else {
                    System.arraycopy(data, offset, mSendData, mSendSize, size);
                    mSendSize += size;
                    mLastNetDataTime = System.currentTimeMillis();
                    result = mSendSize;
                }
                return result;
            }
        }
        
        public int addSendData(byte[] data, int offset, int size) {
        	return addSendDataWithHeartFlag(data, offset, size, false);
        }

        /**
         * Gives the current server the penalty time Integer.MAX_VALUE >> 2 = 536870911, so sorting
         * by time puts it last, then moves on to the next server. A false result means the list is
         * finished and the loop should stop.
         */
        private boolean failCurrentServer() {
            mCurServer.time = Integer.MAX_VALUE >> 2;
            closeConnect();
            return connectTest() >= 0;
        }

        @Override
        public void run() {
            while (mRun) {
            	// Pending data means connectTest queued a new request, so a fresh connection to
            	// the selected server is opened before sending.
            	if (mSendSize > 0) {
            		if (connect() != 0) {
            			mCurServer.time = Integer.MAX_VALUE >> 2;
            			closeConnect();
                		if (connectTest() < 0) {
        	            	break;
                		}
            		}
            	}
                // Nothing is read or written while no channel is open.
                if (mSocketChannel != null) {
                    if (mSendSize > 0) {
                        synchronized (this) {
                            mSendByteBuffer.clear();
                            mSendByteBuffer.put(mSendData, 0, mSendSize);
                            mSendByteBuffer.flip();
                        }
                        mLastNetDataTime = System.currentTimeMillis();
                        // Only the first send of a request starts the timeout clock; later sends
                        // before a reply leave it unchanged.
                        if (mLastRequestTime == -1) mLastRequestTime = mLastNetDataTime;
                        L.d("IPConnect", "sendsize:" + mSendSize);
                        synchronized (this) {
                            try {
								mSocketChannel.write(mSendByteBuffer);
							} catch (IOException e) {
								L.e("IPConnect", "网络连接失败！");
								if (!failCurrentServer()) break;
								continue;
							}
                            mSendSize = 0;
                        }
                    }
                    try {
                        int size;
            			synchronized (this) {
                            mSendByteBuffer.clear();
                            size = mSocketChannel.read(mSendByteBuffer);
                            mSendByteBuffer.flip();
            			}
                        // A negative count means the peer closed the stream, which is treated as a
                        // failure of this server.
                        if (size < 0) {
                            L.e("IPConnect", "readsize:" + size);
                            if (!failCurrentServer()) break;
                            continue;
                        } else if (size > 0) {
                            L.d("IPConnect", "readsize:" + size);
                            // If the 16484-byte accumulator would overflow, the whole thread stops
                            // rather than discarding data.
                            if (mReadSize + size > mReadData.length) {
                            	L.e("IPConnect", "数据有误...");
                                break;
                            }
                            mSendByteBuffer.get(mReadData, mReadSize, size);
                            mReadSize += size;
                            // Decodes as many complete frames as are buffered. A result of 0
                            // (incomplete) or a negative result (error) stops the loop; a positive
                            // result is the consumed frame length, and the remainder is shifted to
                            // the front. After a heartbeat reply, decode has already called
                            // closeConnect, which zeroed mReadSize, so left is not positive and
                            // the loop ends.
                            while (mRun) {
                                int size1 = decode(mReadData, mReadSize);
                                if (size1 < 0) {
                                    break;
                                } else if (size1 <= 0) {
                                    break;
                                } else {
                                    // Any decoded frame counts as a reply and stops the timeout
                                    // clock.
                                    mLastRequestTime = -1;
                                    int left = mReadSize - size1;
                                    if (left <= 0) {
                                        mReadSize = 0;
                                        break;
                                    } else {
                                        System.arraycopy(mReadData, size1, mReadData, 0, left);
                                        mReadSize = left;
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                		L.e("IPConnect", "接收数据异常！");
                		if (!failCurrentServer()) break;
                    }
                }
                long now = System.currentTimeMillis();
                // If a request first sent at t is still unanswered at t + 20000 ms, the server
                // gets 268435457. That is one above the ServerAddr default, so the server sorts
                // after entries still at the default but before connect failures at 536870911.
                if (mLastRequestTime > 0 && now - mLastRequestTime >= NETDATA_TIMEOUT) {
                    L.e("IPConnect", "请求数据超时！");
        			mCurServer.time = 268435457L;
                	closeConnect();
            		if (connectTest() < 0) {
    	            	break;
            		}
                }
            }
            // Reached on every exit from the loop, so the socket is closed when the thread ends.
            closeConnect();
        }
    }
	
	/**
	 * Parses one frame at the start of data. It returns 0 when fewer than 16 header bytes are
	 * present and the CheckData result when that is not positive. It returns a negative code on
	 * session, decryption or compression errors, and -99 when a heartbeat reply finishes the last
	 * server. Otherwise it returns the frame length 16 + PackageSize for the caller to consume.
	 */
	protected int decode(byte[] data, int size) {
        int ret;
        if (size < MC_FrameHead_LEN) {
            L.e("IPConnect", "size < MC_FrameHead_LEN!");
            ret = 0;
        } else {
            MC_FrameHead head = new MC_FrameHead();
            ret = CMobileProt.CheckData(data, size, head);
            if (ret > 0) {
                // The first frame after a reset fixes the session; later frames must match it or
                // -10 is returned.
                if (mSessionID == 0) {
                    mSessionID = head.SessionID;
                } else if (mSessionID != head.SessionID) {
                    L.e("IPConnect", "SessionID Error!!! ----" + mSessionID + " ===== " + head.SessionID);
                    return -10;
                }
                int packagesize = head.PackageSize;
                L.d("IPConnect", "MainType: " + (int) head.MainType + " ChildType: " + (int) head.ChildType);
                //解密
                int offset = 0;
                int datasize = packagesize;
                offset += MC_FrameHead_LEN;
                if (head.crypt == 1) {
                	// Decrypts the payload in place, right after the header; a negative result is
                	// returned as the error code.
                	datasize = CDataEncrypt.Decrypt(data, offset, datasize, data, offset, datasize, CDataEncrypt.HQ_DEFAULT_KEY);
                    if (datasize < 0) {
                    	L.e("IPConnect", "Decrypt Error!!! " + datasize);
                        ret = datasize;
                        return ret;
                    }
                } else if (head.crypt != 0) {
                    L.e("IPConnect", "head.crypt not support...");
                    return -11;
                }
                byte expanddata[] = new byte[MAX_MOBILE_PACKAGE_SIZE + 100];
                //解压
                if (head.zip == 1) {
                    byte zipdata[] = new byte[packagesize + 100];
                    System.arraycopy(data, MC_FrameHead_LEN, zipdata, 0, packagesize);
                    // Decompression works on a copy of the payload and allows up to 8192 bytes of
                    // output; a non-positive length gives error -12.
                    if (mLZW8192.ExpandBuf(zipdata, packagesize, expanddata, MAX_MOBILE_PACKAGE_SIZE) <= 0) {
                    	L.e("IPConnect", "ExpandBuf Error!!!");
                        return -12;
                    }
                } else if (head.zip == 0) {
                    System.arraycopy(data, MC_FrameHead_LEN, expanddata, 0, packagesize);
                } else {
                    L.e("IPConnect", "head.zip not support...");
                    return -13;
                }
                // An error frame is still consumed by its full length, so decoding can continue
                // with the next frame.
                if (head.ErrorFlag == 1) {
                	L.e("IPConnect", "head.ErrorFlag == 1!!!");
                    ret = MC_FrameHead_LEN + packagesize;
                    return ret;
                } else {
                	mChildType = head.ChildType;
                    switch (head.MainType) {
                        case 0:
                            switch (head.ChildType) {
                                // Main type 0 with child type 0 is the heartbeat reply: the time
                                // elapsed since connect() started becomes the server's time. For
                                // example, a connect at 1000 ms and a reply at 1180 ms stores 180.
                                case 0:
                                	long endTime = System.currentTimeMillis();
                	                deltaTime = endTime - startTime;
                	                mCurServer.time = deltaTime;
                	                L.i("IPConnect", "心跳包已返回，测试成功！ time = " + deltaTime);
                					// Must close before connectTest, because closeConnect clears
                					// the pending buffer that connectTest fills with the next
                					// heartbeat.
                					closeConnect();
                            		if (connectTest() < 0) {
                            			// No servers are left, so the send thread stops;
                            			// connectTest has already posted the finished message.
                            			mSendThread.mRun = false;
                            			return -99;
                            		}
                                    break;
                            }
                            break;
                    }
                    ret = MC_FrameHead_LEN + packagesize;
                    return ret;
                }
            } else {
                if (ret < 0) {
                	L.e("IPConnect", "CheckData Error!!! " + ret);
                }
                return ret;
            }
        }
        return ret;
    }
    
	/**
	 * Builds a header-only frame with main and child type 0 and the current session ID in a
	 * scratch buffer, then queues it. It returns the new pending length, or -1 if the send buffer
	 * is full.
	 */
	public int SendHeartRequest() {
        byte[] data = new byte[MAX_MOBILE_PACKAGE_SIZE];
        int datasize = MC_FrameHead_LEN;
        int size = CMobileProt.MakeEncryptPackage((byte) 0, (byte) 0, (byte) 0,
                mSessionID, 0, data, 0, datasize, (byte)0);
        return mSendThread.addSendData(data, 0, size);
    }
	
	private void resetTime() {
		startTime = 0;
		deltaTime = 0;
	}
	
}
