package com.beldelin.platform.widget;

import android.app.AlertDialog;
import android.content.Context;

public class BeldelinDialog extends AlertDialog.Builder {
	public BeldelinDialog(Context context) {
		super(context);
	}
}
