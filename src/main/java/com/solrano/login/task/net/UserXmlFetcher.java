/*
 * Downloads one user record as XML over HTTP GET and turns it into a LoginJsonBean holding a
 * single BaseUserBean. fetchUser opens the connection with a 15-second connect timeout, parses the
 * body through parseUserXml only on status 200, and returns null for any other status.
 * parseUserXml walks the pull-parser events once, copying the text of known child tags into
 * userlist[0] and skipping other tags.
 */
package com.solrano.login.task.net;

import android.util.Xml;

import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.loginlib.bean.json.LoginJsonBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserXmlFetcher {
	/**
	 * Reads one user into userlist[0]. Field tags only fill values after a <solrano> start tag has
	 * created the list.
	 */
	private static LoginJsonBean parseUserXml(InputStream in) throws IOException,XmlPullParserException {

		System.out.println("  pull方法解析xml   ");
		LoginJsonBean returnBean = new LoginJsonBean();

		XmlPullParser parser = Xml.newPullParser();
		// The parser is told to decode the stream as UTF-8.
		parser.setInput(in, "UTF-8");
		
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT){

			switch(eventType){
			case XmlPullParser.START_TAG:
				// Each <solrano> start replaces the list, so only the last user element is kept.
				if("solrano".equals(parser.getName())){
					returnBean.userlist = new ArrayList<BaseUserBean>();
					returnBean.userlist.add(new BaseUserBean());
					System.out.println("solrano:");
				}
				if("userid".equals(parser.getName())){
					// nextText returns the element's text; a non-numeric userid throws
					// NumberFormatException, which propagates out of fetchUser.
					returnBean.userlist.get(0).userid = Integer.parseInt(parser.nextText());
					System.out.println("userid:"+returnBean.userlist.get(0).userid);
				}	
				if("pwd".equals(parser.getName())){
					returnBean.userlist.get(0).password = parser.nextText();
				}	
				if("nick".equals(parser.getName())){
					returnBean.userlist.get(0).nick = parser.nextText();
					System.out.println("nick:"+returnBean.userlist.get(0).nick);
				}	
				if("lxt".equals(parser.getName())){
					returnBean.userlist.get(0).lxt = parser.nextText();
					System.out.println("lxt:***");
				}	
				if("vipimgurl".equals(parser.getName())){
					// The vipimgurl tag fills the facebig field.
					returnBean.userlist.get(0).facebig = parser.nextText();
					System.out.println("vipimgurl:"+returnBean.userlist.get(0).facebig);
				}	
				break;
			case XmlPullParser.END_TAG:
				if("solrano".equals(parser.getName())){
					System.out.println("solrano:》");
				}
				break;
			default:
				break;
			}
			// After nextText the parser sits on the element's END_TAG, so this next() steps past
			// it to the following event.
			eventType = parser.next();          //结束本标记开始下一个标记
		}

		return returnBean;
	}
	public static LoginJsonBean fetchUser(String urls) throws IOException,XmlPullParserException {
		System.out.println("  getUser   ");
		URL u = new URL(urls);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		try {
		conn.setConnectTimeout(15000);  
		conn.setRequestMethod("GET"); 
		
		// A status other than 200 skips parsing and falls through to the null return.
		if(conn.getResponseCode() == 200) {
			InputStream in = conn.getInputStream();
			try {
				LoginJsonBean returnBean = parseUserXml(in);
				return returnBean;
			} finally {
				// The stream and the connection are closed in finally blocks, so both are released
				// even when parsing throws.
				in.close();
			}
		}
		return null;
		} finally {
			conn.disconnect();
		}
	}
}
