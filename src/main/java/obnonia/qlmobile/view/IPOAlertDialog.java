/*
 * Risk-warning dialog built in code: a title, scrollable text from a string resource, and Cancel
 * and Apply buttons. Both buttons share one listener, which dismisses the dialog and notifies the
 * apply listener only for Apply. Touching outside or pressing back cancels the dialog without any
 * callback.
 */
package obnonia.qlmobile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/**
 * 新股申购前的风险提示确认框
 * */
public class IPOAlertDialog extends Dialog {

	private Button cancel, apply;

	public IPOAlertDialog(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(true); // 边缘触发
		this.setCancelable(true);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		TextView title = new TextView(context);
		title.setText("IPO风险揭示");
		title.setTextSize(20);
		root.addView(title);
		ScrollView sv = new ScrollView(context);
		TextView msg = new TextView(context);
		msg.setText(R.string.ipo_risk);
		sv.addView(msg);
		// With height 0 and weight 1, the scroll view takes the space the layout has left after
		// the title and buttons.
		root.addView(sv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout btns = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(onClickListener);
		btns.addView(cancel, lp);
		apply = new Button(context);
		apply.setText("申购");
		apply.setOnClickListener(onClickListener);
		btns.addView(apply, lp);
		root.addView(btns);
		setContentView(root);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * buttons are wired.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed first, so onApply runs after it has closed.
			dismiss();
			if (v == apply && onApplyButtonClickLisener != null) {
				onApplyButtonClickLisener.onApply();
			}
		}
	};

	private OnApplyButtonClickLisener onApplyButtonClickLisener;

	public interface OnApplyButtonClickLisener {
		void onApply();
	}

	public void setOnApplyButtonClickLisener(
			OnApplyButtonClickLisener onApplyButtonClickLisener) {
		this.onApplyButtonClickLisener = onApplyButtonClickLisener;
	}

}
