package com.evrobex.bibletrivia.utils.logging;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.evrobex.bibletrivia.GameController;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @info KeithLog a static abstraction to log messages
 */
public class KeithLog {
	/**
	 * True by default, so all three log methods write until setLoggingState(false). A null state
	 * throws when it is unboxed in those checks.
	 */
	private static Boolean debugginEnabled = true;
	public static String DEBUG = "KeithLog";

	/**
	 * @Info setLoggingState enables or disables messages from this static class.
	 * @param state : Boolean value to say if this should be enabled or not.
	 */
	public static void setLoggingState(Boolean state) {
		debugginEnabled = state;
	}
	
	/**
	 * @Info onScreenMsg displays a message on the screen.
	 * @param msg String.
	 */
	public static void onScreenMsg(final String msg) {
		// A Toast must be shown on the UI thread, so this can be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
	            Toast toast = Toast.makeText(GameController.getInstance().getApplicationContext(),msg,Toast.LENGTH_LONG);
	            toast.show();					
			}
		});
	}

	/**
	 *  @Info debug displays debugging messages.
	 * 
	 * @param msg : String message to be displayed
	 */
	public static void debug(String msg) {
		if(debugginEnabled)
		{
			Log.i(DEBUG, msg);
		}
	}
	
	/**
	 *  @Info error displays error messages.
	 * 
	 * @param msg : String message to be displayed
	 */
	public static void error(String msg) {
		if(debugginEnabled)
		{
			Log.e(DEBUG, msg);
		}
	}
	
	/**
	 *  @Info procces displays debugging messages.
	 * 
	 * @param msg : String message to be displayed
	 */
	public static void procces(String msg) {
		if(debugginEnabled)
		{
			Log.d(DEBUG, msg);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTimeStamp(){
	    // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
	    // 'Z' is a quoted literal, while the time is in the device's default zone.
	    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	    Date now = new Date();
	    String strDate = sdfDate.format(now);
	    return strDate;
	}
}
