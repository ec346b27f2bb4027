/*
 * Applies typefaces loaded through Resource.getInstance().loadTypeface to a Button or TextView
 * found by id inside a View, an activity or a dialog. Each apply method leaves the widget
 * untouched when the id is not found or the typeface comes back null. Building an instance also
 * loads the "hints" and "fa" typefaces from FontCache into static fields.
 */
package com.evrobex.bibletrivia.helpers;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrobex.bibletrivia.GameController;
import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.dialogs.AbstractDialog;
import com.evrobex.bibletrivia.utils.FontCache;
import com.evrobex.bibletrivia.utils.Resource;

public class FontHelper {

	/**
	 * Created eagerly when the class is first used, so GameController.getInstance() must already
	 * supply an application context at that moment.
	 */
	private static FontHelper singleton = new FontHelper();

    public final String TAG = getClass().getSimpleName();

    /**
     * Written by the constructor, so each new FontHelper() reloads and overwrites both shared
     * typefaces.
     */
    public static Typeface hints;
    public static Typeface fa;

    public FontHelper() {
        this.hints = FontCache.getTypeface("hints", GameController.getInstance().getApplicationContext());
        this.fa = FontCache.getTypeface("fa", GameController.getInstance().getApplicationContext());
    }

    public static FontHelper getInstance() {
        return singleton;
    }

    /**
     * The view with this id must be a Button or a subclass, or the cast throws ClassCastException.
     */
    public void applyButton(View ab, int id, int RES) {
        if(ab.findViewById(id) != null) {
            Typeface tf = Resource.getInstance().loadTypeface(RES);
            if (tf != null) {
                Button v = (Button) ab.findViewById(id);
                v.setTypeface(tf);
            }
        }
    }

    /**
     * Works for buttons as well, since Button extends TextView.
     */
    public void applyTextView(View ab, int id, int RES) {
        if(ab.findViewById(id) != null) {
            Typeface tf = Resource.getInstance().loadTypeface(RES);
            if (tf != null) {
                TextView v = (TextView) ab.findViewById(id);
                v.setTypeface(tf);
            }
        }
    }

    /**
     * Same lookup and null checks as the View overload, but searching the activity's layout.
     */
    public void applyTextView(AbstractActivity ab, int id, int RES) {
        if(ab.findViewById(id) != null) {
            Typeface tf = Resource.getInstance().loadTypeface(RES);
            if (tf != null) {
                TextView v = (TextView) ab.findViewById(id);
                v.setTypeface(tf);
            }
        }
    }

    public void applyButton(AbstractActivity ab, int id, int RES) {
        if(ab.findViewById(id) != null) {
            Typeface tf = Resource.getInstance().loadTypeface(RES);
            if (tf != null) {
                Button v = (Button) ab.findViewById(id);
                v.setTypeface(tf);
            }
        }
    }

    /**
     * Same as the other applyButton overloads, searching the dialog's content.
     */
    public void applyButton(AbstractDialog ab, int id, int RES) {
        if(ab.findViewById(id) != null) {
            Typeface tf = Resource.getInstance().loadTypeface(RES);
            if (tf != null) {
                Button v = (Button) ab.findViewById(id);
                v.setTypeface(tf);
            }
        }
    }
}
