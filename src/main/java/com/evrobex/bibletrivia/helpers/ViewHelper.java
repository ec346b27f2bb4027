/*
 * Static helpers that find a child view by its resource id inside an Activity, Dialog, fragment or
 * parent View, then set its text, text color, typeface, background, visibility, enabled state or
 * top margin, or read its text back. Each method checks the container for null, calls
 * findViewById, and does nothing when no view has that id. Most methods choose the widget kind
 * from the runtime simple class name, from instanceof checks, or from both. The classes share no
 * state, and the methods may be called in any order once the layout holding the ids is in place.
 */
package com.evrobex.bibletrivia.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.dialogs.AbstractDialog;
import com.evrobex.bibletrivia.fragments.AbstractFragment;
import com.evrobex.bibletrivia.utils.Resource;

/**
 * Holds only static methods and no fields, so calls from different screens never affect each
 * other.
 */
public class ViewHelper {


    /**
     * Only ctx is checked for null; the lookup runs in parent, so the fragment serves as a guard
     * and does not supply the views.
     */
    public static void font(AbstractFragment ctx, View parent, int id, int fontResourceId) {
        if (ctx != null) {
            View v = parent.findViewById(id);
            if (v != null) {           Typeface typeface = Resource.getInstance().loadTypeface(fontResourceId);
                String clazz = v.getClass().getSimpleName();
                // Button and EditText both extend TextView, so either one passes the instanceof
                // test and takes this first branch. setTypeface is the same TextView method in
                // every branch.
                if (clazz.equals("TextView") ||v instanceof TextView) {
                    TextView textView = (TextView) v;
                    textView.setTypeface(typeface);
                } else if (clazz.equals("Button") ||v instanceof Button) {
                    Button btn = (Button) v;
                    btn.setTypeface(typeface);
                } else if (clazz.equals("EditText") ||v instanceof EditText) {
                    EditText btn = (EditText) v;
                    btn.setTypeface(typeface);
                }
            }
        }
    }


    /**
     * A null text reaches setText as a null String, unlike the Object overloads, which skip null
     * text.
     */
    public static void text(Activity ctx, int id, String text) {
        if (ctx != null) {
            View v = ctx.findViewById(id);
            if (v != null) {         String clazz = v.getClass().getSimpleName();
                // Any TextView subclass, including Button and EditText, matches here through
                // instanceof. The branches below are tested by exact simple name only for a view
                // that is not a TextView.
                if (clazz.equals("TextView") ||v instanceof TextView) {
                    TextView textView = (TextView) v;
                    textView.setText(text);
                } else if (clazz.equals("QuizButton")) {
                    Button btn = (Button) v;
                    btn.setText(text);
                } else if (clazz.equals("Button")) {
                    Button btn = (Button) v;
                    btn.setText(text);
                } else if (clazz.equals("EditText")) {
                    EditText btn = (EditText) v;
                    btn.setText(text);
                }
            }
        }
    }


    /**
     * The branch is chosen by substring of the simple class name, with no instanceof check. For
     * example, "AppCompatTextView" matches the first branch, "AppCompatButton" the second and
     * "EditText" the third. A view named "CheckBox" matches none and is left unchanged.
     */
    public static void text(View ctx, int id, Object text) {
        if (ctx != null) {
            View v = ctx.findViewById(id);
            if (v != null && text != null) {
                String viewClazz = v.getClass().getSimpleName();
                // "EditText" does not contain "TextView", so edit fields fall through to the third
                // branch instead of this one.
                if (viewClazz.contains("TextView")) {
                    TextView textView = (TextView) v;
                    // Styled text (any Spanned, such as a SpannableString) keeps its styles; any
                    // other object is set as String.valueOf(text).
                    textView.setText(text instanceof Spanned ? (Spanned) text : String.valueOf(text));
                } else if (viewClazz.contains("Button")) {
                    Button btn = (Button) v;
                    btn.setText(text instanceof Spanned ? (Spanned) text : String.valueOf(text));
                } else if (viewClazz.contains("EditText")) {
                    EditText btn = (EditText) v;
                    btn.setText(text instanceof Spanned ? (Spanned) text : String.valueOf(text));
                }
            }
        }
    }

