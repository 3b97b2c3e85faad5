/*
 * Decides on each call whether to show the rate dialog or to call the listener's onPeacefulLeave
 * right away. A launch counter and two flags live in private SharedPreferences named after the
 * app_name string. Splash launches advance the counter and reset the per-launch flag. Cancelling
 * the dialog also calls onPeacefulLeave.
 */
package com.nordelio.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.nordelio.android.listener.AppRateDialogListener;
import com.nordelio.android.widget.CustomAppRateDialog;
import com.example.nineoldandroidslib.R;

public class AppRater{
	public final static String APP_PNAME = "com.zenvevan.android";// Package Name
	
	public final static String APP_TITLE = "YOUR-APP-NAME";// App Name
	
	public final static String APP_HAS_RATED = "APP_HAS_RATED";
	
	private final static String APP_LAUNCH_COUNT = "APP_LAUNCH_COUNT";
	
	public final static String RATE_DIALOG_HAS_BEEN_POPED_WITHIN_THIS_LAUNCH = "RATE_DIALOG_HAS_BEEN_POPED_WITHIN_THIS_LAUNCH";
	
	private final static int POP_UP_COUNT = 3;
	
	/**
	 * Holds the dialog from the latest call that reached the not-yet-rated branch; each such call
	 * replaces it, whether it is shown or not.
	 */
	private static CustomAppRateDialog mCustomAppRateDialog = null;

	public static void appLaunched( Context mContext,
			                        Activity mActivity,
			                        final AppRateDialogListener.DialogListener mAppRateDialogListener,
			                        boolean isLaunchingFromSplash,
			                        boolean isLandscape)
	{
		SharedPreferences prefs = getApplicationPreferences(mContext);
		
		if (prefs.getBoolean(APP_HAS_RATED, false))
			mAppRateDialogListener.onPeacefulLeave();
		else{
			SharedPreferences.Editor editor = prefs.edit();
	
			// Increment launch counter
			long launch_count = prefs.getLong(APP_LAUNCH_COUNT, 0);
			
			// Only splash launches count; they also reset the per-launch flag so the dialog may
			// show once more in this launch.
			if (isLaunchingFromSplash)
			{
				launch_count++;
				editor.putLong(APP_LAUNCH_COUNT, launch_count);
				editor.putBoolean(RATE_DIALOG_HAS_BEEN_POPED_WITHIN_THIS_LAUNCH,
								   false);
				editor.commit();
			}
	
			mCustomAppRateDialog = new CustomAppRateDialog(mActivity,
														   editor,
														   mAppRateDialogListener,
														   isLandscape);
			mCustomAppRateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mAppRateDialogListener.onPeacefulLeave();
				}
			});
	
			// Trace: the third splash launch takes the count from 2 to 3 and shows the dialog.
			// From the fourth launch on, it shows at most once per launch, on a non-splash call,
			// because the flag is set before showing. A non-splash call at count 3 falls through
			// to onPeacefulLeave.
			if (launch_count == POP_UP_COUNT && isLaunchingFromSplash)
				mCustomAppRateDialog.show();
			else if (prefs.getBoolean(APP_HAS_RATED, false) == false &&
					 isLaunchingFromSplash == false &&
					 launch_count > POP_UP_COUNT &&
					 prefs.getBoolean(RATE_DIALOG_HAS_BEEN_POPED_WITHIN_THIS_LAUNCH, false) == false)
			{
				editor.putBoolean(RATE_DIALOG_HAS_BEEN_POPED_WITHIN_THIS_LAUNCH,
								  true);
				editor.commit();
				mCustomAppRateDialog.show();
			}
			else
				mAppRateDialogListener.onPeacefulLeave();
		}
	}

	private static SharedPreferences getApplicationPreferences(Context mContext){
		return mContext.getSharedPreferences(mContext.getString(R.string.app_name),
				                             Context.MODE_PRIVATE);
	}
}
