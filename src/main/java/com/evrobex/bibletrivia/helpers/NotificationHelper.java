/*
 * Lazily created single instance that keeps a Context handed to it through syncContext.
 */
package com.evrobex.bibletrivia.helpers;

import android.content.Context;

import com.evrobex.bibletrivia.models.Player;

public class NotificationHelper {
	private Context mCtx;
	public static NotificationHelper mInstance;
	
	public static NotificationHelper getInstance() {		
		if(mInstance==null) {
			mInstance = new NotificationHelper();
		}		
		
		return mInstance;
	}
	
	/**
	 * Replaces any earlier context; the instance holds a strong reference to it.
	 */
	public void syncContext(Context ctx) {
		mCtx = ctx;
	}

	public void sendFacebook(Player player, String FBID) {
	}
	public void sendNotification(Player player, String name) 
	{
			
	}
	
	public void destroy() {}
	public void start() {}
	public void stop() {}
	public void resume() {}
	public void pause() {}
}
