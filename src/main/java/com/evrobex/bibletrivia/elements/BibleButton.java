package com.evrobex.bibletrivia.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.utils.FontCache;

/**
 * Button that takes its typeface from the layout, by the same BibleTextView styleable font name.
 */
public class BibleButton extends Button {

    public BibleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BibleTextView, 0, 0);
        String font = a.getString(0);

        // Without a font name, or when it cannot be loaded, the default typeface is kept.
        if (font != null) {
            Typeface tf = FontCache.getTypeface(font, context);

            if (tf != null) {
                setTypeface(tf);
            }
        }

        a.recycle();
    }
}