    /**
     * Same as the View overload, but each branch accepts either an exact simple name or an
     * instanceof match. Any TextView subclass therefore lands in the first branch. A null text
     * leaves the view unchanged.
     */
    public static void text(AbstractDialog ctx, int id, Object text) {
        if (ctx != null) {
            View v = ctx.findViewById(id);
            if (v != null && text != null) {     String viewClazz = v.getClass().getSimpleName();
                if (viewClazz.equals("TextView") ||v instanceof TextView) {
                    TextView textView = (TextView) v;
                    textView.setText(text instanceof Spanned ? (Spanned) text : String.valueOf(text));
                } else if (viewClazz.equals("Button") ||v instanceof Button) {
                    Button btn = (Button) v;
                    btn.setText(text instanceof Spanned ? (Spanned) text : String.valueOf(text));
                } else if (viewClazz.equals("EditText") ||v instanceof EditText) {
                    EditText btn = (EditText) v;
                    btn.setText(text instanceof Spanned ? (Spanned) text : String.valueOf(text));
                }
            }
        }
    }


    /**
     * Gives keyboard focus to the view with this id. The view is cast to EditText, so the id must
     * belong to an edit field.
     */
    public static void focus(View ctx, int id) {
        if (ctx != null) {
            EditText editText = (EditText) ctx.findViewById(id);
            editText.requestFocus();
        }
    }



    /**
     * color is parsed by Color.parseColor, which takes "#RRGGBB", "#AARRGGBB" or a named color.
     * For example, "#FF0000" gives opaque red. Any other string throws IllegalArgumentException.
     */
    public static void color(Dialog ctx, int id, String color) {
        if (ctx != null) {
            if ((ctx) != null) {
                View v = ctx.findViewById(id);
                    if (v != null) {
                    String clazz = v.getClass().getSimpleName();
                    if (clazz.equals("TextView") ||v instanceof TextView) {
                        TextView textView = (TextView) v;
                        // The string is parsed only after a matching view is found, so a bad color
                        // string with a missing id returns quietly.
                        textView.setTextColor(Color.parseColor(color));
                    } else if (clazz.equals("Button") ||v instanceof Button) {
                        Button btn = (Button) v;
                        btn.setTextColor(Color.parseColor(color));
                    } else if (clazz.equals("EditText") ||v instanceof EditText) {
                        EditText btn = (EditText) v;
                        btn.setTextColor(Color.parseColor(color));
                    }
                }

            }
        }
    }


    /**
     * Same as the Dialog overload, but the lookup searches only the descendants of the given View.
     */
    public static void color(View ctx, int id, String color) {
        if (ctx != null) {
            if ((ctx) != null) {
                View v = ctx.findViewById(id);
                    if (v != null) {
                    String clazz = v.getClass().getSimpleName();
                    if (clazz.equals("TextView") ||v instanceof TextView) {
                        TextView textView = (TextView) v;
                        textView.setTextColor(Color.parseColor(color));
                    } else if (clazz.equals("Button") ||v instanceof Button) {
                        Button btn = (Button) v;
                        btn.setTextColor(Color.parseColor(color));
                    } else if (clazz.equals("EditText") ||v instanceof EditText) {
                        EditText btn = (EditText) v;
                        btn.setTextColor(Color.parseColor(color));
                    }
                }

            }
        }
    }


