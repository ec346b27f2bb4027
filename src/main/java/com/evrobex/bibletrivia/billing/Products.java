/*
 * Manages a single remove-ads in-app product through IabHelper and exposes one shared instance
 * that holds the current Activity. The expected call order is syncContext with the activity, then
 * onCreate, which builds the helper, starts setup and, on success, queries the inventory.
 * Inventory and purchase results write ProductConstants.isAdsDisabled, and removeAds then hides
 * the ad-free button when that flag is set. The hosting activity must pass its results to
 * onActivityResult so a purchase flow can finish, and it calls onDestroy to dispose the helper and
 * drop the activity.
 */
package com.evrobex.bibletrivia.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.evrobex.bibletrivia.GameController;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.constants.ProductConstants;
import com.evrobex.bibletrivia.helpers.AppHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.interfaces.PurchaseListener;
import com.evrobex.bibletrivia.utils.logging.KeithLog;

public class Products
{
	final static String		TAG					= "BibleTriviaProducts";

	// (arbitrary) request code for the purchase flow
	final static int		RC_REQUEST			= 10111;

	/**
	 * Created lazily by the first getInstance call and shared afterwards.
	 */
	public static Products	mInstance			= null;
	/**
	 * Used to create the helper, to post work to the UI thread and to host alert dialogs; it is
	 * null until syncContext runs and again after onDestroy.
	 */
	private Activity		mCTX				= null;

	public static Products getInstance()
	{ if (mInstance == null) mInstance = new Products(); return mInstance;}

	/**
	 * Switching activities disposes any helper built on the previous one, but no new helper is
	 * made here, so onCreate must run again before billing works.
	 */
	public void syncContext(Activity ctx)
	{
		if (mInstance.mCTX != null)
		{
			if (mHelper != null)
			{
				try
				{
					mHelper.dispose();
				}
				catch (IabHelper.IabAsyncInProgressException e)
				{
					e.printStackTrace();
				}
				// Cleared even when dispose threw, so the next onCreate builds a fresh helper
				// instead of reusing the old one.
				mHelper = null;
			}
		}

		mInstance.mCTX = ctx;
	}

	public void onDestroy()
	{
		Log.d(TAG, "Destroying helper."); if (mHelper != null)
		{
			try
			{
				mHelper.dispose();
			}
			catch (IabHelper.IabAsyncInProgressException e)
			{
				e.printStackTrace();
			}
			mHelper = null;
		}
		mCTX = null;
	}

	/**
	 * Returns false only when a helper exists and did not handle the result; with no helper it
	 * reports true.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data); if (mHelper == null) return true;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data))
		{
			// not handled by the billing helper
			return false;
		}
		else
		{ Log.d(TAG, "onActivityResult handled by IABUtil."); }

		return true;
	}

	/**
	 * The stored activity is cast, so it must be an AbstractActivity here; no completion callback
	 * is passed.
	 */
	public void purchaseRemoveAds()
	{
		purchaseRemoveAds((AbstractActivity) mCTX, null);
	}

