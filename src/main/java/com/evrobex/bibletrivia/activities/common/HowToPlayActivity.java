/*
 * Static rules screen with no behaviour beyond its layout and heading; the base classes supply
 * music, connectivity handling and menu clicks.
 */
package com.evrobex.bibletrivia.activities.common;

import android.os.Bundle;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractCoreActivity;
import com.evrobex.bibletrivia.helpers.ViewHelper;

/**
 * How to play screen: sets its layout and heading only.
 */
public class HowToPlayActivity extends AbstractCoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the heading is set so that lblPageHeading from this layout exists.
        setContentView(R.layout.activity_how_to_play);
        ViewHelper.text(this, R.id.lblPageHeading, getString(R.string.info_how_to_play_heading));
    }

}
