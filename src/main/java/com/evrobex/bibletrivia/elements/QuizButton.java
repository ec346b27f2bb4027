/*
 * Draws a quiz answer button itself: a rounded face over a rounded shadow, coloured by a state
 * string ("wrong" red, "success" green, anything else white), with the button text laid out
 * through TextRect. onMeasure fixes the size and text size. onTouch tracks a pressed flag that
 * lowers the white face, and onDraw rebuilds both rectangles from the measured size on every draw.
 * When GameConstants.testMode is on, a button flagged as the correct answer shows a pale yellow
 * face.
 */
package com.evrobex.bibletrivia.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.utils.FontCache;
import com.evrobex.bibletrivia.utils.Resource;

public class QuizButton extends Button implements View.OnTouchListener {

    /**
     * True from DOWN or MOVE until UP or CANCEL. Only the default state draws it as pressed.
     */
    public boolean buttonTouched = false;
    private int elementWidth = 0;
    private int elementHeight = 0;
    /**
     * Replaced by the measured height in onMeasure, so the dimension read in the constructor
     * matters only before the first measure.
     */
    private int buttonHeight = 0;
    private int elementBorderRadius = 0;
    private int elementShadow = 6;
    private boolean correctAnswer = false;
    /**
     * Compared in onDraw's String switch, so setting null throws there. Unknown values draw as
     * normal.
     */
    private String buttonState = "normal";   // normal, success, wrong

    private Paint textLightPaint;
    private Paint textDarkPaint;
    private Paint normalShadowPaint;
    private Paint normalPaint;
    private Paint testPaint;
    private Paint correctShadowPaint;
    private Paint correctPaint;
    private Paint wrongShadowPaint;
    private Paint wrongPaint;
    private String answer;
    private RectF buttonRect;
    private RectF shadowRect;

