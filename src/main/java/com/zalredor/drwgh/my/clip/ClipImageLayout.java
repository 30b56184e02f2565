/*
 * Draws a bitmap through one Matrix that drags and pinches update, then dims everything outside a
 * centred square frame. The frame is recomputed on each size change, and both setBitmap and a
 * resize reset the matrix so the image covers the frame. clip() renders the bitmap through that
 * same matrix, so the output matches what the user sees inside the frame.
 */
package com.zalredor.drwgh.my.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows an image that can be moved and pinch-zoomed under a square frame; clip() returns the
 * part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    private final ImageView mImageView;
    private final Matrix mMatrix = new Matrix();
    private final Rect mFrame = new Rect();
    private final Paint mPaint = new Paint();
    private final ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    private float mLastX, mLastY;
    private int mPointers;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        // MATRIX scale type makes the ImageView draw through the matrix given to setImageMatrix,
        // which every gesture updates.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                // Scaling about the focus point keeps the spot between the fingers fixed while
                // zooming.
                mMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                mImageView.setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        fit();
    }

    /** The square under the frame; safe off the UI thread. */
    Bitmap clip() {
        Bitmap out = Bitmap.createBitmap(mFrame.width(), mFrame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Shifting the canvas by the frame's top-left corner maps view coordinates inside the
        // frame onto 0,0 of the output.
        canvas.translate(-mFrame.left, -mFrame.top);
        canvas.drawBitmap(mBitmap, mMatrix, null);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Side is the smaller dimension less 40dp; e.g. 1080x1920 px at density 3 gives 1080 - 120
        // = 960, a frame from (60,480) to (1020,1440).
        int side = Math.min(w, h) - (int) (40 * getResources().getDisplayMetrics().density);
        mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fit();
    }

    /** Scales the image to cover the frame, centred. */
    private void fit() {
        if (mBitmap == null || mFrame.isEmpty()) {
            return;
        }
        // The larger ratio makes both sides reach the frame; e.g. a 2000x1000 bitmap and a 960
        // frame give max(0.48, 0.96) = 0.96, so 1920x960.
        float scale = Math.max((float) mFrame.width() / mBitmap.getWidth(), (float) mFrame.height() / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        // Centres the scaled image: with the example above, 540 - 1920 / 2 = -420 on x, so it
        // overflows the frame equally on both sides.
        mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2, mFrame.centerY() - mBitmap.getHeight() * scale / 2);
        mImageView.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Average of the pointers, so lifting or adding a finger does not make the image jump.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When the finger count changes or a gesture starts, only the reference point is reset, so
        // the next move is measured from the new average.
        if (count != mPointers || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPointers = count;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            mImageView.setImageMatrix(mMatrix);
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        // DIFFERENCE leaves the frame out of the clip so the translucent black covers only the
        // outside; restore drops the clip before the white border is drawn.
        canvas.clipRect(mFrame, Region.Op.DIFFERENCE);
        canvas.drawColor(0xaa000000);
        canvas.restore();
        canvas.drawRect(mFrame, mPaint);
    }
}
