/*
 * Screen that only sets the app-requirements layout on creation; anything further it does is
 * inherited from AbstractCoreActivity.
 */
package com.evrobex.bibletrivia.activities.common;

import android.os.Bundle;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractCoreActivity;

public class AppRequirementsActivity extends AbstractCoreActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_requirements);
    }
}
