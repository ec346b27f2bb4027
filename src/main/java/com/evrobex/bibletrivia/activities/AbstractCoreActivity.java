package com.evrobex.bibletrivia.activities;

/**
 * Base of the screens that need no sign-in; connectivity changes are ignored.
 */
public abstract class AbstractCoreActivity extends AbstractActivity {

    @Override
    public void onInternetConnection(boolean hasInternet) {
    }
}
