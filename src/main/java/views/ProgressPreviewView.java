package views;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * A thumbnail: as high as aspectRatio times its width (square at 0), clipped to corners of
 * cornerRadius pixels.
 */
public class ProgressPreviewView extends ImageView {
    public float cornerRadius;
    public float aspectRatio;

    public ProgressPreviewView(Context context) {
        super(context);
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = aspectRatio == 0 ? width : (int) (width * aspectRatio);
        setMeasuredDimension(width, height);
    }
}
