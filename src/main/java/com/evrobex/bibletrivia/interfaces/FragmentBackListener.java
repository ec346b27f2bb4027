/*
 * Callbacks through which an AbstractActivity passes back-press and destroy events to a fragment,
 * each returning a boolean.
 */
package com.evrobex.bibletrivia.interfaces;

import com.evrobex.bibletrivia.activities.AbstractActivity;

public interface FragmentBackListener {
    boolean onFragmentBackPressed(AbstractActivity activity);
    boolean onFragmentDestroy(AbstractActivity activity);
}
