/*
 * Lists the day's cancellable orders for function 3013 and lets the user cancel one by tapping its
 * row. A tap stores the value under key 35 of the matching detail row in htbh and asks for
 * confirmation. On confirmation, sendCancelRequest shows a progress dialog, points the network's
 * replies at this layout's mHandler and issues request 84. The reply arrives as what 200 with arg1
 * 84; it refreshes the list, which closes the progress dialog, and then shows a notice that the
 * request was sent.
 */
package obnonia.qlmobile.trade.ui.hk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.ui.Layout_Trade_Query;
import obnonia.qlmobile.trade.ui.TradeTabHost_Base;

public class Layout_KXCT_Query_Today extends Layout_Trade_Query {
	public static final String TAG = Layout_KXCT_Query_Today.class.getSimpleName();
	
	public Layout_KXCT_Query_Today(Context context, TradeTabHost_Base hostActivity, int func_id) {
		super(context, hostActivity, func_id);
	}

    protected void initCtrlsListener() {
    	super.initCtrlsListener();

        mListItemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that ends a horizontal drag is only logged, so scrolling the wide list
                // never opens the cancel prompt.
                if (mListView.mode == HVListView.MODE_HDRAG) {
                    L.i(TAG, "onItemClick--->Scrolling");
                } else {
                	// Cancellation is offered only for function 3013, and positions past the end
                	// of mListDatas are ignored.
                	if (position < mListDatas.size() && _func_id == 3013) {
                		// The number is kept in a field because the confirm button's listener
                		// reads it later, when the user presses it.
                		htbh = (String)(((Map) mListDetailDatas.get(position)).get(35));
                		L.d(TAG, "onItemClick TFD_HK_KXCT_TODAY--->htbh = " + htbh);
                		String strMsg = new String();
                		strMsg = "流水号：" + htbh;
                		strMsg += "\n您确认要撤单吗？";
                		new AlertDialog.Builder(mContext)
                		.setTitle("撤单确认")
                		.setMessage(strMsg)
                		.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int whichButton) {
                    			sendCancelRequest(htbh);
                			}
                		})
                		.create()
                		.show();
                	}
                }
            }
        };

        // This replaces whatever item listener the superclass installed with the handler above.
        mListView.setOnItemClickListener(mListItemClickListener);
	}

    protected void sendCancelRequest(String htbh){
    	showProgress();
    	// The reply is routed to this layout's mHandler, so proc_MSG_UPDATE_DATA here sees the
    	// result of request 84.
    	mMyApp.mTradeNet.setMainHandler(mHandler);
    	L.d(TAG, "sendCancelRequest--->htbh = " + htbh);
    	mMyApp.mTradeNet.Request_KXCT_84(htbh);
    }

	protected void proc_MSG_UPDATE_DATA(Message msg){
		L.d(TAG, "proc_MSG_UPDATE_DATA");
		super.proc_MSG_UPDATE_DATA(msg);
		switch(msg.arg1){
			// Arg1 84 pairs with Request_KXCT_84; any other arg1 gets only the superclass handling
			// above.
			case 84:
				// Passing false makes the refreshUI override close the progress dialog before the
				// notice appears.
				refreshUI(false);
				MDBF mdbf = (MDBF)msg.obj;
				mdbf.GotoFirst();
        		String strMsg = new String();
            	strMsg = "您的请求已送出";
            	new AlertDialog.Builder(mContext)
            	.setTitle("提示")
            	.setMessage(strMsg)
            	.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int whichButton) {
            		}
            	})
            	.create()
            	.show();
				break;
		}
	}

    protected Dialog mProgress;
    protected void showProgress(){
		// A dialog that is already showing is closed and set to null, so the block below always
		// builds a fresh one.
		if(mProgress != null && mProgress.isShowing())
			closeProgress();
		if(mProgress == null){
			mProgress = new Dialog(mContext, R.style.Theme_TransparentDialog);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			mProgress.show();
		}
    }
    
    protected void closeProgress(){
		if(mProgress != null){
			// After the dialog is closed, the field is set to null so the next showProgress
			// creates a new dialog instead of reusing this one.
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
    }

    protected void refreshUI(boolean isReady){
    	super.refreshUI(isReady);
    	// Only the not-ready case closes the progress dialog; refreshUI(true) leaves it open.
    	if(!isReady)
    		closeProgress();
    }
	
	// 成员变量
	String htbh;

	// 消息定义
    protected Handler mHandler = new Handler()
    {
        // Codes 200–204 and 210 go to their proc_ methods, and unknown codes are ignored; the base
        // handler runs after every message.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 200:
                proc_MSG_UPDATE_DATA(msg);
                break;
            case 201:
                proc_MSG_RET_ERROR(msg);
                break;
            case 210:
            	proc_MSG_ADAPTER_BUTTON_CLICK(msg);
            	break;
            case 202:
            	proc_MSG_LOCK(msg);
            	break;
            case 203:
            	proc_MSG_TIMEOUT(msg);
            	break;
            case 204:
            	proc_MSG_DISCONNECT(msg);
            	break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
}
