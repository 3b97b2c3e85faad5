/*
 * Shows a full-screen panel of six share buttons and reports the chosen one to the listener given
 * at construction. onCreate inflates the layout, stretches the window, then gives each ImageButton
 * a handler passing one ShareDialogListener constant to onShare. No handler dismisses the dialog,
 * so that is left to the listener.
 */
package com.nordelio.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;

import com.nordelio.android.listener.ShareDialogListener;
import com.zenvevan.android.R;

public class CustomSharePhotoDialog extends Dialog {

	/**
	 * No setter exists, so the constructor's listener receives every click.
	 */
	private ShareDialogListener.DialogListener mDialogListener = null;
	private ImageButton mFacebookBtn;
	private ImageButton mTwitterBtn;
	private ImageButton mEmailBtn;
	private ImageButton mSaveBtn;
	private ImageButton mBlueToothBtn;
	private ImageButton mOthersBtn;

	public CustomSharePhotoDialog(Context context, ShareDialogListener.DialogListener listener) {
		super(context, R.style.full_screen_dialog);
		mDialogListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_photo_layout);
		// Both sizes are MATCH_PARENT so the window covers the screen instead of wrapping the
		// buttons.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Share targets: 0 Facebook, 1 Twitter, 2 e-mail, 3 save, 4 Bluetooth, 5 others
		mFacebookBtn = (ImageButton) findViewById(R.id.dialog_share_fb_btn);
		// Each click sends a fixed constant, so the mapping from button to share target lives only
		// in these handlers.
		mFacebookBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogListener.onShare(ShareDialogListener.SHARE_TYPE_FB);

			}
		});

		mTwitterBtn = (ImageButton) findViewById(R.id.dialog_share_twitter_btn);
		mTwitterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogListener.onShare(ShareDialogListener.SHARE_TYPE_TWITTER);

			}
		});

		mEmailBtn = (ImageButton) findViewById(R.id.dialog_share_email_btn);
		mEmailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogListener.onShare(ShareDialogListener.SHARE_TYPE_EMAIL);

			}
		});

		mSaveBtn = (ImageButton) findViewById(R.id.dialog_share_save_btn);
		mSaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogListener.onShare(ShareDialogListener.SHARE_TYPE_SAVE);

			}
		});

		mBlueToothBtn = (ImageButton) findViewById(R.id.dialog_share_bluetooth_btn);
		mBlueToothBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses SHARE_BLUE_TOOTH, not a SHARE_TYPE_ name, but goes through the same onShare
				// call as the rest.
				mDialogListener.onShare(ShareDialogListener.SHARE_BLUE_TOOTH);

			}
		});

		mOthersBtn = (ImageButton) findViewById(R.id.dialog_share_others_btn);
		mOthersBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogListener.onShare(ShareDialogListener.SHARE_TYPE_OTHERS);

			}
		});
	}

}
