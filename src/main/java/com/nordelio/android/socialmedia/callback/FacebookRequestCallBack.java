/*
 * Request callback for a Facebook Graph post: it reads the new post id from the response JSON,
 * then shows the response error as a short toast or, when there is no error, logs the id under the
 * Facebook tag.
 */
package com.nordelio.android.socialmedia.callback;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

import org.json.JSONException;

public class FacebookRequestCallBack implements Request.Callback{
	private Context mContext;
	
	public FacebookRequestCallBack(Context context){
		mContext = context;
	}
	
	@Override
	public void onCompleted(Response response) {
        try {
			String postId = response.getGraphObject().getInnerJSONObject().getString("id");
			FacebookRequestError error = response.getError();
			if (error != null) {
			    Toast.makeText(mContext ,error.getErrorMessage(), Toast.LENGTH_SHORT).show();
			} else {
			    Log.d("Facebook",postId+"");
			}
		} catch (JSONException e) {
		} catch (NullPointerException e){
		}
	}
}