    /**
     * Here the Button branch tests with contains, so a name such as "QuizButton" would also match.
     * Any TextView subclass is still caught first by instanceof.
     */
    public static void color(AbstractDialog ctx, int id, String color) {
        if (ctx != null) {
            View v = ctx.findViewById(id);
            if (v != null) {           String clazz = v.getClass().getSimpleName();
                if (clazz.equals("TextView") ||v instanceof TextView) {
                    TextView textView = (TextView) v;
                    textView.setTextColor(Color.parseColor(color));
                } else if (clazz.contains("Button") ||v instanceof Button) {
                    Button btn = (Button) v;
                    btn.setTextColor(Color.parseColor(color));
                } else if (clazz.equals("EditText") ||v instanceof EditText) {
                    EditText btn = (EditText) v;
                    btn.setTextColor(Color.parseColor(color));
                }
            }
        }
    }


    /**
     * Searches the Activity's whole content view. The color rules are the same as in the other
     * color overloads.
     */
    public static void color(Activity ctx, int id, String color) {
        if (ctx != null) {
            View v = ctx.findViewById(id);
            if (v != null) {       String clazz = v.getClass().getSimpleName();
                if (clazz.equals("TextView") ||v instanceof TextView) {
                    TextView textView = (TextView) v;
                    textView.setTextColor(Color.parseColor(color));
                } else if (clazz.equals("Button") ||v instanceof Button) {
                    Button btn = (Button) v;
                    btn.setTextColor(Color.parseColor(color));
                } else if (clazz.equals("EditText") ||v instanceof EditText) {
                    EditText btn = (EditText) v;
                    btn.setTextColor(Color.parseColor(color));
                }
            }
        }
    }


