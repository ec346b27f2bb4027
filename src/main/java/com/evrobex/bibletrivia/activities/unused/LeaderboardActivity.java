/*
 * Screen that runs the shared user-activity setup from AbstractUserActivity and then shows the
 * leaderboard layout, with nothing else added.
 */
package com.evrobex.bibletrivia.activities.unused;

import android.os.Bundle;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractUserActivity;

public class LeaderboardActivity extends AbstractUserActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
    }
}
