/*
 * Shows a full-screen dialog asking the user to rate the app, with a rate, later and never button.
 * onCreate picks a landscape or portrait layout and routes all three buttons to this object's
 * onClick, which dispatches on the view id. The rate and never actions store
 * AppRater.APP_HAS_RATED as true through the supplied editor, while later stores nothing. Each
 * action dismisses the dialog first and then reports to the listener.
 */
package com.nordelio.android.widget;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.nordelio.android.listener.AppRateDialogListener;
import com.nordelio.android.utils.AppRater;
import com.zenvevan.android.R;

public class CustomAppRateDialog extends Dialog implements android.view.View.OnClickListener {
	
	private Context mContext;
	private AppRateDialogListener.DialogListener mDialogListener = null;
	private SharedPreferences.Editor mEditor;
	private boolean mIsLandscape = false;
	
    /**
     * The editor may be null, in which case no choice is saved; the listener must not be null,
     * because every button action calls it without a check.
     */
    public CustomAppRateDialog(Context context, SharedPreferences.Editor editor,  AppRateDialogListener.DialogListener listener, boolean is_landscape) {
        super(context, R.style.full_screen_dialog);
        mContext = context;
        mDialogListener = listener;
        mEditor = editor;
        mIsLandscape = is_landscape;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two layouts use different view types for the buttons, but they share the same three
        // ids, so onClick handles both orientations the same way.
        if(mIsLandscape){
	        setContentView(R.layout.dialog_rate_app_layout_landscape);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	 
	        LinearLayout mRateBtn = (LinearLayout) findViewById(R.id.dialog_rate_btn1);
	        mRateBtn.setOnClickListener(this);
	        LinearLayout mLaterRateBtn = (LinearLayout) findViewById(R.id.dialog_rate_btn2);
	        mLaterRateBtn.setOnClickListener(this);
	        LinearLayout mNoRateBtn = (LinearLayout) findViewById(R.id.dialog_rate_btn3);
	        mNoRateBtn.setOnClickListener(this);
        }else{
        	setContentView(R.layout.dialog_rate_app_layout);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	 
	        ChaletBookRegularTextView mRateBtn = (ChaletBookRegularTextView) findViewById(R.id.dialog_rate_btn1);
	        mRateBtn.setOnClickListener(this);
	        ChaletBookRegularTextView mLaterRateBtn = (ChaletBookRegularTextView) findViewById(R.id.dialog_rate_btn2);
	        mLaterRateBtn.setOnClickListener(this);
	        ChaletBookRegularTextView mNoRateBtn = (ChaletBookRegularTextView) findViewById(R.id.dialog_rate_btn3);
	        mNoRateBtn.setOnClickListener(this);
        }
    }
    
	private void RateBtnAction(){
		// commit() writes the flag synchronously before the store is opened, so the choice is
		// saved even if leaving the app ends the process.
		if(mEditor!=null){
			mEditor.putBoolean(AppRater.APP_HAS_RATED, true);
			mEditor.commit();
		}

		// Opens the store listing for this app's own package through the market scheme. A device
		// with no app for that scheme opens nothing, and the dialog still closes.
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ mContext.getPackageName())));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		dismiss();
		// The listener is called after dismiss(), so its callback runs with the dialog already
		// closing.
		mDialogListener.onRateAndLeave();
	}
	
	/**
	 * Writes no preference, so whatever decides to show the dialog is left to offer it again.
	 */
	private void LaterRateBtnAction(){
		dismiss();
		mDialogListener.onCancel();
	}
	
	private void NoRateBtnAction(){
		if(mEditor!=null){
			mEditor.putBoolean(AppRater.APP_HAS_RATED, true);
			mEditor.commit();
		}
		// Unlike the rate action, this only saves the flag and reports onCancel; no store page is
		// opened.
		dismiss();
		mDialogListener.onCancel();
	}

	@Override
	public void onClick(View v) {
		// A click from any view whose id is not one of the three buttons is ignored.
		switch (v.getId()) {		
		case R.id.dialog_rate_btn1:
			RateBtnAction();
			break;
		case R.id.dialog_rate_btn2:
			LaterRateBtnAction();
			break;
		case R.id.dialog_rate_btn3:
			NoRateBtnAction();
			break;
		}
	}
}
