/*
 * Holds one parsed entry of the reply: its text, type and data object, plus a notification id that
 * starts at a fixed base and is offset by parseContents.
 */
package com.ixvalor.server;

import org.json.JSONObject;

final class NotificationItem {
	final CoreServer server;
	
	NotificationItem(CoreServer server) {
        this.server = server;
        id = 902627;
    }
    
    public int id;
	public String title;
	public String type;
	public JSONObject data;
	public String content;
}
