/*
 * Dialog button listener whose click does nothing, so pressing that button only lets the dialog
 * close.
 */
package com.melsalia.llk;

import android.content.DialogInterface;

final class ActivityNoOpClickListener implements
		DialogInterface.OnClickListener {

	final LianliankanActivity activity;

	ActivityNoOpClickListener(LianliankanActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

}
