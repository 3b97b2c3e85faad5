/*
 * Shows a full-screen yes/no prompt about saving a photo and passes each answer to the listener
 * given at construction, alongside a flag, isCameraButton, that callers set and read back;
 * cancelling the dialog clears it.
 */
package com.nordelio.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.nordelio.android.listener.SaveDialogListener;
import com.zenvevan.android.R;

public class CustomSavePhotoDialog extends Dialog {
	
	private ChaletParisNienteenSixtyTextView mCancelSaveBtn;
	private ChaletParisNienteenSixtyTextView mSaveBtn;
	private SaveDialogListener.DialogListener mDialogListener = null;
	
	/**
	 * The class itself only resets this on cancel, so a button press leaves it as the caller set
	 * it.
	 */
	private boolean isCameraButton = false;
	
	public CustomSavePhotoDialog(Context context, SaveDialogListener.DialogListener listener) {
		super(context, R.style.full_screen_dialog);
		mDialogListener = listener;
		
		// Runs on Dialog cancel, such as the back key, not on either button, whose clicks go only
		// to the listener.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				setIsCameraButton(false);
				
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_save_photo_layout);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		mCancelSaveBtn = (ChaletParisNienteenSixtyTextView)findViewById(R.id.dialog_save_no_btn);
		mCancelSaveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does not dismiss the dialog itself; closing it is up to the listener.
				mDialogListener.onCancel();
				
			}
		});
		
		mSaveBtn = (ChaletParisNienteenSixtyTextView)findViewById(R.id.dialog_save_yes_btn);
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialogListener.onSaveAndLeave();
				
			}
		});
	}
	
	public void setIsCameraButton(boolean bool) {
		isCameraButton = bool;
	}
	
	public boolean getIsCameraButton() {
		return isCameraButton;
	}

}
