/*
 * Shows a short text message in a dialog built from the toast layout and closes it automatically
 * after 1.5 seconds. The layout view, the dialog and the context they were made for are kept in
 * static fields. They are reused while later calls pass the same context, and a different context
 * causes both to be rebuilt. Each call closes any dialog still showing and cancels the previous
 * timer before showing the new text.
 */
package obnonia.qlmobile.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

public class CustomToast {
    private static final String TAG = CustomToast.class.getSimpleName();

    private static View      toastRoot = null;
    private static Timer    mTimer;
    private static Context mContext;
    private static Dialog mDlg=null;

    public static void show(Context context, String msg)
    {
        if (context == null)
        {
            L.e(TAG, "context==null!");
            return;
        }
        if (msg == null || msg.length() <= 0)
        {
            L.e(TAG, "msg==null!");
            return;
        }
        try
        {
            // This compares against the previous caller's context, because mContext is only
            // updated after show().
            if ((toastRoot == null) || (mContext != context ))
            {
                toastRoot = LayoutInflater.from(context).inflate(R.layout.toast, null);
            }

            TextView message = (TextView)toastRoot.findViewById(R.id.message);
            message.setText(msg);
            close();

            // Cancels the previous message's timer so it cannot close this new message early.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            if ((mDlg==null)|| (mContext != context ))
            {
                L.d(TAG, "show--->new dialog");
                mDlg = new AlertDialog.Builder(context).create();
            }
            mDlg.show();
            mContext=context;

            mDlg.setCancelable(true);
            // The toast layout is installed after show(), replacing the content the dialog sets up
            // when it is first shown.
            mDlg.getWindow().setContentView(toastRoot);

            if (mTimer == null) {
                mTimer = new Timer();
                // closes the dialog once after 1.5 seconds
                mTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run() {
                        // Cancelling the task makes the repeating schedule fire only once.
                        this.cancel();
                        close();
                    }
                }, 1500, 1500);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void close()
    {
        if (mDlg!=null && mDlg.isShowing()) {
            mDlg.cancel();
            mDlg.dismiss();
        }
    }
}
