/*
 * Keeps one static buffer that grows by each appended string, but only the first time its key is
 * seen, so repeated keys leave it unchanged. It also passes URL lookups through to PageContext.
 */
package com.evdavex.state;

import com.uzmap.pkg.uzcore.engine.page.PageContext;

import java.util.ArrayList;

public class UniqueTextBuffer {
	private static String buffer = "";
	private static ArrayList<String> keys = new ArrayList<String>();
	public static String getBuffer(){
		return buffer;
	}
	
	public static void append(String key, String str){
		// The key is checked by a linear search of a list and recorded only after its text is
		// appended.
		if(keys.contains(key)){
			return;
		}
		StringBuilder builder = new StringBuilder(buffer);
		builder.append(str);
		buffer = builder.toString();
		keys.add(key);
	}
	
	public static String getCurrentUrl() {
		return PageContext.getInstance().getCurrentUrl();
	}
	
	public static String getBaseUrl() {
		return PageContext.getBaseUrl();
	}
	
}
