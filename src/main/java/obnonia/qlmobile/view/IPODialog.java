/*
 * Modal dialog that shows up to six text values about a new stock subscription, with cancel and
 * apply buttons. The values are given to the constructor and set on six TextViews when the dialog
 * is created; both buttons dismiss it, and apply then calls the registered listener.
 */
package obnonia.qlmobile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

/**
 * 新股申购信息弹窗
 * */
public class IPODialog extends Dialog {

	private Button cancel, apply;

	private TextView tvs[];
	
	private QLMobile mMyApp;

	private String[] values;

	private Context context;

	public IPODialog(Context context, String[] values) {
		super(context);
		this.context = context;
		this.values = values;
		init();
	}

	public IPODialog(Context context, int theme, String[] values) {
		super(context, theme);
		this.context = context;
		this.values = values;
		init();
	}

	private void init() {
		// Touching outside the dialog or pressing back closes it.
		this.setCanceledOnTouchOutside(true); // 边缘触发
		this.setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ipo_dialog);

		initViews();
	}

	private void initViews() {

		// Fixed at six slots, matching the six text views in the layout.
		tvs = new TextView[6];

		tvs[0] = (TextView) findViewById(R.id.simple_text_0);
		tvs[1] = (TextView) findViewById(R.id.simple_text_1);
		tvs[2] = (TextView) findViewById(R.id.simple_text_2);
		tvs[3] = (TextView) findViewById(R.id.simple_text_3);
		tvs[4] = (TextView) findViewById(R.id.simple_text_4);
		tvs[5] = (TextView) findViewById(R.id.simple_text_5);

		initValues(values);

		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(onClickListener);

		apply = (Button) findViewById(R.id.apply);
		apply.setOnClickListener(onClickListener);
	}

	public void initValues(String[] values) {
		// A length mismatch is only logged; the loop below fills the shorter of the two.
		if (tvs.length != values.length)
			L.i("tag", "Length is not same.");

		// With four values, the last two views keep their layout text; extra values past six are
		// ignored.
		for (int i = 0; i < tvs.length && i < values.length; i++) {
			tvs[i].setText(values[i]);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				break;
			case R.id.apply:
				// Dismisses before calling the listener, so the dialog is already closing when
				// onApply runs.
				dismiss();
				if (onApplyButtonClickLisener != null) {
					onApplyButtonClickLisener.onApply();
				}
				break;

			default:
				break;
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
