/*
 * Robolectric test of ZoomMatrixAnimator used as an animator update listener. At fraction 0 the
 * view's image matrix must equal the start matrix. After the animation ends it must equal the
 * start moved by the four given deltas.
 */
package app.zoom.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.jsibbold.zoomage.ZoomageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomMatrixAnimatorTest {

    /**
     * Copies the nine matrix entries in row-major order (scaleX, skewX, transX, skewY, scaleY,
     * transY, then the perspective row) so whole matrices can be compared as arrays.
     */
    static float[] values(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v;
    }

    @Test
    public void animatorMovesImageMatrixFromStartByDeltas() {
        ZoomageView view = new ZoomageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // MATRIX scale type makes getImageMatrix report the matrix the listener sets instead of
        // one computed from a fit mode.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.layout(0, 0, 100, 100);
        Matrix start = new Matrix();
        start.setScale(2, 2);
        start.postTranslate(5, 5);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        animator.addUpdateListener(new ZoomMatrixAnimator(view, start, 10, 20, 1, 3));
        animator.setCurrentFraction(0);
        assertArrayEquals(values(start), values(view.getImageMatrix()), 0.001f);
        animator.start();
        // Idling the main looper for the full 200 ms duration runs the animation frames to the
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The start has scale 2 and translation 5,5. The end has scale 3 and 5 and translation 15
        // and 25, so the arguments act as x and y translation deltas (10, 20), then x and y scale
        // deltas (1, 3).
        assertArrayEquals(new float[] {3, 0, 15, 0, 5, 25, 0, 0, 1}, values(view.getImageMatrix()), 0.001f);
    }
}
