/*
 * Sends common message codes to callbacks of the owning BaseActivity and then passes every message
 * on to Handler. Most cases check the parent for null; codes 106, 80 and -1 use it directly, so
 * they need a handler built with a parent. LoginActivity's subclass handles its own codes and then
 * calls this.
 */
package obnonia.qlmobile.ui;

import android.os.Handler;
import android.os.Message;

import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.tools.CustomToast;

public class MyHandler extends Handler {
	private BaseActivity mParent = null;
	public MyHandler() {
	}
	public MyHandler(BaseActivity parent) {
		mParent = parent;
	}
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what)
		{
			case 102:
			case -100:
				if (mParent != null)
					mParent.procError(msg);
				break;
			case 104:
				if (mParent != null)
					mParent.procReLogin(msg);
				break;
			case 106:
				mParent.procTimeout(msg);
				break;
			case 108:
				if (mParent != null)
					mParent.procRT_Comment(msg);
				break;
			case -1:
				CustomToast.show(mParent,"连接失败，请重试！");
				break;
			case 109:
				if (mParent != null)
					mParent.updateIndexPush();
				break;
			case 80:
				PublicData.STOCKINFO data = (PublicData.STOCKINFO)msg.obj;
				mParent.addToMyStock(data);
				break;
		}
		super.handleMessage(msg);
	}
}
