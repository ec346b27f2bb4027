/*
 * Attaches listeners to views found by id inside a View, an AbstractActivity or an AbstractDialog,
 * and does nothing when the id is not found. The overloads that take a touch listener set both
 * click and touch listeners; the others set only a click listener. state toggles whether a view is
 * enabled. navigate wires a click that performs a Switch from the activity to a target class.
 */
package com.evrobex.bibletrivia.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.dialogs.AbstractDialog;
import com.evrobex.bibletrivia.utils.Switch;

public class ButtonHelper{
    /**
     * Casts the found view to Button, so the id must name a Button or the cast throws
     * ClassCastException. The AbstractDialog overloads accept any View.
     */
    public static void init(View v, int resource, View.OnClickListener callback, View.OnTouchListener tbCallback) {
        Button b = (Button) v.findViewById(resource);
        if (b != null) {
            b.setOnClickListener(callback);
            b.setOnTouchListener(tbCallback);
        }
    }

    public static void init(AbstractActivity v, int resource, View.OnClickListener callback, View.OnTouchListener tbCallback) {
        Button b = (Button) v.findViewById(resource);
        if (b != null) {
            b.setOnClickListener(callback);
            b.setOnTouchListener(tbCallback);
        }
    }

    public static void drawable(AbstractDialog v, int resource, int drawable) {
        View b = (View) v.findViewById(resource);
        if(b != null)
        b.setBackgroundResource(drawable);
    }

    public static void init(AbstractDialog v, int resource, View.OnClickListener callback, View.OnTouchListener tbCallback) {
        View b = (View) v.findViewById(resource);

        if (b != null) {
            b.setOnClickListener(callback);
            b.setOnTouchListener(tbCallback);
        }
    }

    public static void init(View v, int resource, View.OnClickListener callback) {
        View b = (View) v.findViewById(resource);
        if (b != null) {
            b.setOnClickListener(callback);
        }
    }

    public static void init(AbstractActivity v, int resource, View.OnClickListener callback) {
        View b = (View) v.findViewById(resource);
        if (b != null) {
            b.setOnClickListener(callback);
        }
    }

    public static void init(AbstractDialog v, int resource, View.OnClickListener callback) {
        View b = (View) v.findViewById(resource);
        if (b != null) {
            b.setOnClickListener(callback);
        }
    }

    /**
     * No null check here: an id missing from the activity throws NullPointerException.
     */
    public static void state(Activity v, int resource, boolean state) {
        View b = v.findViewById(resource );
        b.setEnabled(state);
    }

    /**
     * Each click builds a new Switch from the activity to cls and calls go.
     */
    public static void navigate(final AbstractActivity activity, int buttonID, final Class<?> cls) {
        init(activity,buttonID, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Switch().from(activity).to(cls).go();
            }
        });
    }
}
