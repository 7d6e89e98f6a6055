/*
 * Replacement for the pinchtozoom library: pinch-zoom and pan of an ImageView through its image matrix.
 */
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ImageMatrixTouchHandler implements View.OnTouchListener {
    private final Context context;
    private ScaleGestureDetector scaleDetector;
    private ImageView imageView;
    private final Matrix matrix = new Matrix();
    private float lastX, lastY;

    public ImageMatrixTouchHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!(view instanceof ImageView)) return false;
        if (imageView != view) {
            imageView = (ImageView) view;
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            matrix.set(imageView.getImageMatrix());
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        imageView.setImageMatrix(matrix);
        return true;
    }
}
