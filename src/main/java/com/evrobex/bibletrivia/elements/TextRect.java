package com.evrobex.bibletrivia.elements;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * A block of text word-wrapped to a width and drawn with each line centred.
 */
public class TextRect {

    private Paint mPaint;
    private ArrayList<String> mLines = new ArrayList<String>();
    private int mAscent;
    private int mLineHeight;

    public TextRect(Paint paint) {
        mPaint = paint;
    }

    /**
     * Wraps text into lines no wider than maxWidth (a longer word keeps a line of its own), keeps
     * the lines that fit in maxHeight (at least one) and returns the block's height.
     */
    public int prepare(String text, int maxWidth, int maxHeight) {
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        mAscent = -fm.ascent;
        mLineHeight = fm.descent - fm.ascent;

        mLines.clear();
        String line = "";
        for (String word : text.trim().split("\\s+")) {
            String joined = line.isEmpty() ? word : line + " " + word;
            if (line.isEmpty() || mPaint.measureText(joined) <= maxWidth) {
                line = joined;
            } else {
                mLines.add(line);
                line = word;
            }
        }
        mLines.add(line);

        while (mLines.size() > 1 && mLines.size() * mLineHeight > maxHeight) {
            mLines.remove(mLines.size() - 1);
        }

        return mLines.size() * mLineHeight;
    }

    /**
     * Draws the prepared lines centred on centreX, the first line's top at top.
     */
    public void draw(Canvas canvas, int centreX, int top) {
        for (int i = 0; i < mLines.size(); i++) {
            String line = mLines.get(i);
            canvas.drawText(line, centreX - mPaint.measureText(line) / 2, top + mAscent + i * mLineHeight, mPaint);
        }
    }
}
