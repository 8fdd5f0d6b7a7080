/*
 * Forwards trade error, lock, timeout and disconnect messages to a TradeBaseActivity and ignores
 * all other codes.
 */
package obnonia.qlmobile.trade.fund;

import android.os.Handler;
import android.os.Message;

public class MyHandler extends Handler {

	/**
	 * Leaves mParent null, so every message is dropped.
	 */
	public MyHandler(){
		
	}
	
	public MyHandler(TradeBaseActivity msgProcess){
		mParent = msgProcess;
	}
	
	private TradeBaseActivity mParent;
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 201:
			{
				if(mParent != null)
				mParent.procError(msg);
			}
			break;
		case 202:
			{
				if(mParent != null)
					mParent.proc_MSG_LOCK(msg);
			}
			break;
		case 203:
			{
				if(mParent != null)
					mParent.procTimeout(msg);
			}
			break;
		case 204:
			{
				if(mParent != null)
					mParent.proc_MSG_DISCONNECT(msg);
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
