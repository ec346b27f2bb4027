/*
 * Static navigation helpers that swap fragments into a container by reflection. changePage builds
 * the Fragment class through its no-argument constructor, attaches an optional Bundle, and
 * replaces the container's contents with a slide or fade animation. It tags the fragment with its
 * class name and pushes the transaction onto the back stack under a given name. The processPage
 * and processFadePage overloads default the name to the class's simple name, and most default the
 * container to R.id.fragmentContainer. nextPage first pops the top entry when more than one
 * exists, and clearPages pops all but the first.
 */
package com.evrobex.bibletrivia.helpers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.utils.logging.KeithLog;

public class PageHelper {
	/**
	 * Uses the slide animations.
	 */
	public static void changePage(FragmentActivity ab, String name, Class<?> frag, int id, Bundle bundle) {
		changePage(ab, name, frag, id, bundle, false);
	}	
	public static void changePage(FragmentActivity ab, String name, Class<?> frag, int id, Bundle bundle, boolean fade) {
		try {
            // frag must be a Fragment subclass with a public no-argument constructor.
            // Instantiation or access failures are printed and nothing changes, while a
            // non-Fragment class throws an uncaught ClassCastException.
            Fragment fragment = (Fragment) frag.newInstance();

            if(bundle != null) {
                KeithLog.debug("Has Bundle");
                fragment.setArguments(bundle);
            }

			FragmentManager fragmentManager = ab.getSupportFragmentManager();

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // The four resources are enter, exit, pop-enter and pop-exit, so going back reverses
            // the slide, with the old page entering from the left and the current one exiting
            // right.
            if(fade)
                fragmentTransaction.setCustomAnimations(R.anim.fade_in,R.anim.fade_out,R.anim.fade_in,R.anim.fade_out);
            else
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // The fully qualified class name becomes the tag, which findFragmentByTag can use to
            // locate this page.
            fragmentTransaction.replace(id, fragment, frag.getName());

            // Pressing Back pops this entry and restores the previous fragment in the container.
            fragmentTransaction.addToBackStack(name);
            // Commits even after the activity saved its state, avoiding IllegalStateException; the
            // change can then be lost if the activity is later restored.
            fragmentTransaction.commitAllowingStateLoss();

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	public static void changePage(Fragment ab, String name, Class<?> frag, int id, Bundle bundle) {
		changePage(ab, name, frag, id, bundle, false);
	}

	/**
	 * Uses the manager the fragment is attached to, not its child manager, so the fragment must be
	 * attached and id must be a container in that host.
	 */
	public static void changePage(Fragment ab, String name, Class<?> frag, int id, Bundle bundle, boolean fade) {
		try {
			Fragment fragment = (Fragment) frag.newInstance();
			
			if(bundle != null) {
				KeithLog.debug("Has Bundle");
                fragment.setArguments(bundle);
			}
			
			FragmentManager fragmentManager = ab.getFragmentManager();
			
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if(fade)
                fragmentTransaction.setCustomAnimations(R.anim.fade_in,R.anim.fade_out,R.anim.fade_in,R.anim.fade_out);
            else
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
			fragmentTransaction.replace(id, fragment, frag.getName());
				
			fragmentTransaction.addToBackStack(name);
			fragmentTransaction.commitAllowingStateLoss();

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	public static void processPage(FragmentActivity ab, int id, Class<?> frag, Bundle bundle, boolean save) {
		changePage(ab, frag.getSimpleName(), frag, id, bundle);
	}

	public static void processPage(FragmentActivity ab, int id, Class<?> frag, Bundle bundle) {
			changePage(ab, frag.getSimpleName(), frag, id, bundle);
	}

	public static void processFadePage(FragmentActivity ab, int id, Class<?> frag, Bundle bundle) {
			changePage(ab, frag.getSimpleName(), frag, id, bundle, true);
	}

	/**
	 * Defaults the container to R.id.fragmentContainer and passes no Bundle.
	 */
	public static void processPage(FragmentActivity ab, Class<?> frag) {
		changePage(ab, frag.getSimpleName(), frag, R.id.fragmentContainer, null);
	}

	public static void processPage(Fragment ctx, Class<?> frag, Bundle bundle) {
		changePage(ctx, frag.getSimpleName(), frag, R.id.fragmentContainer, bundle);
	}

	public static void processFadePage(Fragment ctx, Class<?> frag, Bundle bundle) {
		changePage(ctx, frag.getSimpleName(), frag, R.id.fragmentContainer, bundle, true);
	}

	public static void processPage(FragmentActivity ab, Class<?> frag, Bundle bundle) {
		changePage(ab, frag.getSimpleName(), frag, R.id.fragmentContainer, bundle);
	}

	/**
	 * popBackStack is queued and runs before the following commit. With stack [A, B], B is popped
	 * and C pushed, giving [A, C]; with one entry nothing is popped and C is simply added.
	 */
	public static void nextPage(FragmentActivity ab, int id, Class<?> frag, Bundle bundle) {
		FragmentManager fm = ab.getSupportFragmentManager();

        if(fm != null) {
            if(fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            }

            changePage(ab, frag.getSimpleName(), frag, id, null);
        }
	}

	public static void nextPage(FragmentActivity ab, Class<?> frag) {
		FragmentManager fm = ab.getSupportFragmentManager();

        if(fm != null) {
            if(fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            }

            changePage(ab, frag.getSimpleName(), frag, R.id.fragmentContainer, null);
        }
	}

	public static void nextPage(FragmentActivity ab, Class<?> frag, Bundle bundle) {
		FragmentManager fm = ab.getSupportFragmentManager();

        if(fm != null) {
            if(fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            }

            changePage(ab, frag.getSimpleName(), frag, R.id.fragmentContainer, bundle);
        }
	}

	/**
	 * popBackStack is asynchronous, so the count stays the same during the loop and count minus
	 * one pops are queued. With four entries, i = 1, 2, 3 queues three pops and one entry remains;
	 * with zero or one entry nothing is popped.
	 */
	public static void clearPages(FragmentActivity ab) {
		FragmentManager fm = ab.getSupportFragmentManager();

		for (int i = 1; i < fm.getBackStackEntryCount(); ++i) {
			fm.popBackStack();
		}
	}

	public static void clearPages(FragmentActivity ab, Class<?> frag) {
		FragmentManager fm = ab.getSupportFragmentManager();

		for (int i = 1; i < fm.getBackStackEntryCount(); ++i) {
			fm.popBackStack();
		}
	}
}
