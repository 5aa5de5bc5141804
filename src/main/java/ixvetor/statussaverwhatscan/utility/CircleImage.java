/*
 * Clips every draw to a circle centred in the view before the image view draws, so whatever falls
 * outside the circle is never painted.
 */
package ixvetor.statussaverwhatscan.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that shows its image cut to the largest circle that fits in it.
 */
public class CircleImage extends AppCompatImageView {

    /**
     * One Path is kept and reset on each draw, so onDraw allocates nothing.
     */
    private final Path circle = new Path();

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // For a 200x100 view the circle is centred at (100, 50) with radius min(200, 100)/2 = 50.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip must be set before super.onDraw; drawn afterwards, the image would not be cut.
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
