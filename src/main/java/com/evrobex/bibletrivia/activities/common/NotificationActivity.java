package com.evrobex.bibletrivia.activities.common;

import android.os.Bundle;

import com.evrobex.bibletrivia.activities.AbstractCoreActivity;
import com.evrobex.bibletrivia.activities.LoadingActivity;
import com.evrobex.bibletrivia.utils.Switch;

/**
 * Where a notification tap lands: opens the game through LoadingActivity and closes.
 */
public class NotificationActivity extends AbstractCoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        new Switch().from(this).to(LoadingActivity.class).go();
    }

}