    public QuizButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);

        elementBorderRadius = getResources()
                .getDimensionPixelSize(R.dimen.small);
        elementShadow = getResources().getDimensionPixelSize(R.dimen.small);

        buttonHeight = getResources().getDimensionPixelSize(
                R.dimen.dialogButtonHeight);

        textLightPaint = new Paint();
        textLightPaint.setAntiAlias(true);
        textLightPaint.setColor(Color.WHITE);

        textDarkPaint = new Paint();
        textDarkPaint.setAntiAlias(true);
        textDarkPaint.setColor(Color.BLACK);

        // Fonts are not loaded in the layout editor, so there the text paints keep the default
        // typeface.
        if (!isInEditMode()) {
            Typeface myTypeface = FontCache.getTypeface(
                    Resource.getInstance().getString(R.string.font_button),
                    context);
            textLightPaint.setTypeface(myTypeface);
            textDarkPaint.setTypeface(myTypeface);
        }

        // Normal paint
        normalShadowPaint = new Paint();
        normalShadowPaint.setColor(0x33000000);
        normalShadowPaint.setAntiAlias(true);
        normalShadowPaint.setStyle(Paint.Style.FILL);

        normalPaint = new Paint();
        normalPaint.setColor(Color.WHITE);
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.FILL);

        // Test paint
        testPaint = new Paint();
        testPaint.setColor(0xFFFFFFCC);
        testPaint.setAntiAlias(true);
        testPaint.setStyle(Paint.Style.FILL);

        // Correct answer paint
        correctShadowPaint = new Paint();
        correctShadowPaint.setColor(0xCC5B9448);
        correctShadowPaint.setAntiAlias(true);
        correctShadowPaint.setStyle(Paint.Style.FILL);

        correctPaint = new Paint();
        correctPaint.setColor(0xFF77C25E);
        correctPaint.setAntiAlias(true);
        correctPaint.setStyle(Paint.Style.FILL);

        // Wrong answer paint
        wrongShadowPaint = new Paint();
        wrongShadowPaint.setColor(0xCC944848);
        wrongShadowPaint.setAntiAlias(true);
        wrongShadowPaint.setStyle(Paint.Style.FILL);

        wrongPaint = new Paint();
        wrongPaint.setColor(0xFFC25E5E);
        wrongPaint.setAntiAlias(true);
        wrongPaint.setStyle(Paint.Style.FILL);

        buttonRect = new RectF();
        shadowRect = new RectF();

        Typeface myTypeface = FontCache.getTypeface("opensans", context);
        if (myTypeface != null)
            this.setTypeface(myTypeface);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes straight from the specs, whatever their mode, and super.onMeasure is not
        // called. Text is 24% of the shorter side in whole pixels: 200 x 80 gives 19.
        elementWidth = MeasureSpec.getSize(widthMeasureSpec);
        elementHeight = MeasureSpec.getSize(heightMeasureSpec);
        buttonHeight = elementHeight;

        float fontSize = (int) (0.24 * Math.min(elementWidth, elementHeight));

        textDarkPaint.setTextSize(fontSize);
        textLightPaint.setTextSize(fontSize);

        setMeasuredDimension(elementWidth, elementHeight);
    }

    public void setState(String s) {
        buttonState = s;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shadow spans r to h and the face 0 to h - r/2, so the shadow shows r/2 below the
        // face. Example: r = 8 and h = 80 give shadow 8..80 and face 0..76.
        shadowRect.set(0, elementBorderRadius, elementWidth, buttonHeight);
        buttonRect.set(0, 0, elementWidth, buttonHeight
                - (elementBorderRadius / 2));

        int startingX = 0;
        int startingY = 0;

        switch (buttonState) {
            case "wrong":
                canvas.drawRoundRect(shadowRect, elementBorderRadius,
                        elementBorderRadius, wrongShadowPaint);
                canvas.drawRoundRect(buttonRect, elementBorderRadius,
                        elementBorderRadius, wrongPaint);

                drawBubble(canvas, startingX, startingY, textLightPaint,
                        elementWidth, buttonHeight, this.getText().toString());
                break;

            case "success":
                canvas.drawRoundRect(shadowRect, elementBorderRadius,
                        elementBorderRadius, correctShadowPaint);
                canvas.drawRoundRect(buttonRect, elementBorderRadius,
                        elementBorderRadius, correctPaint);

                drawBubble(canvas, startingX, startingY, textLightPaint,
                        elementWidth, buttonHeight, this.getText().toString());
                break;
            default:
                // When pressed, the shadow becomes 0..h - r/2 and the face r/2..h, so the face
                // drops by r/2 (0..76 and 4..80 for r = 8, h = 80). When not pressed, the text is
                // lifted by r/4 instead.
                if (buttonTouched) {
                    shadowRect.set(0, 0, elementWidth, buttonHeight
                            - (elementBorderRadius / 2));
                    buttonRect.set(0, elementBorderRadius / 2, elementWidth,
                            buttonHeight);
                } else {
                    startingY -= elementBorderRadius / 4;
                }

                // Test mode changes only the face colour of the correct answer. Shadow and text
                // stay as in the normal look.
                if (GameConstants.testMode && correctAnswer) {
                    canvas.drawRoundRect(shadowRect, elementBorderRadius,
                            elementBorderRadius, normalShadowPaint);
                    canvas.drawRoundRect(buttonRect, elementBorderRadius,
                            elementBorderRadius, testPaint);

                    drawBubble(canvas, startingX, startingY, textDarkPaint,
                            elementWidth, buttonHeight, this.getText()
                                    .toString());
                } else {
                    canvas.drawRoundRect(shadowRect, elementBorderRadius,
                            elementBorderRadius, normalShadowPaint);
                    canvas.drawRoundRect(buttonRect, elementBorderRadius,
                            elementBorderRadius, normalPaint);
                    drawBubble(canvas, startingX, startingY, textDarkPaint,
                            elementWidth, buttonHeight, this.getText()
                                    .toString());
                }
        }
    }

    /**
     * Lays the text out in a box 16 px smaller each way, then centres the returned block height
     * vertically: h = 80 and a 40 px block give new_y = 20. The x passed to TextRect is half the
     * width plus 4 plus the offset x.
     */
    private void drawBubble(Canvas c, int x, int y, Paint p, int w, int h,
                            String t) {

        int new_y;            // Y position to start drawing text.
        int textHeight;       // Height of text block.

        TextRect tr = new TextRect(p);        // Use positioned text-rect.

        textHeight = tr.prepare(t, w - 16, h - 16);        // Position text.
        new_y = (h - textHeight) / 2;

        tr.draw(c, (w / 2) + x + 4, y + new_y);    // Render text.
    }

    @Override
    public boolean onTouch(View view, MotionEvent m) {
        // CANCEL clears the pressed flag and OUTSIDE leaves it unchanged. Every event triggers a
        // redraw.
        switch (m.getAction()) {
            case MotionEvent.ACTION_DOWN:
                buttonTouched = true;
                break;
            // MOVE sets the flag even after the finger has left the button, so the pressed look
            // stays until UP or CANCEL.
            case MotionEvent.ACTION_MOVE:
                buttonTouched = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                buttonTouched = false;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_UP:
                buttonTouched = false;
                break;
            default:
                break;
        }

        invalidate();

        // Returning false lets the button's own touch handling, and so its clicks, still run.
        return false;
    }

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    /**
     * Does not redraw, so in test mode the change shows only at the next invalidate.
     */
    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

}
