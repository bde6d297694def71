/*
 * A numeric input dialog offers an editable field, plus and minus buttons that step on a tap or
 * repeat while held, and OK and cancel. In mode 0 it handles integers 0..999 in steps of 1. In any
 * other mode it handles one-decimal values 0.0..99.9 in steps of 0.1. A long click sets a shared
 * pressed flag and posts repeatRunnable to the handler. That runnable re-reads the buttons'
 * pressed state on each tick and reposts itself every REPEAT_DELAY_MS until the button is released
 * or a limit is reached. OK validates the text and falls back to initialNumber when it is empty or
 * out of range. initialNumber must therefore parse in the chosen mode.
 */
package com.mellerex.runner.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.runner.R;

import java.text.DecimalFormat;

public class NumberPickerDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener{
	
	private NumberPickedListener listener;
	private Button addButton;
	private Button cutButton;
	private Button okButton;
	private Button cancelButton;
	private TextView titleText;
	private EditText inputText;
	private String initialNumber;
	private String title;
	/**
	 * 0代表整型增进，1代表小数增进
	 */
	private int mode;
	/**
	 * Created in the constructor, so repeat ticks run on the looper of the thread that built the
	 * dialog.
	 */
	private final Handler handler;
	/**
	 * Static, so the flags are shared by all instances. They are set by long clicks, cleared by
	 * touch release or movement, and recomputed from the buttons' pressed state on each repeat
	 * tick.
	 */
	private static boolean addPressed = false;
	private static boolean cutPressed = false;
	
	/**
	 * Delay between repeated steps while a button is held, which gives about ten steps per second.
	 */
	private static final int REPEAT_DELAY_MS = 100;
	
	public NumberPickerDialog(Context context, NumberPickedListener listener, String initialNumber, int mode, String title) {
		super(context);
		this.listener = listener;
		this.initialNumber = initialNumber;
		this.mode = mode;
		this.title = title;
		handler = new Handler();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_picker_layout);
		
		titleText = (TextView)findViewById(R.id.dialog_title);
		titleText.setText(title);
		
