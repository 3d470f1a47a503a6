/*
 * Animates a ZoomageView's image matrix by adding each delta, scaled by the animator's current
 * value, to the start matrix's translation and scale entries. Each frame rebuilds from
 * startMatrix, so changes never pile up across frames.
 */
package app.zoom.animation;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.jsibbold.zoomage.ZoomageView;

public class ZoomMatrixAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final ZoomageView zoomView;
    public final Matrix startMatrix;
    public final Matrix workMatrix;
    public final float matrixValues[];
    public final float translateXDelta;
    public final float translateYDelta;
    public final float scaleXDelta;
    public final float scaleYDelta;

    public ZoomMatrixAnimator(ZoomageView zoomageView, Matrix startMatrix, float translateXDelta, float translateYDelta, float scaleXDelta, float scaleYDelta) {
        this.zoomView = zoomageView;
        this.startMatrix = startMatrix;
        this.translateXDelta = translateXDelta;
        this.translateYDelta = translateYDelta;
        this.scaleXDelta = scaleXDelta;
        this.scaleYDelta = scaleYDelta;
        workMatrix = new Matrix(zoomView.getImageMatrix());
        matrixValues = new float[9];
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs a float animator, such as one from ValueAnimator.ofFloat; any other kind
        // throws ClassCastException here. Example: value 0.5, scaleXDelta 1 and start scale 2 give
        // an x scale of 2.5.
        float animatedValue = (float) valueAnimator.getAnimatedValue();
        workMatrix.set(startMatrix);
        workMatrix.getValues(matrixValues);
        // entries 2/5 are the x/y translation, 0/4 the x/y scale
        matrixValues[2] += translateXDelta * animatedValue;
        matrixValues[5] += translateYDelta * animatedValue;
        matrixValues[0] += scaleXDelta * animatedValue;
        matrixValues[4] += scaleYDelta * animatedValue;
        workMatrix.setValues(matrixValues);
        zoomView.setImageMatrix(workMatrix);
    }
}
