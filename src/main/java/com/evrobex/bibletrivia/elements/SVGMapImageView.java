/*
 * The map art is parsed once into a static SVG by loadMap, and onSizeChanged turns the view size
 * into one scale and two offsets. onDraw applies that transform so the art, footsteps and markers
 * are all drawn in map units, and onTouchEvent inverts the same transform to find the tapped
 * marker. Because the constructor empties the static lists, addPlace and addFootstep only count
 * when called after the view is built.
 */
package com.evrobex.bibletrivia.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.evrobex.bibletrivia.interfaces.PlaceListener;
import com.evrobex.bibletrivia.models.Place;
import com.evrobex.bibletrivia.utils.Resource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Quest map: the map art (assets/map.svg, MAP_WIDTH x MAP_HEIGHT units) fitted and centred in the
 * view, with footstep dots and place markers in map units on top. Markers and footsteps are
 * collected statically and cleared when a new map view is built.
 */
public class SVGMapImageView extends ImageView {

    /**
     * Map units: marker, footstep and touch coordinates are all expressed in this 800 x 600 space.
     */
    public static final float MAP_WIDTH = 800;
    public static final float MAP_HEIGHT = 600;

    /**
     * Static, so the parsed art outlives any one view until destroyMap clears it.
     */
    private static SVG mMap;
    /**
     * Copy-on-write lists never throw ConcurrentModificationException, so markers can be added
     * while onDraw or onTouchEvent iterate over them.
     */
    private static final List<PlaceMarker> mPlaces = new CopyOnWriteArrayList<PlaceMarker>();
    private static final List<Footstep> mFootsteps = new CopyOnWriteArrayList<Footstep>();

    /**
     * Compared by reference in drawMarker to decide which marker gets the highlight.
     */
    private Place mPlace;
    /**
     * Identity transform until the first onSizeChanged.
     */
    private float mScale = 1;
    private float mOffsetX = 0;
    private float mOffsetY = 0;
    private Paint mPaint;
    private Paint mTextPaint;
    private Paint mHaloPaint;

    /**
     * A place on the map. index is 1-based, in the order the places were added.
     */
    public static class PlaceMarker {
        public Place place;
        public String name;
        public String label;
        public float x;
        public float y;
        public String mode;
        public int size;
        public String align;
        public int index;
        public PlaceListener listener;
    }

    private static class Footstep {
        PointF point;
        int color;
    }

