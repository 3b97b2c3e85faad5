/*
 * SAX handler that builds one Share from an XML document: a share start tag makes a new object,
 * facebook and twitter start tags choose which group of fields follows, and the text of each en,
 * fr, ar, de or ru element fills that language's field. Read the result with getShare once parsing
 * ends.
 */
package com.nordelio.android.http;

import com.nordelio.android.model.Share;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShareHandler extends DefaultHandler{
	private Share share;
	private StringBuffer buffer = new StringBuffer();
	private boolean isFacebook = false;

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Cleared at each start tag, so a language end tag sees only the text read since its own
		// start tag.
		buffer.setLength(0);
		if(qName.equals("share")){
			share = new Share();
		}
		else if(qName.equals("facebook")){
			isFacebook = true;
		}
		else if(qName.equals("twitter")){
			isFacebook = false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(qName.equals("en")){
			if(isFacebook)
				share.facebookEn = buffer.toString();
			else 
				share.twitterEn = buffer.toString();
		}
		else if(qName.equals("fr")){

			if(isFacebook)
				share.facebookFr = buffer.toString();
			else 
				share.twitterFr = buffer.toString();
		}
		else if(qName.equals("ar")){

			if(isFacebook)
				share.facebookAr = buffer.toString();
			else 
				share.twitterAr = buffer.toString();
		}
		else if(qName.equals("de")){

			if(isFacebook)
				share.facebookDe = buffer.toString();
			else 
				share.twitterDe = buffer.toString();
		}
		else if(qName.equals("ru")){

			if(isFacebook)
				share.facebookRu = buffer.toString();
			else 
				share.twitterRu = buffer.toString();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text run in several calls, so the chunks are appended rather than
		// assigned.
		buffer.append(ch, start, length);
	}
	
	public  Share getShare(){
		return share;
	}
}
