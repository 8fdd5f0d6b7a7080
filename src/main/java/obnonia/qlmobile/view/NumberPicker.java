/*
 * Horizontal [-] field [+] control holding an integer from 1 to 999 in mCurrent. The buttons step
 * it by one; typing updates it when the text parses within range. Both user paths notify
 * setPDListener. changeCurrent does not notify, because mSetting silences afterTextChanged during
 * its setText.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 数字选择控件：[-] 数值 [+]，用户修改数值时通知setPDListener
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener, TextWatcher {

	public interface SetPickerDialogListener {
		void onPickerChangeListener();
	}

	private static final int MIN = 1;
	private static final int MAX = 999;

	public SetPickerDialogListener setPDListener;

	private Button mIncrement, mDecrement;
	private EditText mText;
	private int mCurrent = MIN;
	private boolean mSetting = false;	// 程序设置数值时不通知

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mDecrement = new Button(context);
		mDecrement.setText("-");
		mDecrement.setOnClickListener(this);
		mText = new EditText(context);
		mText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mText.setGravity(Gravity.CENTER);
		mText.setSingleLine(true);
		mText.addTextChangedListener(this);
		mIncrement = new Button(context);
		mIncrement.setText("+");
		mIncrement.setOnClickListener(this);
		addView(mDecrement);
		addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mIncrement);
		changeCurrent(MIN);
	}

	public void changeCurrent(int value) {
		// Clamps the value: 0 becomes 1 and 1500 becomes 999.
		mCurrent = Math.max(MIN, Math.min(MAX, value));
		// setText calls afterTextChanged synchronously; the flag stops that call from notifying.
		mSetting = true;
		mText.setText(String.valueOf(mCurrent));
		mSetting = false;
	}

	public int getCurrent() {
		return mCurrent;
	}

	@Override
	public void onClick(View v) {
		int value = mCurrent + (v == mIncrement ? 1 : -1);
		// At a limit the click is ignored without a notification; for example, + at 999 does
		// nothing.
		if (value < MIN || value > MAX)
			return;
		changeCurrent(value);
		// changeCurrent was silenced, so this is the only notification for a click.
		notifyChange();
	}

	private void notifyChange() {
		if (setPDListener != null)
			setPDListener.onPickerChangeListener();
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mSetting)
			return;
		try {
			int value = Integer.parseInt(s.toString());
			// Empty, non-numeric or out-of-range text leaves mCurrent at its last valid value,
			// even though the field shows the typed text. Retyping the current value does not
			// notify.
			if (value >= MIN && value <= MAX && value != mCurrent) {
				mCurrent = value;
				notifyChange();
			}
		} catch (NumberFormatException e) {
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
