/*
 * A distance picker builds a value from a whole-number part and a single decimal digit, each
 * changed with its own plus and minus buttons. The constructor stores the starting whole part and
 * a mode. onCreate shows that whole part and resets the digit to 0. OK joins the two parts as
 * "whole.digit", passes them with the unchanged mode to the listener, and dismisses the dialog.
 */
package com.mellerex.runner.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mellerex.runner.R;

public class KmPickerDialog extends Dialog implements View.OnClickListener {

	private KmPickerListener listener;
	Button addKmButton;
	Button cutKmButton;
	Button addDecimalButton;
	Button cutDecimalButton;
	Button okButton;
	Button cancelButton;
	TextView kmText;
	TextView decimalText;
	
	String number;
	String title;
	int mode;
	
	Context context;
	
	/**
	 * number is shown as the whole part exactly as given and is later parsed with Integer.valueOf,
	 * so it must be an integer string or the plus and minus buttons throw NumberFormatException.
	 */
	public KmPickerDialog(Context context, KmPickerListener listener, String number, int mode, String title) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.number = number;
		this.mode = mode;
		this.title = title;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.km_picker_dialog);
		addKmButton = (Button)findViewById(R.id.btn_add_km);
		cutKmButton = (Button)findViewById(R.id.btn_cut_km);
		addDecimalButton = (Button)findViewById(R.id.btn_add_decimal);
		cutDecimalButton = (Button)findViewById(R.id.btn_cut_decimal);
		kmText = (TextView)findViewById(R.id.txt_inputNumber_km);
		kmText.setText(number);
		decimalText = (TextView)findViewById(R.id.txt_inputNumber_decimal);
		// The decimal digit always starts at 0, whatever whole value was passed in.
		decimalText.setText("0");
		okButton = (Button)findViewById(R.id.btn_ok);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		this.addKmButton.setOnClickListener(this);
		this.cutKmButton.setOnClickListener(this);
		this.addDecimalButton.setOnClickListener(this);
		this.cutDecimalButton.setOnClickListener(this);
		// Back cannot close the dialog, so only the cancel and OK buttons dismiss it.
		setCancelable(false);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			this.dismiss();
			break;
		case R.id.btn_add_km:
			// The whole part has no upper bound; each press adds exactly 1.
			int addKmNum = Integer.valueOf(kmText.getText().toString());
			addKmNum += 1;
			kmText.setText(new StringBuilder(String.valueOf(addKmNum)).toString());
			break;
		case R.id.btn_cut_km:
			int cutKmNum = Integer.valueOf(kmText.getText().toString());
			// The whole part stops at 0: pressing minus at 0 leaves the text unchanged.
			if(cutKmNum > 0){
				cutKmNum -= 1;
				kmText.setText(new StringBuilder(String.valueOf(cutKmNum)).toString());
			}
			break;
		case R.id.btn_add_decimal:
			int addDecimalNum = Integer.valueOf(decimalText.getText().toString());
			// The digit stays within 0..9 and does not carry into the whole part, so pressing plus
			// at 9 does nothing.
			if(addDecimalNum < 9){
				addDecimalNum += 1;
				decimalText.setText(new StringBuilder(String.valueOf(addDecimalNum)).toString());
			}
			break;
		case R.id.btn_cut_decimal:
			int cutDecimalNum = Integer.valueOf(decimalText.getText().toString());
			// The digit stops at 0, mirroring the plus case; there is no borrow from the whole
			// part.
			if(cutDecimalNum >= 1){
				cutDecimalNum -= 1;
				decimalText.setText(new StringBuilder(String.valueOf(cutDecimalNum)).toString());
			}
			break;
		case R.id.btn_ok:
			// Example: a whole part of "5" and a digit of "3" give "5.3", which is sent with mode
			// unchanged.
			String pickedNumber = new StringBuilder(String.valueOf(kmText.getText().toString())).append(".").append(decimalText.getText().toString()).toString();
			this.listener.onConfirm(pickedNumber, mode);
			this.dismiss();
			break;
		default:
			break;
		}
	}
	
	public interface KmPickerListener{
		void onConfirm(String number, int mode);
	}
}
