/*
 * Shows a one-button alert and a cancelable progress dialog from a given Context; each progress
 * call overwrites pDialog, so dismiss closes only the latest one.
 */
package com.jalteZa.common.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class dialog {
	AlertDialog.Builder dialog;
	ProgressDialog pDialog;

	public void alert_dialog(Context context, String msg) {
		dialog = new AlertDialog.Builder(context);
		dialog.setMessage(msg);
		// A null listener still lets the button close the dialog.
		dialog.setPositiveButton("확인", null);
		dialog.create().show();
	}

	public void progress(Context context, String msg) {
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(msg);
		pDialog.setCancelable(true);
		pDialog.show();
	}
	
    public void dismiss() {
        if (pDialog != null)
        pDialog.dismiss();
        
    }	
}
