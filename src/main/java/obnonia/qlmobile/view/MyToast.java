/*
 * Shows the message in the center of the screen as a long toast, using the custom mytoast layout
 * in place of the default toast view.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

public final class MyToast {
	public static final void showMsg(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.mytoast, null);
		TextView text = (TextView) layout.findViewById(R.id.toast_msg);
		text.setText(msg);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

}
