/*
 * Handles a Parse push broadcast: it records an app-open event, reads the push's JSON payload and
 * posts a local notification from it. The title, message and app_url fields replace the built-in
 * defaults when present. Any exception, such as missing extras or malformed JSON, is caught and
 * printed, and then no notification is shown.
 */
package com.cyvavex.opedelitel.receivers;

import android.content.Context;
import android.content.Intent;

import com.cyvavex.opedelitel.utils.NotificationManager;
import com.parse.ParseAnalytics;

import org.json.JSONObject;

public class MyParseReceiver extends android.content.BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {        
	      	 ParseAnalytics.trackAppOpened(intent);

	       	 String action = intent.getAction();
	       	 
	       	 String channel = intent.getExtras().getString("com.parse.Channel");
	       	 JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
	       	
	       	 String ntfTitle = "Новое приложение!";
	       	 String ntfMessage = "Новое приложение от разработчика";
	       	 String url = "New alert!";
	       	 
			// Each field is optional; a payload holding only "message" keeps the default title and
			// url.
			if(json.has("title")){
				ntfTitle = json.getString("title");
			}
			if(json.has("message")){
				ntfMessage = json.getString("message");
			}	
			if(json.has("app_url")){
				url = json.getString("app_url");
			}
			NotificationManager.sendParseNotif(context, ntfTitle, ntfMessage, url);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	 
}
