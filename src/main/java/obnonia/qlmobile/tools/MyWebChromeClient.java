/*
 * Shows page alert and confirm calls as native dialogs. Both go through showDialog, and a confirm
 * also gets a cancel button.
 */
package obnonia.qlmobile.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页中 alert/confirm 使用本地对话框显示
 */
public class MyWebChromeClient extends WebChromeClient {

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return showDialog(view, message, result, false);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return showDialog(view, message, result, true);
	}

	private boolean showDialog(WebView view, String message, final JsResult result, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
				.setTitle("提示")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
		if (cancelable) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
		}
		builder.show();
		// Returning true tells the WebView this client will call confirm or cancel itself.
		return true;
	}
}
