/*
 * Pinch zoom and drag for an ImageView, all kept in one Matrix that holds fit, zoom and offset
 * together. fitImage rebuilds the fitted picture when the drawable or the view size changes. The
 * scale listener and the drag code post their changes onto that matrix, and fixTranslation clamps
 * the result after each one. mScale tracks the zoom above the fit, so it is reset wherever
 * fitImage runs.
 */
package com.PelbeRa.GTV.customcontrolls;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed with two fingers (1x to 4x) and moved while zoomed.
 * The picture is fitted and centred at 1x; resetZoom() (or reset()) returns to that. A tap
 * without a move is a click.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final PointF mLast = new PointF();
    private final PointF mStart = new PointF();
    private ScaleGestureDetector mScaleDetector;
    /**
     * Zoom relative to the fitted picture, kept between MIN_SCALE and MAX_SCALE; the matrix also
     * holds the fit scale, so this is not the matrix's own scale value.
     */
    private float mScale = MIN_SCALE;
    /**
     * True once the gesture has pinched or travelled past the touch slop; ACTION_UP then does not
     * count it as a click.
     */
    private boolean mMoved;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The wanted total zoom is clamped, and the step is then worked out again from it:
                // at mScale 3.5 and a detector factor of 1.5, target is min(4, 5.25) = 4 and the
                // factor applied becomes 4 / 3.5, about 1.143.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
                factor = target / mScale;
                mScale = target;
                // Scaling about the focus point keeps the spot between the fingers still on
                // screen.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(mMatrix);
                mMoved = true;
                return true;
            }
        });
    }

    /**
     * Back to the fitted, centred picture.
     */
    public void resetZoom() {
        mScale = MIN_SCALE;
        fitImage();
    }

    public void reset() {
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mMatrix == null) {
            // Called from ImageView's constructor, before this view's fields are set
            return;
        }
        mScale = MIN_SCALE;
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change drops the zoom and refits, since the old matrix was worked out for the
        // old size.
        mScale = MIN_SCALE;
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        mMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales by the smaller ratio and centres: a 2000x1000 picture in a 1000x1000
            // view is scaled by 0.5 to 1000x500 and moved down 250.
            mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps a zoomed picture over the view: no empty border is shown where the picture is larger
     * than the view, and a smaller side stays centred.
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float dx = correction(rect.left, rect.right, getWidth());
        float dy = correction(rect.top, rect.bottom, getHeight());
        mMatrix.postTranslate(dx, dy);
    }

    private static float correction(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            // A span that fits is centred: size 1000 and span 100..700 (length 600) give 200 - 100
            // = 100, moving it to 200..800.
            return (size - length) / 2f - start;
        }
        // A larger span must cover the view: start 50 gives -50 so its edge meets 0; with size
        // 1000 and span -1100..900, end < size gives 100, so the span ends at 1000.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        PointF current = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(current);
                mStart.set(current);
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is skipped during a pinch and at 1x, where fixTranslation would centre
                // the picture back anyway.
                if (!mScaleDetector.isInProgress() && mScale > MIN_SCALE) {
                    mMatrix.postTranslate(current.x - mLast.x, current.y - mLast.y);
                    fixTranslation();
                    setImageMatrix(mMatrix);
                }
                // The slop is measured on each axis from the down position, not from the last one:
                // with a slop of 16 px, a finger drifting 10 px still ends as a tap.
                if (Math.abs(current.x - mStart.x) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || Math.abs(current.y - mStart.y) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mMoved = true;
                }
                mLast.set(current);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mLast.set(current);
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
