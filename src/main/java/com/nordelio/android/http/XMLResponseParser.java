package com.nordelio.android.http;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.nordelio.android.model.Share;

import org.xmlpull.v1.XmlPullParser;

public class XMLResponseParser {
		/**
		 * Reads a Share from a compiled XML resource with a pull parser. Only en and fr texts are
		 * set. Returns null if no share tag is reached. After an exception, it returns whatever
		 * was filled so far.
		 */
		public static Share readModelFromXml(Activity context,int id){
			
			Resources res = context.getResources();
			Share shareModel = null;
			XmlResourceParser xpp = res.getXml(id);	

			try{
				int eventType = xpp.getEventType();
				
				// The flags carry over from the latest facebook/twitter and language start tags to
				// every TEXT event that follows.
				boolean flag_facebook = false;
				boolean flag_en = false;
				// Set only inside fr, so the texts of other languages (ar, de, ru) are skipped.
				boolean flag_fr = false;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.END_TAG:
							break;
						case XmlPullParser.START_TAG:
							flag_fr = xpp.getName().compareTo("fr") == 0;
							if(xpp.getName().compareTo("share") == 0)
								shareModel = new Share();
							else if(xpp.getName().compareTo("facebook") == 0)
								flag_facebook = true;
							else if(xpp.getName().compareTo("twitter") == 0)
								flag_facebook = false;
							else if(xpp.getName().compareTo("en") == 0)
								flag_en = true;
							else // fr and the other languages
								flag_en = false;
							break;
						case XmlPullParser.TEXT:
							if(flag_en){
								if(flag_facebook)
									shareModel.facebookEn = xpp.getText();
								else
									shareModel.twitterEn = xpp.getText();
							}
							else if(flag_fr){
								if(flag_facebook)
									shareModel.facebookFr = xpp.getText();
								else
									shareModel.twitterFr = xpp.getText();
							}
							break;
					}
					eventType = xpp.next();
				}
	           			
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally{
				// Runs whether or not parsing threw, so the resource parser is always released.
				xpp.close();
			}
			
			return shareModel;
			
		}
}
