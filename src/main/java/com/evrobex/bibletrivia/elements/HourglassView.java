/*
 * Draws a round countdown clock as a clickable button: a bordered white disc with the remaining
 * seconds in its middle, and sixteen dots around it that light green through red as seconds pass.
 * An inner CountDownTimer counts the time, and the control methods cancel and rebuild it. mTime is
 * the one shared count: ticks decrement it, controls adjust it and drawing reads it. mStarted and
 * mPaused decide whether a rebuilt timer is started, and whether startTime resumes from mTime or
 * restarts from mDefaultTime. Ticks, the end of time, clicks, touches, drawing and size changes
 * are all reported to one registered CountdownListener.
 */
package com.evrobex.bibletrivia.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.utils.FontCache;

public class HourglassView extends Button implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Seconds left on the clock. Every new QuizCountdownTimer overwrites it with its own starting
     * value.
     */
    private long mTime = 16;
    /**
     * Full length of a fresh countdown, used when startTime or createTime is called while not
     * paused.
     */
    private long mDefaultTime = 16;

    /**
     * Offscreen bitmap and its canvas, rebuilt on each positive size change. Timer callbacks draw
     * the time into it, and both stay null until the view first gets a positive size.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;

    private int elementWidth = 0;
    private int elementHeight = 0;
    private int elementBorder = 10;
    private Paint borderPaint;

    private Typeface mClockFont;

    /**
     * True while a timer runs. addSeconds, subtractSeconds and setTime start their rebuilt timer
     * only when it is set.
     */
    public boolean mStarted = false;
    /**
     * Marks a pause whose mTime should be resumed: startTime and createTime then build the timer
     * from mTime instead of mDefaultTime.
     */
    private boolean mPaused = false;

    private CountdownListener mCallback;

    private QuizCountdownTimer mQuizCountdown;


    /**
     * These events are passed on to the registered listener.
     */
    public interface CountdownListener {
        public void onTimerEnded();

        public void onTimerStarted();

        public void onTimerPaused();

        public void onTimerClick(View v);

        public void onTimerTick(long secondsLeft);

        public void onTimerTouch(View v, MotionEvent e);

        public void onTimerDraw(Canvas canvas);

        public void onSizeChanged(Bitmap bitmap, Canvas canvas, int width, int height, int oldWidth, int oldHeight);
    }


    public HourglassView(Context context, AttributeSet attrs) {
        super(context, attrs);

        elementBorder = getResources().getDimensionPixelSize(R.dimen.border);

        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.colorPage));
        borderPaint.setAntiAlias(true);

        mTime = mDefaultTime;

        // Skip font loading in the layout editor
        if (!this.isInEditMode())
            mClockFont = FontCache.getTypeface("opensans", context);

        this.setOnClickListener(this);
        this.setOnTouchListener(this);
    }

    public void setCallback(CountdownListener c) {
        mCallback = c;
    }

    /**
     * Replaces any timer with an unstarted one: from mTime after a pause, otherwise a fresh
     * mDefaultTime run, which also resets mTime through the timer constructor. Both flags end
     * false, so nothing counts until startTime is called.
     */
    public void createTime() {
        if (mQuizCountdown != null) {
            mQuizCountdown.cancel();
            mQuizCountdown = null;
        }

        if (mPaused) {
            mQuizCountdown = new QuizCountdownTimer(mTime);
        } else {
            mQuizCountdown = new QuizCountdownTimer(mDefaultTime);
        }

        // With "new", the timers are not started
        mStarted = false;
        mPaused = false;
    }

    /**
     * Starts counting. A paused clock resumes from mTime, and anything else restarts at
     * mDefaultTime. The listener gets onTimerStarted after the timer starts but while mStarted is
     * still false.
     */
    public void startTime() {
        if (mQuizCountdown != null) {
            mQuizCountdown.cancel();
            mQuizCountdown = null;
            mStarted = false;
        }

        if (mPaused) {
            mQuizCountdown = new QuizCountdownTimer(mTime);
            mStarted = false;
        } else {
            mQuizCountdown = new QuizCountdownTimer(mDefaultTime);
            mStarted = false;
        }

        mQuizCountdown.start();
        if (mCallback != null) mCallback.onTimerStarted();

        mStarted = true;
        mPaused = false;
    }

    public long getCurrentTime() {
        return mTime;
    }

    public long getDefaultTime() {
        return mDefaultTime;
    }

    /**
     * Same as pauseTime but without telling the listener. mTime keeps the seconds left, so the
     * next startTime resumes there.
     */
    public void pauseTimeWithoutCallback() {
        if (mQuizCountdown != null) {
            mQuizCountdown.cancel();
            mQuizCountdown = null;
        }
        mStarted = false;
        mPaused = true;
    }

    /**
     * Stops the count and keeps mTime for a later resume. onTimerPaused is sent before the timer
     * is cancelled.
     */
    public void pauseTime() {
        if (mCallback != null) mCallback.onTimerPaused();
        if (mQuizCountdown != null) {
            mQuizCountdown.cancel();
            mQuizCountdown = null;
        }
        mStarted = false;
        mPaused = true;
    }

    /**
     * Drops the timer and puts mTime back to mDefaultTime. mStarted and mPaused are left as they
     * are, and no new timer is built.
     */
    public void resetTime() {
        if (mQuizCountdown != null) {
            mQuizCountdown.cancel();
            mQuizCountdown = null;
        }
        mTime = mDefaultTime;
        invalidate();
    }

    /**
     * Rebuilds the timer with the longer count. The new timer starts only if the clock was
     * running, and a paused or stopped clock keeps its flags. Example: 5 seconds left plus 3 gives
     * an 8 second timer.
     */
    public void addSeconds(Integer sec) {
        if (mQuizCountdown != null) {
            mQuizCountdown.cancel();
            mQuizCountdown = null;
        }

        mTime += sec;
        mQuizCountdown = new QuizCountdownTimer(mTime);

        if (mStarted) {
            mQuizCountdown.start();
            mPaused = false;
        }
    }

    /**
     * Mirror of addSeconds. mTime may go below zero, and updateTime then shows it as 0.
     */
    public void subtractSeconds(Integer sec) {
        if (mQuizCountdown != null) {
            mQuizCountdown.cancel();
            mQuizCountdown = null;
        }

        mTime -= sec;
        mQuizCountdown = new QuizCountdownTimer(mTime);

        if (mStarted) {
            mQuizCountdown.start();
            mPaused = false;
        }
    }

    /**
     * Sets the count to sec and rebuilds the timer, starting it only if the clock was running.
     * mPaused is cleared in both branches, and the face is redrawn at once.
     */
    public void setTime(long sec) {
        if (mQuizCountdown != null) {
            mQuizCountdown.cancel();
            mQuizCountdown = null;
        }

        mTime = sec;
        mQuizCountdown = new QuizCountdownTimer(mTime);

        if (mStarted) {
            mQuizCountdown.start();
            mPaused = false;
        } else {
            mStarted = false;
            mPaused = false;
        }

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero width or height keeps the previous bitmap, so the listener may receive the older
        // or null bitmap and canvas.
        if (w > 0 && h > 0) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        if (mCallback != null) {
            mCallback.onSizeChanged(mBitmap, mCanvas, w, h, oldw, oldh);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // super.onMeasure sets the measured size again, and drawing uses that final size.
        elementWidth = MeasureSpec.getSize(widthMeasureSpec);
        elementHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(elementWidth, elementHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        elementWidth = getMeasuredWidth();
        elementHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The listener draws first, so the face from updateTime and the dots from drawClock are
        // painted over it.
        if (mCallback != null) {
            mCallback.onTimerDraw(canvas);
        }

        updateTime(canvas);
        drawClock(canvas);
    }

    public void onClick(View v) {
        if (mCallback != null) mCallback.onTimerClick(v);
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (mCallback != null) mCallback.onTimerTouch(v, event);

        // Returning false leaves the event to the button's own handling, so clicks still reach
        // onClick.
        return false;
    }

    /**
     * A clock that was never started is not paused, so toggling it calls pauseTime rather than
     * starting it.
     */
    public void togglePause() {
        if (mPaused)
            startTime();
        else
            pauseTime();
    }

    public void onDestroy() {
        stopTime();
        if (mQuizCountdown != null) {
            mQuizCountdown.bCancelled = true;
            mQuizCountdown.cancel();
            mQuizCountdown = null;
        }
        mPaused = false;
        mStarted = false;
    }

    private void stopTime() {
    }

    /**
     * onPause pauses only a running clock. onResume resumes whenever mPaused is set, which also
     * covers a pause made through pauseTime or togglePause.
     */
    public void onResume() {
        if (mPaused) startTime();
    }

    public void onPause() {
        if (mStarted) pauseTime();
    }

    /**
     * The dot diameter is 8% of the width. The point (x, y) is rotated by degrees around the
     * view's center and cut to whole pixels. Example: width 200 gives a 16 px dot drawn with
     * radius 8.
     */
    public void drawClockPoint(Canvas canvas, float degrees,
                               float x, float y, int color) {

        Paint clockCircle = new Paint();
        clockCircle.setColor(color);
        clockCircle.setAntiAlias(true);

        float clockCircleWidth = (float) (0.08 * elementWidth);
        Rect rect = new Rect(0, 0, this.elementWidth, this.elementHeight);

        // Rotating stuff...
        Matrix transform = new Matrix();
        transform.setRotate(degrees, rect.exactCenterX(), rect.exactCenterY());
        float[] pts = {x, y};

        transform.mapPoints(pts);
        Point newPoint = new Point((int) pts[0], (int) pts[1]);

        canvas.drawCircle(newPoint.x, newPoint.y,
                clockCircleWidth / 2, clockCircle);
    }

    private void drawClock(Canvas canvas) {
        int lightGreen = 0xFF78FF19;
        int lightYellow = 0xFFFFFB19;
        int orange = 0xFFFFB119;
        int darkRed = 0xFFFF3819;
        int notSet = 0x66000000;
        // Inset from the edge for each dot's center: the dot diameter plus half the border.
        // Example: width 200 and border 10 give 16 + 5 = 21 px.
        float clockCircleWidth = (float) (0.08 * elementWidth);
        clockCircleWidth += elementBorder / 2;

        // Dot k lights when 16 - mTime > k, counted against the fixed 16 rather than mDefaultTime.
        // Each dot is an edge midpoint rotated by 0, 45, 112 or 157 degrees. Example: mTime = 10
        // lights dots 0 to 5 (four green, two yellow) and leaves ten translucent, while mTime = 0
        // lights all sixteen.
        drawClockPoint(canvas, 0, this.elementWidth / 2, clockCircleWidth,
                (16 - mTime > 0 ? lightGreen : notSet));
        drawClockPoint(canvas, 112, clockCircleWidth, this.elementHeight / 2,
                (16 - mTime > 1 ? lightGreen : notSet));
        drawClockPoint(canvas, 45, this.elementWidth / 2, clockCircleWidth,
                (16 - mTime > 2 ? lightGreen : notSet));
        drawClockPoint(canvas, 157, clockCircleWidth, this.elementHeight / 2,
                (16 - mTime > 3 ? lightGreen : notSet));

        drawClockPoint(canvas, 0, this.elementWidth - clockCircleWidth,
                this.elementHeight / 2, (16 - mTime > 4 ? lightYellow : notSet));
        drawClockPoint(canvas, 112, this.elementWidth / 2, clockCircleWidth,
                (16 - mTime > 5 ? lightYellow : notSet));
        drawClockPoint(canvas, 45, this.elementWidth - clockCircleWidth,
                this.elementHeight / 2, (16 - mTime > 6 ? lightYellow : notSet));
        drawClockPoint(canvas, 157, this.elementWidth / 2, clockCircleWidth,
                (16 - mTime > 7 ? lightYellow : notSet));

        drawClockPoint(canvas, 0, this.elementWidth / 2,
                this.elementHeight - clockCircleWidth, (16 - mTime > 8 ? orange
                        : notSet));
        drawClockPoint(canvas, 112, this.elementWidth - clockCircleWidth,
                this.elementHeight / 2, (16 - mTime > 9 ? orange : notSet));
        drawClockPoint(canvas, 45, this.elementWidth / 2,
                this.elementHeight - clockCircleWidth, (16 - mTime > 10 ? orange
                        : notSet));
        drawClockPoint(canvas, 157, this.elementWidth - clockCircleWidth,
                this.elementHeight / 2, (16 - mTime > 11 ? orange : notSet));

        drawClockPoint(canvas, 0, clockCircleWidth, this.elementHeight / 2,
                (16 - mTime > 12 ? darkRed : notSet));
        drawClockPoint(canvas, 112, this.elementWidth / 2,
                this.elementHeight - clockCircleWidth,
                (16 - mTime > 13 ? darkRed : notSet));
        drawClockPoint(canvas, 45, clockCircleWidth, this.elementHeight / 2, (16
                - mTime > 14 ? darkRed : notSet));
        drawClockPoint(canvas, 157, this.elementWidth / 2,
                this.elementHeight - clockCircleWidth,
                (16 - mTime > 15 ? darkRed : notSet));
    }

    /**
     * This draws the background circle and the number in the center.
     *
     * @param canvas
     */
    private void updateTime(Canvas canvas) {
        // A null canvas is skipped, which covers timer callbacks that arrive before onSizeChanged
        // has made mCanvas.
        if (canvas != null) {
            // Digits are 38% of the width, cut to whole pixels: width 200 gives size 76.
            float fontSize = (int) (0.38 * this.elementWidth);
            int bgColor = Color.WHITE;

            Paint textPaint = new Paint();

            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(fontSize);

            if (mClockFont != null) textPaint.setTypeface(mClockFont);

            //////////////////////////////////////
            // Draw the background circle...
            Paint bgPaint = new Paint();
            bgPaint.setColor(bgColor);
            bgPaint.setAntiAlias(true);
            // Draws an outer disc of radius w/2 in the page colour, then a white disc of radius (w
            // - border)/2 on top, leaving a ring border/2 wide. Example: width 200 and border 10
            // give radii 100 and 95.
            canvas.drawCircle(elementWidth / 2,
                    elementHeight / 2,
                    elementWidth / 2,
                    borderPaint);

            canvas.drawCircle((elementWidth / 2),
                    (elementHeight / 2),
                    ((elementWidth - elementBorder) / 2),
                    bgPaint);
            /////////////////////////////////////

            String time = String.valueOf(mTime >= 0 ? mTime : 0);

            Rect textBounds = new Rect();
            textPaint.getTextBounds(time, 0, time.length(), textBounds);

            // Text is centered on the canvas size, not on elementWidth. Ascent is negative, so
            // subtracting half of descent + ascent moves the baseline down by half the glyph
            // height and centers the digits vertically.
            float x = (canvas.getWidth() / 2);
            float y = (canvas.getHeight() / 2)
                    - (textPaint.descent() + textPaint.ascent()) / 2;

            canvas.drawText(time, x, y, textPaint);
        }
    }


    /**
     * A CountDownTimer that runs sec seconds plus 200 ms and ticks once a second, for example
     * 16200 ms for 16 seconds. Its callbacks change and redraw the enclosing view's count.
     */
    public class QuizCountdownTimer extends CountDownTimer {

        public boolean bCancelled = false;

        public QuizCountdownTimer(long sec) {
            super((sec * 1000)
                            + 200,            // 200 milliseconds extra margin
                    1000);                // tick 1 second

            // Building a timer resets the shown count to its start, even before start() is called.
            mTime = sec;
        }

        /**
         * Sends a final tick of 0 before onTimerEnded, and leaves mPaused untouched.
         */
        public void onFinish() {
            mStarted = false;
            updateTime(mCanvas);
            invalidate();

            if (mCallback != null) {
                mCallback.onTimerTick(0);
                mCallback.onTimerEnded();
            }
        }

        public void onTick(long millisUntilFinished) {
            // The guard keeps the count from dropping below zero. Each tick removes one second
            // from mTime, whatever millisUntilFinished says.
            if (mTime > 0) {
                mTime--;

                if (mCallback != null) mCallback.onTimerTick(mTime);
                updateTime(mCanvas);
                invalidate();
            }
        }
    }
}
