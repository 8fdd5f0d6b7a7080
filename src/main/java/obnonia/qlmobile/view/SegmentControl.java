/*
 * Builds a row or column of text buttons, each with its own id and three background drawables. A
 * click, setSelectedIndex or setSelectedID all go through select, which recolors the old and new
 * button and reports the new button's id. mButtons and mIds are parallel lists, so index i in one
 * matches index i in the other. Sizes and the text size set earlier apply to buttons added later,
 * and changing them also resizes the existing buttons.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 分段按钮组：横向或纵向排列，点击或设置选中后回调onSegmentChanged(按钮id)
 */
public class SegmentControl extends LinearLayout implements View.OnClickListener {

	public interface OnSegmentChangedListener {
		void onSegmentChanged(int id);
	}

	private int mStyle;
	private int mBtnWidth = LayoutParams.WRAP_CONTENT;
	private int mBtnHeight = LayoutParams.MATCH_PARENT;
	private float mTextSize = 0;
	/**
	 * -1 means no button is selected. It is also reset to -1 by clearButton.
	 */
	private int mSelected = -1;
	private ArrayList<TextView> mButtons = new ArrayList<TextView>();
	private ArrayList<Integer> mIds = new ArrayList<Integer>();
	private OnSegmentChangedListener mListener;

	public SegmentControl(Context context, int style) {
		super(context);
		mStyle = style;
	}

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStyle(int style) {
		mStyle = style;
		for (int i = 0; i < mButtons.size(); i++)
			updateButton(i);
	}

	public void setOnSegmentChangedListener(OnSegmentChangedListener l) {
		mListener = l;
	}

	public void setMyOrientation(int orientation) {
		setOrientation(orientation == 0 ? HORIZONTAL : VERTICAL);
	}

	/** 横向：总宽度按个数均分 */
	public void setWidth(int totalWidth, int height, int count) {
		// Integer division: 300 pixels over 4 buttons gives 75 each, and 302 also gives 75,
		// leaving 2 pixels unused. A count of 0 throws ArithmeticException.
		mBtnWidth = totalWidth / count;
		mBtnHeight = height;
		relayout();
	}

	/** 纵向：总高度按个数均分(负数为WRAP_CONTENT/MATCH_PARENT) */
	public void setHeight(int width, int totalHeight, int count) {
		mBtnWidth = width;
		// A negative height is one of the LayoutParams constants and is passed through undivided;
		// 600 over 3 gives 200 per button.
		mBtnHeight = totalHeight < 0 ? totalHeight : totalHeight / count;
		relayout();
	}

	public void setTextSize(float px) {
		mTextSize = px;
		for (TextView tv : mButtons)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	public void setBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void newButton(String text, int bgNormal, int bgSelected, int bgPressed, int id) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// A size of 0 means setTextSize was never called, so the TextView keeps its default size.
		if (mTextSize > 0)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		Resources res = getResources();
		StateListDrawable bg = new StateListDrawable();
		// A StateListDrawable uses the first state that matches. Pressed therefore wins over
		// selected, and the empty state set must come last as the fallback.
		bg.addState(new int[] { android.R.attr.state_pressed }, res.getDrawable(bgPressed));
		bg.addState(new int[] { android.R.attr.state_selected }, res.getDrawable(bgSelected));
		bg.addState(new int[0], res.getDrawable(bgNormal));
		tv.setBackgroundDrawable(bg);
		tv.setOnClickListener(this);
		mButtons.add(tv);
		mIds.add(id);
		// Uses the width and height current at this moment; a later setWidth or setHeight resizes
		// it through relayout.
		addView(tv, new LayoutParams(mBtnWidth, mBtnHeight));
		// Applies the selected or unselected text color, because the new button might already
		// match mSelected.
		updateButton(mButtons.size() - 1);
	}

	public void clearButton() {
		removeAllViews();
		mButtons.clear();
		mIds.clear();
		mSelected = -1;
	}

	public void setSelectedIndex(int position) {
		select(position);
	}

	public void setSelectedID(int id) {
		// An unknown id gives -1 from indexOf, which select ignores.
		select(mIds.indexOf(id));
	}

	@Override
	public void onClick(View v) {
		select(mButtons.indexOf(v));
	}

	private void select(int position) {
		// Out-of-range positions are ignored without a callback. Selecting the already selected
		// button still notifies the listener.
		if (position < 0 || position >= mButtons.size())
			return;
		int old = mSelected;
		mSelected = position;
		// The old index is checked because it may be -1 when nothing was selected before.
		if (old >= 0 && old < mButtons.size())
			updateButton(old);
		updateButton(position);
		if (mListener != null)
			mListener.onSegmentChanged(mIds.get(position));
	}

	private void updateButton(int i) {
		TextView tv = mButtons.get(i);
		boolean sel = i == mSelected;
		// setSelected drives the state_selected background added in newButton.
		tv.setSelected(sel);
		// 样式4：透明按钮叠在seg_bg上，未选中文字为灰色
		tv.setTextColor(sel ? 0xffffffff : (mStyle == 4 ? 0xffaaaaaa : 0xffdddddd));
	}

	private void relayout() {
		for (TextView tv : mButtons)
			tv.setLayoutParams(new LayoutParams(mBtnWidth, mBtnHeight));
	}
}
