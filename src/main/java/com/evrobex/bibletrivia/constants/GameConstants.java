/*
 * Holds process-wide session and game settings as static fields that any class reads and writes
 * directly, and reset returns the player and session fields to guest defaults.
 */
package com.evrobex.bibletrivia.constants;

import android.net.Uri;

import com.facebook.AccessToken;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.models.Quest;

import java.util.HashMap;

public class GameConstants
{
	public static String			quest					= null;
	public static String			loginType				= "GUEST";
	public static String			playerFirstName			= "GUEST";
	public static String			userID					= "";
	public static int				questTotalQuestions		= 20;
	public static AccessToken		accessToken;
	public static String			playerID				= "";
	public static String			playerName				= "";
	public static String			playerEmail				= "";
	public static String			FCMToken				= "";
	public static HashMap<String, Quest> quests				= new HashMap<String, Quest>();
	public static Game				game					;
	public static int				orientation				;
	public static String			gameMODE				= "QUEST";
	public static int				gameQuestions			= 20;
	public static Uri				playerImage				;
	public static String 			facebookID 				;
	public static boolean			billing_setup			= false;
	public static boolean			testMode				= false ;

	/**
	 * Sets quest to an empty string rather than its initial null, and copies gameQuestions from
	 * questTotalQuestions. It leaves quests, orientation, FCMToken, facebookID, billing_setup and
	 * testMode untouched.
	 */
	public static void reset()
	{
		loginType = "GUEST";
		accessToken = null;
		playerFirstName = "GUEST";
		userID = "";
		quest = "";
		playerID = "";
		playerName = "";
		playerEmail = "";
		gameMODE = "QUEST";
		gameQuestions = questTotalQuestions;
		game = null;
		playerImage = null;
	}
}
