package com.nordelio.android.listener;

import com.facebook.android.DialogError;

public class AppRateDialogListener {
	/**
	 * Callbacks from the rate dialog. AppRater also calls onPeacefulLeave when no dialog is shown.
	 */
	public interface DialogListener {
		/**
		 * Called when a dialog completes.
		 */
		public void onPeacefulLeave();
		public void onRateAndLeave();
		/**
		 * Called when a dialog has an error.
		 */
		public void onError(DialogError e);

		/**
		 * Called when a dialog is canceled by the user.
		 */
		public void onCancel();
	}
}
