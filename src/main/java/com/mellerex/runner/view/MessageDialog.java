package com.mellerex.runner.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A title, a message and one button that closes the dialog.
 */
public class MessageDialog extends AlertDialog {

	public MessageDialog(Context context, String title, String msg) {
		super(context);
		setTitle(title);
		setMessage(msg);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