    /**
     * VISIBLE makes the view draw again and take its place in the layout.
     */
    public static void show(Dialog ctx, int id) {
        if (ctx != null) {
            if ((ctx) != null) {
                View v = ctx.findViewById(id);
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Same as the Dialog overload, but searches the Activity's content view.
     */
    public static void show(Activity ctx, int id) {
        if (ctx != null) {
            if ((ctx) != null) {
                View v = ctx.findViewById(id);
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Searches only within the given View's subtree.
     */
    public static void show(View ctx, int id) {
        if (ctx != null) {
            if ((ctx) != null) {
                View v = ctx.findViewById(id);
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * GONE removes the view from layout, unlike INVISIBLE, so its siblings move into the freed
     * space.
     */
    public static void hide(Dialog ctx, int id) {
        if (ctx != null) {
            if ((ctx) != null) {
                View v = ctx.findViewById(id);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }


    public static void hide(Activity ctx, int id) {
        if (ctx != null) {
            if ((ctx) != null) {
                View v = ctx.findViewById(id);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Hides a view found under a parent View. Calling it twice has the same effect as calling it
     * once.
     */
    public static void hide(View ctx, int id) {
        if (ctx != null) {
            if ((ctx) != null) {
                View v = ctx.findViewById(id);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }




    /**
     * The typeface comes from Resource.getInstance().loadTypeface and is loaded only after the
     * view is found, so a missing id loads nothing.
     */
    public static void font(AbstractDialog ctx, int id, int fontResourceId) {
        if (ctx != null) {
            if ((ctx) != null) {
                View v = ctx.findViewById(id);
                    if (v != null) {           Typeface typeface = Resource.getInstance().loadTypeface(fontResourceId);
                    String clazz = v.getClass().getSimpleName();
                    if (clazz.equals("TextView") ||v instanceof TextView) {
                        TextView textView = (TextView) v;
                        textView.setTypeface(typeface);
                    } else if (clazz.equals("Button") ||v instanceof Button) {
                        Button btn = (Button) v;
                        btn.setTypeface(typeface);
                    } else if (clazz.equals("EditText") ||v instanceof EditText) {
                        EditText btn = (EditText) v;
                        btn.setTypeface(typeface);
                    }
                }
            }
        }
    }

    /**
     * Same typeface logic as the dialog overload, with the lookup done in the Activity's content
     * view.
     */
    public static void font(AbstractActivity ctx, int id, int fontResourceId) {
        if (ctx != null) {
            View v = ctx.findViewById(id);
            if (v != null) {        Typeface typeface = Resource.getInstance().loadTypeface(fontResourceId);
                String clazz = v.getClass().getSimpleName();
                if (clazz.equals("TextView") ||v instanceof TextView) {
                    TextView textView = (TextView) v;
                    textView.setTypeface(typeface);
                } else if (clazz.equals("Button") ||v instanceof Button) {
                    Button btn = (Button) v;
                    btn.setTypeface(typeface);
                } else if (clazz.equals("EditText") ||v instanceof EditText) {
                    EditText btn = (EditText) v;
                    btn.setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Same typeface logic, with the lookup done in the subtree of parent.
     */
    public static void font(View parent, int id, int fontResourceId) {
        if (parent != null) {
            View v = parent.findViewById(id);
            if (v != null) {        Typeface typeface = Resource.getInstance().loadTypeface(fontResourceId);
                String clazz = v.getClass().getSimpleName();
                if (clazz.equals("TextView") ||v instanceof TextView) {
                    TextView textView = (TextView) v;
                    textView.setTypeface(typeface);
                } else if (clazz.equals("Button") ||v instanceof Button) {
                    Button btn = (Button) v;
                    btn.setTypeface(typeface);
                } else if (clazz.equals("EditText") ||v instanceof EditText) {
                    EditText btn = (EditText) v;
                    btn.setTypeface(typeface);
                }
            }
        }
    }

    /**
     * setBackgroundResource replaces the current background with the drawable or color resource
     * bgResourceId.
     */
    public static void bg(AbstractActivity ctx, int id, int bgResourceId) {
        if (ctx != null) {
            View v = ctx.findViewById(id);
            if (v != null) {   v.setBackgroundResource(bgResourceId);
            }
        }
    }

    /**
     * Replaces the background of a view found in the dialog with the resource bgResourceId.
     */
    public static void bg(AbstractDialog ctx, int id, int bgResourceId) {
        if (ctx != null) {
            View v = ctx.findViewById(id);
            if (v != null) {
                v.setBackgroundResource(bgResourceId);
            }
        }
    }

    /**
     * bgColor is a color string for Color.parseColor, such as "#336699".
     */
    public static void bg(AbstractDialog ctx, int id, String bgColor) {
        if (ctx != null) {
            View v = ctx.findViewById(id);
            if (v != null) {
                v.setBackgroundColor(Color.parseColor(bgColor));
            }
        }
    }

    /**
     * Replaces the background of a view found under the given parent View.
     */
    public static void bg(View ctx, int id, int bgResourceId) {
        if (ctx != null) {
            View v = ctx.findViewById(id);
            if (v != null) {
                v.setBackgroundResource(bgResourceId);
            }
        }
    }

    /**
     * Sets the checked state of the CheckBox with this id.
     */
    public static void state(AbstractActivity ctx, int id, boolean state) {
        if (ctx != null){
            CheckBox v = (CheckBox) ctx.findViewById(id);
            if (v != null && v instanceof CheckBox){
                v.setChecked(state);
            }
        }
    }

    /**
     * Re-enables the view and restores full opacity, undoing disable(AbstractActivity, int).
     */
    public static void enable(AbstractActivity ctx, int id){
        if(ctx != null){
            View v = ctx.findViewById(id);
            if(v != null){
                v.setEnabled(true);
                v.setAlpha(1.0f);
            }
        }
    }

    public static void disable(AbstractActivity ctx, int id){
        if(ctx != null){
            View v = ctx.findViewById(id);
            if(v != null){
                v.setEnabled(false);
                // 0.4 alpha draws the view at 40% opacity, so users can see that it is disabled.
                v.setAlpha(0.4f);
            }
        }
    }



    /**
     * Unlike the Activity overload, this one changes only the enabled flag and keeps full opacity.
     * It acts only on views whose simple name is exactly "EditText" or "TextView", or contains
     * "Button"; any other view is left enabled.
     */
    public static void disable(AbstractDialog ctx, int id){
        if(ctx != null){
            View v = ctx.findViewById(id);
            if(v != null) {
                String clazz = v.getClass().getSimpleName();
                if (clazz.equals("EditText")) {
                    EditText btn = (EditText) v;
                    btn.setEnabled(false);
                } else if (clazz.equals("TextView")) {
                    TextView btn = (TextView) v;
                    btn.setEnabled(false);
                } else if (clazz.contains("Button")) {
                    Button btn = (Button) v;
                    btn.setEnabled(false);
                } else if (clazz.equals("EditText")) {
                    EditText btn = (EditText) v;
                    btn.setEnabled(false);
                }
            }
        }
    }

    /**
     * Reads the view's text by exact simple class name. A null Activity, a missing id or any other
     * class name, such as a subclass with its own name, returns "" instead of null.
     */
    public static String text(FragmentActivity ctx, int id) {
        if (ctx != null) {
            View v = ctx.findViewById(id);
            if (v != null) {
                String clazz = v.getClass().getSimpleName();
                if (clazz.equals("EditText")) {
                    return ((TextView) v).getText().toString();
                } else if (clazz.equals("TextView")) {
                    return ((TextView) v).getText().toString();
                } else if (clazz.equals("Button")) {
                    return ((Button) v).getText().toString();
                } else if (clazz.equals("EditText")) {
                    return ((EditText) v).getText().toString();
                }
            }
        }
        // The empty string doubles as the "not found" result, so callers cannot tell a missing
        // view from an empty field.
        return "";
    }

    /**
     * Same lookup and name matching as the Activity overload, searching below the given View.
     */
    public static String text(View dialog, int id) {
        if (dialog != null) {
            View v = dialog.findViewById(id);
            if (v != null) {
                String clazz = v.getClass().getSimpleName();
                if (clazz.equals("EditText")) {
                    return ((TextView) v).getText().toString();
                } else if (clazz.equals("TextView")) {
                    return ((TextView) v).getText().toString();
                } else if (clazz.equals("Button")) {
                    return ((Button) v).getText().toString();
                } else if (clazz.equals("EditText")) {
                    return ((EditText) v).getText().toString();
                }
            }
        }
        return "";
    }


    /**
     * Same as the other text getters, searching the dialog's views. The result is never null.
     */
    public static String text(AbstractDialog ctx, int id) {
        if (ctx != null) {
            if ((ctx) != null) {
                View v = ctx.findViewById(id);
                if (v != null) {
                    String clazz = v.getClass().getSimpleName();
                    if (clazz.equals("EditText")) {
                        return ((TextView) v).getText().toString();
                    } else if (clazz.equals("TextView")) {
                        return ((TextView) v).getText().toString();
                    } else if (clazz.equals("Button")) {
                        return ((Button) v).getText().toString();
                    } else if (clazz.equals("EditText")) {
                        return ((EditText) v).getText().toString();
                    }
                }
            }
        }
        return "";
    }

    /**
     * The view's layout params are cast to RelativeLayout.LayoutParams, so the view must be a
     * direct child of a RelativeLayout.
     */
    public static void marginTop(View ctx, int id, int top) {
        if (ctx != null) {
            View v = ctx.findViewById(id);
            if (v != null) {
                // The same params object is edited in place and then set again, keeping width,
                // height and layout rules.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                // The left, right and bottom margins are reset to 0, not kept. For example, top =
                // 24 gives margins (0, 24, 0, 0) in pixels.
                params.setMargins(0, top,0,0);
                // Setting the params again asks the layout to re-measure. Editing the margins
                // alone would not trigger a new layout pass.
                v.setLayoutParams(params);
            }
        }
    }


}