    public SVGMapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each map screen builds its view before its markers are added
        mPlaces.clear();
        mFootsteps.clear();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(0xFF3E2723);
        mTextPaint.setTextSize(18);
        mTextPaint.setFakeBoldText(true);
        // A copy of the label paint stroked 4 units wide in white; drawn under the label, it
        // outlines the text.
        mHaloPaint = new Paint(mTextPaint);
        mHaloPaint.setColor(Color.WHITE);
        mHaloPaint.setStyle(Paint.Style.STROKE);
        mHaloPaint.setStrokeWidth(4);
    }

    public static void loadMap() {
        // Parses only once. If parsing fails, mMap stays null, onDraw skips the art, and the next
        // loadMap tries again.
        if (mMap != null) return;
        try {
            mMap = SVG.getFromString(Resource.getInstance().readHTML("map.svg"));
        } catch (SVGParseException e) {
            Log.e("SVGMapImageView", "map.svg", e);
        }
    }

    public static void destroyMap() {
        mMap = null;
    }

    public static void addPlace(Place place, String name, String label, float x, float y, String mode, int size, String icon, String align, PlaceListener listener) {
        PlaceMarker marker = new PlaceMarker();
        marker.place = place;
        marker.name = name;
        marker.label = label;
        marker.x = x;
        marker.y = y;
        marker.mode = mode;
        marker.size = size;
        marker.align = align;
        marker.listener = listener;
        // Numbering starts at 1 and restarts whenever the constructor clears the list.
        marker.index = mPlaces.size() + 1;
        mPlaces.add(marker);
    }

    public static void addFootstep(PointF point, int color) {
        Footstep footstep = new Footstep();
        footstep.point = point;
        footstep.color = color;
        mFootsteps.add(footstep);
    }

    public void setPlace(Place place) {
        mPlace = place;
        invalidate();
    }

    /**
     * The map may have been dropped (destroyMap) since loading; it is read again here.
     */
    public void start() {
        loadMap();
        invalidate();
    }

    public void resume() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The map is fitted without distortion: a 1200 x 600 view gives scale min(1.5, 1.0) = 1.0,
        // offsetX (1200 - 800) / 2 = 200, and offsetY 0.
        mScale = Math.min(w / MAP_WIDTH, h / MAP_HEIGHT);
        mOffsetX = (w - MAP_WIDTH * mScale) / 2;
        mOffsetY = (h - MAP_HEIGHT * mScale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Translate then scale, so map point (x, y) lands at (offsetX + x * scale, offsetY + y *
        // scale) in the view.
        canvas.translate(mOffsetX, mOffsetY);
        canvas.scale(mScale, mScale);

        // With no map loaded, only the footsteps and markers appear.
        if (mMap != null) mMap.renderToCanvas(canvas, new RectF(0, 0, MAP_WIDTH, MAP_HEIGHT));

        mPaint.setStyle(Paint.Style.FILL);
        // Footsteps are drawn before the markers so markers cover them; each dot has a radius of 4
        // map units.
        for (Footstep footstep : mFootsteps) {
            mPaint.setColor(footstep.color);
            canvas.drawCircle(footstep.point.x, footstep.point.y, 4, mPaint);
        }

        for (PlaceMarker marker : mPlaces) {
            drawMarker(canvas, marker);
        }

        canvas.restore();
    }

    private void drawMarker(Canvas canvas, PlaceMarker marker) {
        int fill;
        // Any mode other than COMPLETED or OPEN is drawn grey.
        switch (marker.mode) {
            case "COMPLETED":
                fill = 0xFF0B4D27;
                break;
            case "OPEN":
                fill = 0xFFE8A317;
                break;
            default:
                fill = 0xFF8A8A8A;
                break;
        }

        // The selected marker gets a translucent ring of 1.6 times its radius, drawn first so it
        // sits behind the marker.
        if (mPlace != null && marker.place == mPlace) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x66E8A317);
            canvas.drawCircle(marker.x, marker.y, marker.size * 1.6f, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(fill);
        canvas.drawCircle(marker.x, marker.y, marker.size, mPaint);
        // Leaves mPaint white, so the index number drawn next is white too.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(marker.x, marker.y, marker.size, mPaint);

        String number = String.valueOf(marker.index);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(marker.size);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The text size equals the radius and the baseline is lowered by a third of it to roughly
        // centre the digits: size 12 at y 100 puts the baseline at 104.
        canvas.drawText(number, marker.x, marker.y + marker.size / 3f, mPaint);

        // gap is the radius plus 6. For size 12 at y 100: top puts the baseline at 88, any other
        // align than left, right or top puts it at 100 + 18 + 18 = 136, and left and right keep
        // 100 + 6 = 106.
        float gap = marker.size + 6;
        float textX = marker.x;
        float textY = marker.y + mTextPaint.getTextSize() / 3;
        Paint.Align textAlign = Paint.Align.CENTER;
        switch (marker.align) {
            case "left":
                textX = marker.x - gap;
                textAlign = Paint.Align.RIGHT;
                break;
            case "right":
                textX = marker.x + gap;
                textAlign = Paint.Align.LEFT;
                break;
            case "top":
                textY = marker.y - gap;
                break;
            default:
                textY = marker.y + gap + mTextPaint.getTextSize();
                break;
        }
        // Both paints need the same alignment so the halo lines up under the label.
        mTextPaint.setTextAlign(textAlign);
        mHaloPaint.setTextAlign(textAlign);
        canvas.drawText(marker.label, textX, textY, mHaloPaint);
        canvas.drawText(marker.label, textX, textY, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so the view keeps receiving the gesture, but only the finger
        // lift acts on it.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;

        // Inverse of the onDraw transform: with scale 1 and offsetX 200, a tap at view x 300 is
        // map x 100.
        float x = (event.getX() - mOffsetX) / mScale;
        float y = (event.getY() - mOffsetY) / mScale;

        // The last marker added is drawn on top, so it is hit first
        for (int i = mPlaces.size() - 1; i >= 0; i--) {
            PlaceMarker marker = mPlaces.get(i);
            // A hit is within the radius plus 8 map units, compared squared to avoid sqrt: size 12
            // gives reach 20, and a tap at dx 12, dy 16 gives 400 <= 400, so it is a hit.
            float reach = marker.size + 8;
            float dx = x - marker.x;
            float dy = y - marker.y;
            if (dx * dx + dy * dy <= reach * reach) {
                // Only the first hit gets its listener called.
                marker.listener.onClick(marker);
                break;
            }
        }
        return true;
    }
}
