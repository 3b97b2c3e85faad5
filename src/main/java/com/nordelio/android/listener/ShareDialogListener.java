package com.nordelio.android.listener;

import com.facebook.android.DialogError;

public class ShareDialogListener {
	/**
	 * Values passed to onShare to say which target the user picked. They run from 0 to 5 and must
	 * stay distinct.
	 */
	public static final int SHARE_TYPE_FB = 0;
	public static final int SHARE_TYPE_TWITTER = 1;
	public static final int SHARE_TYPE_EMAIL = 2;
	public static final int SHARE_TYPE_SAVE = 3;
	public static final int SHARE_BLUE_TOOTH = 4;
	public static final int SHARE_TYPE_OTHERS = 5;
	
	public interface DialogListener {
		/**
		 * Called when a dialog completes.
		 */
		public void onShare(int shareType);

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
