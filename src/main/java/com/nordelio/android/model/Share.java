/*
 * Plain holder for share texts, with one public field per service and language, filled by the XML
 * parsers.
 */
package com.nordelio.android.model;

public class Share {
	
	public String twitterEn;
	public String twitterFr;
	public String twitterAr;
	public String twitterDe;
	public String twitterRu;
	
	public String facebookEn;
	public String facebookFr;
	public String facebookAr;
	public String facebookDe;
	public String facebookRu;
}