	/**
	 * Does nothing without a stored activity. The flow is launched on the UI thread with the given
	 * activity, and if the helper is already running another async operation the exception is
	 * printed and no purchase starts.
	 */
	public void purchaseRemoveAds(final AbstractActivity mCtx, final PurchaseListener plCallback)
	{
		if (mCTX != null)
		{
			mCTX.runOnUiThread
			(

					new Runnable()
					{

						public void run()
						{
							try
							{
								mHelper.launchPurchaseFlow(
										mCtx,
										SKU_REMOVE_ADS,
										RC_REQUEST,
										new IabHelper.OnIabPurchaseFinishedListener()
										{

											@Override
											public void onIabPurchaseFinished(IabResult result, Purchase purchase)
											{
												// A null helper means it was disposed while the
												// purchase screen was open, so the result is
												// dropped.
												Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase); if (mHelper == null) return;

												if (result.isFailure())
												{
													complain("Error purchasing: " + result);
													return;
												}
												if (!verifyDeveloperPayload(purchase))
												{
													complain("Error purchasing. Authenticity verification failed.");
													return;
												}

												Log.d(TAG, "Purchase successful.");
												// The flag is set before the callback and removeAds,
												// so both see the purchase as owned.
												ProductConstants.isAdsDisabled = true;

												if (plCallback != null) plCallback.onCompletePurchase();
												removeAds();
											}
										}, noads_payload

								);
							}
							catch (IabHelper.IabAsyncInProgressException e)
							{
								e.printStackTrace();
							}
						}

					}

			);
		}
	}

	/**
	 * Returns early without a stored activity, so syncContext has to come first.
	 */
	public void onCreate()
	{
		if (mInstance == null) return; if (mInstance.mCTX == null) return;

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Without this package installed, no helper is created and mHelper keeps its previous
		// value.
		if (!AppHelper.isPackageInstalled("com.android.vending")) return;

		mHelper = new IabHelper(mInstance.mCTX, base64EncodedPublicKey);
		if (mHelper != null)
		{
			mHelper.enableDebugLogging(true, TAG);

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
			{

				@Override
				public void onIabSetupFinished(IabResult result)
				{

					Log.d(TAG, "Setup finished."); if (!result.isSuccess())
				{
					// On setup failure, billing_setup is cleared and the ad-free button is hidden
					// before the error is shown.
					disableRemoveAds();

					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Set before the disposal check, so it stays true even if the inventory query is
				// skipped.
				ProductConstants.billing_setup = true;

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d(TAG, "Setup successful. Querying inventory."); try
			{
				// Its result arrives in mGotInventoryListener.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
			catch (IabHelper.IabAsyncInProgressException e)
			{
				e.printStackTrace();
			} }
			});
		}
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener	mGotInventoryListener	= new IabHelper.QueryInventoryFinishedListener()
																		{
																			// Restores ownership from the store at startup by
																			// reading the remove-ads purchase out of the
																			// inventory.
																			public void onQueryInventoryFinished(IabResult result, Inventory inventory)
																			{
																				Log.d(TAG, "Query inventory finished."); if (mHelper == null) return;

																				// Is it a failure?
																				if (result.isFailure())
																				{
																					// On failure isAdsDisabled keeps whatever value it
																					// already had.
																					return;
																				}

																				Log.d(TAG, "Query inventory was successful.");

																				// does the user have REMOVE ADS?
																				Purchase removeAdsPurchase = inventory.getPurchase(SKU_REMOVE_ADS);
																				// This overwrites the flag both ways: a flag that
																				// was true becomes false when the inventory has no
																				// purchase for the SKU.
																				ProductConstants.isAdsDisabled = (removeAdsPurchase != null && verifyDeveloperPayload(removeAdsPurchase));

																				Log.d(TAG, ProductConstants.isAdsDisabled ? "PURCHASED" : "NOT PURCHASED");
																				// It only hides the button when the flag is true and
																				// never shows it again when the flag is false.
																				removeAds();

																				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
																			}
																		};

	// Callback for when a purchase (from a button) is finished
	IabHelper.OnIabPurchaseFinishedListener	mPurchaseFinishedListener	= new IabHelper.OnIabPurchaseFinishedListener()
																				{
																					// Does the same checks as the inline listener in
																					// purchaseRemoveAds, but only changes state when the
																					// purchased SKU is the remove-ads one.
																					public void onIabPurchaseFinished(IabResult result, Purchase purchase)
																					{
																						Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

																						// if we were disposed of in the meantime, quit.
																						if (mHelper == null) return;

																						if (result.isFailure())
																						{
																							complain("Error purchasing: " + result);
																							return;
																						}
																						if (!verifyDeveloperPayload(purchase))
																						{
																							complain("Error purchasing. Authenticity verification failed.");
																							return;
																						}

																						Log.d(TAG, "Purchase successful.");

																						if (purchase.getSku().equals(SKU_REMOVE_ADS))
																						{
																							ProductConstants.isAdsDisabled = true;
																							removeAds();
																						}
																					}
																				};

	/** Accepts every purchase; the developer payload is read but not checked. */
	boolean verifyDeveloperPayload(Purchase p)
	{
		p.getDeveloperPayload();
		return true;
	}

	/**
	 * Needs a non-null activity. It marks billing as not set up and hides the ad-free button on
	 * the UI thread.
	 */
	public void disableRemoveAds()
	{
		ProductConstants.billing_setup = false;

		mCTX.runOnUiThread
		(

				new Runnable()
				{

					public void run()
					{
						ViewHelper.hide(mCTX, R.id.btnAdFree);
					}

				}

		);
	}

	/**
	 * Does nothing while isAdsDisabled is false.
	 */
	public void removeAds()
	{
		if (ProductConstants.isAdsDisabled)
		{

			mCTX.runOnUiThread
			(

					new Runnable()
					{

						public void run()
						{
							ViewHelper.hide(mCTX, R.id.btnAdFree);
						}

					}

			);
		}
	}

	/**
	 * Always logs the message, but only shows a dialog when not running on an emulator.
	 */
	void complain(String message)
	{
		KeithLog.debug("[Products]->" + message);

		if (!GameController.isEmulator()) alert("Error: " + message);
	}

	/**
	 * The message is dropped when there is no activity, and the dialog is built on the UI thread
	 * because the billing callbacks may not run there.
	 */
	void alert(final String message)
	{
		if (mCTX != null)
			mCTX.runOnUiThread
			(

					new Runnable()
					{

						public void run()
						{
							AlertDialog.Builder bld = new AlertDialog.Builder(mCTX);
							bld.setMessage(message);
							bld.setNeutralButton("OK", null);
							bld.create().show();
						}

					}

			);
	}

	//----------------------------------------------------------------

	// SKU for our product: remove ads
	static final String					SKU_REMOVE_ADS			= "noads";
	static final String					SKU_PREMIUM				= "noads";

	/**
	 * Developer payload sent with the remove-ads purchase flow.
	 */
	String								noads_payload			= "";
	String								premium_payload			= "";

	/**
	 * Null before onCreate, after disposal, or when the required package is missing.
	 */
	private IabHelper					mHelper					;
}