		inputText = (EditText)findViewById(R.id.txt_inputNumber);
		// Integer mode uses a numeric keyboard and allows 3 characters, which matches the maximum
		// of 999.
		if(mode == 0){
			inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] FilterArray = {new InputFilter.LengthFilter(3)};
			inputText.setFilters(FilterArray);
		}else{
			// initialNumber is reformatted and stored back, so "5" becomes "5.0" and every later
			// fallback uses the one-decimal form. The 4-character limit fits "99.9".
			DecimalFormat format = new DecimalFormat("##0.0");
			float init = Float.valueOf(initialNumber);
			initialNumber = format.format(init);
			InputFilter[] FilterArray = {new InputFilter.LengthFilter(4)};
			inputText.setFilters(FilterArray);
		}
		
		inputText.setText(initialNumber);
		addButton = (Button)findViewById(R.id.add_btn);
		cutButton = (Button)findViewById(R.id.cut_btn);
		okButton = (Button)findViewById(R.id.ok);
		cancelButton = (Button)findViewById(R.id.cancel);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		addButton.setLongClickable(true);
		addButton.setOnLongClickListener(this);
		
		cutButton.setOnClickListener(this);
		cutButton.setLongClickable(true);
		cutButton.setOnLongClickListener(this);
		
		// Widths are unknown during onCreate, so the resize is deferred until the first draw.
		adjustInputWidth(addButton);
		
		this.setCancelable(false);
	}
	
	/**
	 * Registers a one-shot pre-draw listener. On the first pre-draw, if the given view has a
	 * nonzero measured width, the input field is given that same width. The listener removes
	 * itself either way, so the field is not resized if the width is still 0 then. It returns true
	 * so the frame is drawn.
	 */
	private void adjustInputWidth(View view){
		final View mv = view;
		final ViewTreeObserver vto = mv.getViewTreeObserver();
		final ViewTreeObserver.OnPreDrawListener treeListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int measureWidth = mv.getMeasuredWidth();
				if(measureWidth != 0){
					inputText.measure(measureWidth, mv.getMeasuredHeight());
					ViewGroup.LayoutParams lp = inputText.getLayoutParams();
					lp.width = measureWidth;
					inputText.setLayoutParams(lp);
				}
				ViewTreeObserver obs = mv.getViewTreeObserver();
				obs.removeOnPreDrawListener(this);
				return true;
			}
		};
		vto.addOnPreDrawListener(treeListener);
	}
	
	/**
	 * Non-numeric text falls back to initialNumber, so for example "abc" yields the initial value
	 * instead of throwing.
	 */
	private float parseDecimal(String text){
		try{
			return Float.valueOf(text);
		}catch(NumberFormatException e){
			return Float.valueOf(initialNumber);
		}
	}
	
	/**
	 * Position of the last ACTION_DOWN, used as the origin for the move threshold below.
	 */
	int downX;
	int downY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_UP:
			addPressed = false;
			cutPressed = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if(Math.abs(x - downX) > 20 || Math.abs(y - downY) > 20){
				addPressed = false;
				cutPressed = false;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		// An empty field starts from initialNumber. Below 999 the value is incremented, and at 999
		// the text is left alone.
		case R.id.add_btn:
			String beforeAdd = inputText.getText().toString();
			if(mode == 0){
				int inp = 0;
				if(!beforeAdd.equals("")){
					 inp = Integer.valueOf(beforeAdd);
				}else{
					inp = Integer.valueOf(initialNumber);
				}
				if(inp < 999){
					inputText.setText(new StringBuilder(String.valueOf(inp + 1)).toString());
				}
			}else{
				float f = 0;
				if(!beforeAdd.equals("")){
					f = parseDecimal(beforeAdd);
				}else{
					f = Float.valueOf(initialNumber);
				}
				// Within [0, 99.9) the value gains 0.1 and is formatted to one decimal, which also
				// hides float error: 12.3f + 0.1f is about 12.400001 and shows "12.4". Values
				// outside the range snap to the nearer bound, and exactly 99.9 stays unchanged.
				if(f >= 0.0F && f < 99.9F){
					DecimalFormat format = new DecimalFormat("##0.0");
					inputText.setText(format.format(f + 0.1F));
				}else if(f > 99.9F){
					inputText.setText("99.9");
				}else if(f < 0.0F){
					inputText.setText("0.0");
				}
			}
			break;
		case R.id.cut_btn:
			String beforeCut = inputText.getText().toString();
			if(mode == 0){
				int inp = 0;
				if(!beforeCut.equals("")){
					 inp = Integer.valueOf(beforeCut);
				}else{
					inp = Integer.valueOf(initialNumber);
				}
				// Integer minus stops at 0, mirroring plus at 999.
				if (inp > 0)
					inputText.setText(new StringBuilder().append(inp - 1).toString());
			}else{
				float f = 0;
				if(!beforeCut.equals("")){
					f = parseDecimal(beforeCut);
				}else{
					f = Float.valueOf(initialNumber);
				}
				// Within (0, 99.9] the value loses 0.1, so 0.0 stays put. Values outside the range
				// snap to the nearer bound, as with plus.
				if (f > 0.0F && f <= 99.9F){
					DecimalFormat format = new DecimalFormat("##0.0");
					inputText.setText(new StringBuilder(String.valueOf(format.format(f - 0.1F))).toString());
				}else if(f < 0.0F){
					inputText.setText("0.0");
				}else if(f > 99.9F){
					inputText.setText("99.9");
				}
			}
			break;
		case R.id.ok:
			String pickedNumber = inputText.getText().toString();
			// In integer mode, empty or out-of-range text returns initialNumber. A valid value is
			// re-stringified, which drops leading zeros, so "007" becomes "7".
			if(mode == 0){
				if(!pickedNumber.equals("")){
					int inp = Integer.valueOf(pickedNumber);
					if(inp < 0 || inp > 999){
						pickedNumber = initialNumber;
					}else{
						pickedNumber = "" + inp;
					}
				}else{
					pickedNumber = initialNumber;
				}
				
			}else{
				// In decimal mode the result is normalized to one decimal: "5" becomes "5.0", and
				// "12.34" becomes "12.3" with DecimalFormat's default half-even rounding.
				if(!pickedNumber.equals("")){
					float f = parseDecimal(pickedNumber);
					if(f < 0.0F || f > 99.9F){
						pickedNumber = initialNumber;
					}else{
						DecimalFormat format = new DecimalFormat("##0.0");
						pickedNumber = format.format(f);
					}
				}else{
					pickedNumber = initialNumber;
				}
			}
			// The listener is called before dismissing, so it must be non-null.
			listener.onNumberPicked(pickedNumber);
			this.dismiss();
			break;
		case R.id.cancel:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		boolean res = false;
		switch (view.getId()) {
		case R.id.add_btn:
			addPressed = true;
			handler.post(repeatRunnable);
			res = true;
			break;
		case R.id.cut_btn:
			cutPressed = true;
			handler.post(repeatRunnable);
			res = true;
			break;
		default:
			break;
		}
		return res;
	}
	
	/**
	 * On each tick the pressed state is read from the buttons themselves, so releasing stops the
	 * repeat on the next tick. The runnable reposts only after a successful step, so it also stops
	 * at 0, 999, 0.0 or 99.9. If both buttons are pressed, add takes priority.
	 */
	private Runnable repeatRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(addButton.isPressed()){
				addPressed = true;
			}else{
				addPressed = false;
			}
			
			if(cutButton.isPressed()){
				cutPressed = true;
			}else{
				cutPressed = false;
			}
			if(mode == 0){
				String text = inputText.getText().toString();
				if(addPressed){
					
					int inp = 0;
					if(text != null && !text.equals("")){
						 inp = Integer.valueOf(text);
					}else{
						inp = Integer.valueOf(initialNumber);
					}
					if(inp < 999){
						inputText.setText(new StringBuilder(String.valueOf(inp + 1)).toString());
						handler.postDelayed(this, REPEAT_DELAY_MS);
					}
				}else if(cutPressed){
					int inp = 0;
					if(text != null && !text.equals("")){
						 inp = Integer.valueOf(text);
					}else{
						inp = Integer.valueOf(initialNumber);
					}
					if (inp > 0){
						inputText.setText(new StringBuilder().append(inp - 1).toString());
						handler.postDelayed(this, REPEAT_DELAY_MS);
					}
				}
			}else{
				String text = inputText.getText().toString();
				if(addPressed){
					float f = 0;
					if(!text.equals("")){
						f = parseDecimal(text);
					}else{
						f = Float.valueOf(initialNumber);
					}
					
					if(f < 99.9F && f >= 0.0F){
						DecimalFormat format = new DecimalFormat("##0.0");
						inputText.setText(new StringBuilder(String.valueOf(format.format(f + 0.1))).toString());
						handler.postDelayed(this, REPEAT_DELAY_MS);
					}else if(f > 99.9F){
						inputText.setText("99.9");
					}else if(f < 0.0F){
						inputText.setText("0.0");
					}
				}else if(cutPressed){
					float f = 0;
					if(!text.equals("")){
						f = parseDecimal(text);
					}else{
						f = Float.valueOf(initialNumber);
					}
					if (f > 0.0F && f <= 99.9F){
						DecimalFormat format = new DecimalFormat("##0.0");
						inputText.setText(new StringBuilder(String.valueOf(format.format(f - 0.1))).toString());
						handler.postDelayed(this, REPEAT_DELAY_MS);
					}else if(f < 0.0F){
						inputText.setText("0.0");
					}else if(f > 99.9F){
						inputText.setText("99.9");
					}
				}
			}
		}
	};
	
	/**
	 * Receives the validated value as text: a plain integer in mode 0, or a one-decimal value
	 * otherwise.
	 */
	public interface NumberPickedListener {
		void onNumberPicked(String pickedNumber);
	}
}
