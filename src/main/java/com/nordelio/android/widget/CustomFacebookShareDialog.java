/*
 * Shows a full-screen dialog that previews a post before sharing: a title, an editable message
 * prefilled by the caller, and a thumbnail of a saved image. The image path is read from a file
 * named by EvianConstants.IMAGE_FILE_NAME through ImageFileHandler. The cancel and share buttons
 * only notify the listener and do not dismiss the dialog, so closing it is up to the listener. The
 * caller reads the edited text back through getMessageTextFromEditView.
 */
package com.nordelio.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelio.android.listener.ShareDialogListener;
import com.nordelio.android.utils.ImageFileHandler;
import com.nordelio.android.utils.EvianConstants;
import com.zenvevan.android.R;

import java.io.File;
import java.io.FileNotFoundException;

public class CustomFacebookShareDialog extends Dialog {

	private TextView mTitleText;
	private EditText mMessageEdit;
	private ImageView mImageThumbnail;
	private TextView mShareBtn;
	private TextView mCancelSaveBtn;
	private Context mContext;
	private String mTitleName;
	private String mMessage;
	
	private ShareDialogListener.DialogListener mDialogListener = null;

	public CustomFacebookShareDialog(Context context,
			ShareDialogListener.DialogListener listener, String title, String message) {
		super(context, R.style.full_screen_dialog);
		mDialogListener = listener;
		mContext = context;
		mTitleName = title;
		mMessage = message;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_facebook_share_layout);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		mTitleText = (TextView) findViewById(R.id.dialog_title);
		mTitleText.setText(mTitleName);
		mMessageEdit = (EditText) findViewById(R.id.dialog_fb_share_text);
		mMessageEdit.setText(mMessage);
		mImageThumbnail = (ImageView) findViewById(R.id.dialog_fb_share_photo);
		// If the path file is not found, the error is printed and the thumbnail stays empty; the
		// rest of the dialog is still built.
		try {
			
			mImageThumbnail.setImageURI(Uri.fromFile(new File(new ImageFileHandler().readImagePathFromSDcardFile(mContext, EvianConstants.IMAGE_FILE_NAME))));
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		mCancelSaveBtn = (TextView) findViewById(R.id.dialog_fb_share_cancel_btn);
		mCancelSaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogListener.onCancel();
			}
		});

		mShareBtn = (TextView) findViewById(R.id.dialog_fb_share_send_btn);
		mShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The constant 1 is passed as-is to the listener, which must read the message
				// itself if it needs the user's edits.
				mDialogListener.onShare(1);
			}
		});

	}
	
	/**
	 * mMessageEdit is assigned in onCreate, so this call only works once the dialog has been
	 * created; before that the field is null.
	 */
	public String getMessageTextFromEditView(){
		return mMessageEdit.getText().toString();
	}
}
