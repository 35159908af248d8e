/*
 * Sizes an image view from its width alone and clips every draw, background included, to a rounded
 * rectangle.
 */
package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * A thumbnail: as high as aspectRatio times its width (square at 0), clipped to corners of
 * cornerRadius pixels.
 */
public class ProgressPreviewView extends ImageView {
    public float cornerRadius;
    public float aspectRatio;
    private final Path clip = new Path();

    public ProgressPreviewView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored: width 300 with aspectRatio 1.5 measures 300 by 450;
        // at 0 it is 300 by 300.
        int height = aspectRatio == 0 ? width : (int) (width * aspectRatio);
        setMeasuredDimension(width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt on each draw, so changes of size or radius show at once.
        clip.reset();
        clip.addRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restore();
    }
}
