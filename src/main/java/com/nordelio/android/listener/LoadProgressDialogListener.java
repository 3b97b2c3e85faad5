package com.nordelio.android.listener;

import com.facebook.android.DialogError;

public class LoadProgressDialogListener {
	/**
	 * Callbacks for the load-progress dialog. onSaveAndLeave reports that it completed.
	 */
	public interface DialogListener {
		/**
		 * Called when a dialog completes.
		 */
		public void onSaveAndLeave();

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
