/*
 * Process-wide billing flags, written by Products after setup, inventory queries and purchases.
 */
package com.evrobex.bibletrivia.constants;

public class ProductConstants
{
	public static boolean	isAdsDisabled		= false;
	public static boolean	isPremium			= false;
	public static boolean	billing_setup		= false;

	public static Object	isAdsDisabledOld	= null;

}
