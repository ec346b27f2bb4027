/*
 * A TextView that takes its typeface from a font name given in its layout attributes and looked up
 * through FontCache. When it is built from code with no attributes, it keeps the default typeface.
 */
package com.evrobex.bibletrivia.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.utils.FontCache;

public class BibleTextView extends TextView {

    private String mFont;

    public BibleTextView(Context context) {
        super(context);
        init(context, null);
    }

    public BibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.BibleTextView,
                    0, 0);
            // Index 0 is the first attribute declared in the BibleTextView styleable. It is null
            // when the layout leaves it out, and then no font lookup happens.
            mFont = a.getString(0);

            if (mFont != null) {
                Typeface tf = FontCache.getTypeface(mFont, context);

                if (tf != null) {
                    setTypeface(tf);
                }
            }

            a.recycle();
        }
    }
}
