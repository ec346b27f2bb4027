/*
 * Base fragment that listens for window changes and holds a back-press permission flag and its
 * root view.
 */
package com.evrobex.bibletrivia.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.evrobex.bibletrivia.interfaces.WindowChangeListener;

public abstract class AbstractFragment  extends Fragment implements WindowChangeListener {
    public boolean allowBackPressed = true;
    public View rootView;
}
