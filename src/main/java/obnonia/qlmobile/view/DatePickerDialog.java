/*
 * Dialog built in code with a labelled start picker, a labelled end picker, and OK and Cancel
 * buttons. Values are read only when OK is pressed, and all six go to the listener as picked. The
 * dialog is then dismissed. Cancel, or OK with no listener, only dismisses.
 */
package obnonia.qlmobile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 起止日期选择对话框（月份从0开始，同Calendar.MONTH）
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {

	private DatePicker mStartPicker, mEndPicker;
	private Button mBtnOk, mBtnCancel;
	private OnDateSetListener mListener;

	public interface OnDateSetListener {
		void onDateSet(int start_year, int start_monthOfYear, int start_dayOfMonth,
				int end_year, int end_monthOfYear, int end_dayOfMonth);
	}

	public DatePickerDialog(Context context, int startYear, int startMonth, int startDay,
			int endYear, int endMonth, int endDay) {
		super(context);
		setTitle("选择日期");
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		mStartPicker = addPicker(root, "起始日期", startYear, startMonth, startDay);
		mEndPicker = addPicker(root, "结束日期", endYear, endMonth, endDay);

		LinearLayout btns = new LinearLayout(context);
		// Both buttons share this weight-1 LayoutParams with width 0, so they split the row
		// equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mBtnOk = new Button(context);
		mBtnOk.setText("确定");
		mBtnOk.setOnClickListener(this);
		btns.addView(mBtnOk, lp);
		mBtnCancel = new Button(context);
		mBtnCancel.setText("取消");
		mBtnCancel.setOnClickListener(this);
		btns.addView(mBtnCancel, lp);
		root.addView(btns);
		setContentView(root);
	}

	private DatePicker addPicker(LinearLayout root, String title, int y, int m, int d) {
		TextView tv = new TextView(getContext());
		tv.setText(title);
		root.addView(tv);
		DatePicker dp = new DatePicker(getContext());
		// There is no change listener; the pickers are read only when OK is pressed.
		dp.init(y, m, d, null);
		root.addView(dp);
		return dp;
	}

	public void setOnDateSetListener(OnDateSetListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnOk && mListener != null) {
			// Clearing focus commits a value still being typed into a picker's text field before
			// the getters read it.
			mStartPicker.clearFocus();
			mEndPicker.clearFocus();
			mListener.onDateSet(mStartPicker.getYear(), mStartPicker.getMonth(), mStartPicker.getDayOfMonth(),
					mEndPicker.getYear(), mEndPicker.getMonth(), mEndPicker.getDayOfMonth());
		}
		// Dismissed after the listener returns, so the listener runs while the dialog is still
		// showing.
		dismiss();
	}
}
