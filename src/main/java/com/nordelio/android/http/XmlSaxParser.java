package com.nordelio.android.http;

import com.nordelio.android.camera.utils.DownloadUtils;
import com.nordelio.android.model.Share;
import com.nordelio.android.utils.MyLog;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Fetches the XML at an address and parses it with ShareHandler. The Share stays null when the
 * address can't be read or its XML can't be parsed.
 */
public class XmlSaxParser {
	private Share share;

	public XmlSaxParser(String url) {
		try {
			InputStream input = DownloadUtils.GetInputStreamFromURLConnection(url);
			ShareHandler handler = new ShareHandler();
			try {
				SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
			} finally {
				input.close();
			}
			share = handler.getShare();
		} catch (Exception e) {
			MyLog.d("XmlSaxParser", "Share xml failed: " + e.getMessage());
		}
	}

	public Share getShare() {
		return share;
	}
}
