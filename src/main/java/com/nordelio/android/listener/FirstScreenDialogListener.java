package com.nordelio.android.listener;

import com.facebook.android.DialogError;

public class FirstScreenDialogListener {
	/**
	 * Callbacks for the first-screen dialog, one for each way the user can leave it.
	 */
	public interface DialogListener {
		/**
		 * Called when a dialog completes.
		 */
		public void onConfirmAndLeave(int fromSplash[]);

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
