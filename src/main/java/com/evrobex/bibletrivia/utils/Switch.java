/*
 * Fluent helper that launches one activity from another. Set the source with from, the target with
 * to and optional extras with with, then call go, which builds the Intent, starts it and applies a
 * fade transition.
 */
package com.evrobex.bibletrivia.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrobex.bibletrivia.R;

/**
 * Switch
 * Utility class for switching between two activities
 *
 **/
public class Switch
{
	/*------------------------------------------*/
	protected final String tag = getClass().getSimpleName();
	/*------------------------------------------*/
	private Activity from;
	private Class<?> to;
	private Bundle extras;
	/*------------------------------------------*/
	private int flags(Class<?> name)
	{
		// Returns 0 for any class, so go never sets Intent flags.
		int flags = 0;
		return flags;
	}
	/*------------------------------------------*/
	public void go()
	{
		final Intent i = new Intent(from, to);
		
		int flags = flags(to);
		if(flags != 0) i.setFlags(flags);
		
		if(extras != null) i.putExtras(extras);
		
		from.startActivity(i);
		// Called after startActivity so the fade pair replaces the default transition for this
		// launch.
		from.overridePendingTransition (R.anim.fade_in, R.anim.fade_out);
	}
	/*------------------------------------------*/
	public Switch to(Class<?> forScene)
	{
		to = forScene;
		
		return this;
	}
	/*------------------------------------------*/
	public Switch with(Bundle extras_)
	{
		extras = extras_;
		
		return this;
	}
	/*------------------------------------------*/
	public Switch from(Activity scene)
	{
		from = scene;
		
		return this;
	}
}
