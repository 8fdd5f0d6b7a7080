/*
 * Implements a numeric stepper: a horizontal row of a minus image, a decimal-input EditText and a
 * plus image, all built in code when the view finishes inflating. A click on either image reads
 * the current text as a number, subtracts or adds the step, clamps against min or max, and writes
 * the result back formatted with the pattern. Every text change, whether typed or set in code,
 * goes to an optional listener. The two-argument constructor can read bounds, step, starting value
 * and pattern from XML attributes before the children are built.
 */
package obnonia.qlmobile.view.sanban;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

public class UpDownView extends LinearLayout {
	
	private final static String tag = "UpDownView";	
	
	/**
	 * Ids given to the two images so that one shared click listener can tell which was pressed.
	 */
	private final int id_minus = 1;
	private final int id_plus = 2;
	
	private Context context;

	private ImageView iv_minus;
	private EditText et_input;
	private ImageView iv_plus;
	
	
	private OnTextChangedListener onTextChangedListener;
	
	

	/**
	 * 步增密度
	 */
	private double step = 1000.0f;

	/**
	 * 最大值
	 */
	private double max = 10000.0f;
	
	/**
	 * 最小值
	 */
	private double min = -10000.0f;
	
	/**
	 * With this pattern, 1234.5 is shown as "1234.50", always with exactly two decimals.
	 */
	private String pattern = "############.00";
	
	/**
	 * Last value read from or written to the field; getNumber refreshes it from the text before
	 * each step.
	 */
	private double number;
	
	
	/**
	 * 构造方法
	 * @param context
	 */
	public UpDownView(Context context) {
		super(context);	
		// Children are only created in onFinishInflate, so this constructor calls it itself;
		// without this call the view would have no buttons or input.
		onFinishInflate();
	}
	
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public UpDownView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		
		// Attributes are read by index, in the order the styleable declares them, and getFloat
		// falls back to the given defaults when an attribute is absent.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.updownview);
		
		// 属性顺序: 最小值, 最大值, 步长, 初始值, 格式
		min = typedArray.getFloat(0, -10000.0f);
		
		max = typedArray.getFloat(1, 10000.0f);
		
		step = typedArray.getFloat(2, 1000.0f);
		
		number = typedArray.getFloat(3, 0.0f);
		
		String attrPattern = typedArray.getString(4);
		if(attrPattern!=null) pattern = attrPattern;
		
		typedArray.recycle();
		
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		context = this.getContext();
		

		LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_iv.gravity = Gravity.CENTER_VERTICAL;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(params);
		// The same params object is later given to the EditText, so this weight lets the input
		// take the width left over by the two images.
		params.weight = 1;
		
		iv_minus = new ImageView(context);
		iv_minus.setId(id_minus);
		iv_minus.setImageResource(R.drawable.sh_trade_minus);
		iv_minus.setScaleType(ImageView.ScaleType.FIT_CENTER);

		
		iv_plus = new ImageView(context);
		iv_plus.setId(id_plus);
		iv_plus.setImageResource(R.drawable.sh_trade_plus);
		iv_plus.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		et_input = new EditText(context);
		
		et_input.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		et_input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    
		
		et_input.addTextChangedListener(new TextWatcher(){            

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Fires for programmatic changes too, including those made by doPlus, doMinus,
            // setNumber and setText.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if(onTextChangedListener!=null)
            	onTextChangedListener.onTextChanged(s.toString());
            }          
        });
		
		
		
		// An initial value of exactly zero leaves the field empty instead of showing a formatted
		// zero.
		if(number!=0.0f){
			et_input.setText(UpDownView.convertNumberToString(Double.valueOf(number), pattern));
		}
		
		iv_minus.setOnClickListener(listener);
		iv_plus.setOnClickListener(listener);		
		
		layout.addView(iv_minus, params_iv);
		layout.addView(et_input, params);
		layout.addView(iv_plus, params_iv);		
		
		
		this.addView(layout);
		
	}
	
	
	OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
				case id_minus:
					doMinus();
					break;
				case id_plus:
					doPlus();
					break;	
			}
		}
	};
	
	
	
	/**
	 * 加一个步长
	 */
	private void doPlus(){

		// Only the upper bound is checked here, e.g. text "9500" with step 1000 and max 10000
		// gives 10500, clamped to 10000 and shown as "10000.00".
		number = getNumber();
		number+=step;
		
		if(number>max) number = max;
		
		et_input.setText(UpDownView.convertNumberToString(Double.valueOf(number), pattern));
		

		
	}
	
	
	
	/**
	 * 减一个步长
	 */
	private void doMinus(){
		// Empty or unparseable text counts as 0, so with step 1000 and min -10000 a press from an
		// empty field shows "-1000.00".
		number = getNumber();
		number-=step;
		
		if(number<min) number = min;
		
		et_input.setText(UpDownView.convertNumberToString(Double.valueOf(number), pattern));
	}
	
	
	
	/**
	 * Returns null if the pattern is rejected; the English symbols keep '.' as the decimal
	 * separator so parseDouble can read the output back.
	 */
	public static String convertNumberToString(Number number, String decimal){
		
		String result = null;
		try{
			DecimalFormat format = new DecimalFormat(decimal, new DecimalFormatSymbols(Locale.ENGLISH));
			result = format.format(number);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	

	public String getText(){
		return et_input.getText().toString();
	}
	
	
	public void setText(String text){
		et_input.setText(text);
	}
	
	

	/**
	 * Also overwrites the number field as a side effect.
	 */
	public double getNumber() {
		String temp = et_input.getText().toString();
		if(temp.length()==0){
			number = 0;
		}else{
			try{
				number = Double.parseDouble(temp);
			}catch(NumberFormatException e){
				number = 0;
			}
		}
		return number;
	}

	/**
	 * Stores the raw value while the field shows the formatted one, e.g. 1.5 becomes "1.50"; the
	 * next step re-reads the text, not this field.
	 */
	public void setNumber(double number) {
		
		et_input.setText(UpDownView.convertNumberToString(Double.valueOf(number), pattern));
		
		this.number = number;
	}


	public double getStep() {
		return step;
	}

	public void setStep(double step) {
		this.step = step;
	}


	public double getMax() {
		return max;
	}


	public void setMax(double max) {
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	/**
	 * Changing a bound does not re-clamp the value already shown.
	 */
	public void setMin(double min) {
		this.min = min;
	}
	
	
	public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
		this.onTextChangedListener = onTextChangedListener;
	}
	
	public interface OnTextChangedListener {
		void onTextChanged(String text);
	}

};
