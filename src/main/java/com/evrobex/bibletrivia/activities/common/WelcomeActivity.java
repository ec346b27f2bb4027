/*
 * Shows the welcome screen by setting its layout and filling the shared page heading with the
 * welcome label; it holds no listeners or state.
 */
package com.evrobex.bibletrivia.activities.common;

import android.os.Bundle;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractCoreActivity;
import com.evrobex.bibletrivia.helpers.ViewHelper;

public class WelcomeActivity extends AbstractCoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ViewHelper.text(this, R.id.lblPageHeading, getString(R.string.lbl_welcome));
    }

}
