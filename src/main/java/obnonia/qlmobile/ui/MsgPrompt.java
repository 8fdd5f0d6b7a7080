/*
 * Shows a cancelable alert with a title, a message and a single confirm button that only dismisses
 * it.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.content.Context;

/** 提示对话框 (调用者传入所在的 Activity) */
public class MsgPrompt {
	public static void showMsg(Context ctx, String title, String msg) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setCancelable(true)
				.setPositiveButton("确定", null).create().show();
	}
}
