/*
 * Adapter that shows the picker fragment's URI list as a grid of image previews, or a single text
 * item while the list is empty. getItemViewType returns -1 for that text item and otherwise the
 * position itself. onCreateViewHolder uses that value to tell the two kinds apart, and
 * onBindViewHolder reads it back to choose how to fill the view. Preview shape comes from the
 * default shared preferences, read each time a view is created.
 */
package app.wallpaper;

import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import app.ui.DialogClickListener;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import views.ProgressPreviewView;

import yuh.yuh.dailywally.R;
import yuh.yuh.dailywally.Strings;

import yuh.yuh.dw.widget.MontserratTextView;

public final class ImageGridAdapter extends RecyclerView.Adapter {
    public final ImagePickerFragment fragment;

    public ImageGridAdapter(ImagePickerFragment imagePickerFragment) {
        this.fragment = imagePickerFragment;
    }

    @Override
    public int getItemCount() {
        int size = this.fragment.uris.size();
        // An empty list still yields one item, the message view, rather than an empty grid.
        return size == 0 ? 1 : size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        ImagePickerFragment imagePickerFragment = this.fragment;
        if (viewType == -1) {
            int width = (imagePickerFragment.recyclerView.getWidth() - imagePickerFragment.recyclerView.getPaddingLeft()) - imagePickerFragment.recyclerView.getPaddingRight();
            int itemWidth = (int) (320.0f * density);
            ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(itemWidth, -2);
            // Centres a 320 dp wide text in the list's inner width: e.g. width 1080 px at density
            // 3 gives itemWidth 960 and a margin of 60 on each side.
            int margin = (width - itemWidth) / 2;
            // The same 40 dp value is used for both the top and the bottom margin.
            int verticalMargin = params.bottomMargin = (int) (density * 40.0f);
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.topMargin = verticalMargin;
            MontserratTextView montserratTextView = new MontserratTextView(context);
            montserratTextView.setLayoutParams(params);
            view = montserratTextView;
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0);
            float aspectRatio;
            // Pref "A4" equal to 0 gives aspect ratio 0; otherwise the ratio is the screen's real
            // height over its width, e.g. 2400 / 1080 ≈ 2.22.
            if (sharedPreferences.getInt("A4", 0) == 0) {
                aspectRatio = 0.0f;
            } else {
                Activity hostActivity = imagePickerFragment.getActivity();
                // Activity.getDisplay exists only from API 30, so older versions go through the
                // WindowManager's default display.
                Display defaultDisplay = Build.VERSION.SDK_INT > 29 ? hostActivity.getDisplay() : hostActivity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getRealSize(point);
                aspectRatio = (float) point.y / point.x;
            }
            ProgressPreviewView progressPreviewView = new ProgressPreviewView(context);
            progressPreviewView.cornerRadius = 0.0f;
            progressPreviewView.aspectRatio = 1.0f;
            // The corner radius in pixels is pref "A5" (default SettingsFragment.DEFAULT_CORNERS)
            // times 8 dp, e.g. 2 × 8 × 3.0 density = 48.
            progressPreviewView.cornerRadius = sharedPreferences.getInt("A5", SettingsFragment.DEFAULT_CORNERS) * 8 * density;
            progressPreviewView.aspectRatio = aspectRatio;
            view = progressPreviewView;
        }
        // Both view kinds share the plain ImageViewHolder; the view type alone decides how the
        // view is filled later.
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return this.fragment.uris.size() == 0 ? -1 : position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        View view = holder.itemView;
        // The cast below relies on ProgressPreviewView being an ImageView, because previews are
        // the only non-text views this adapter creates.
        if (viewType != -1) {
            ImageView imageView = (ImageView) view;
            CircularProgressDrawable spinnerDrawable = new CircularProgressDrawable(imageView.getContext());
            spinnerDrawable.setCenterRadius(24.0f);
            spinnerDrawable.invalidateSelf();
            spinnerDrawable.setStrokeWidth(8.0f);
            spinnerDrawable.invalidateSelf();
            spinnerDrawable.start();
            Context context = imageView.getContext();
            ColorDrawable colorPlaceholderDrawable = new ColorDrawable();
            TypedArray attributes = context.obtainStyledAttributes(new int[]{R.attr.placeholderColor});
            int color = attributes.getColor(0, -256);
            attributes.recycle();
            colorPlaceholderDrawable.setColor(color);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Uri uri = (Uri) this.fragment.uris.get(position);
            // The placeholder draws the theme's placeholderColor with the spinner on top until
            // Glide delivers the image.
            Drawable[] layers = {colorPlaceholderDrawable, spinnerDrawable};
            Glide.with(imageView).load(uri).placeholder(new LayerDrawable(layers)).into(imageView);
            // Clicks go to a DialogClickListener built with this position, 1 and the adapter.
            imageView.setOnClickListener(new DialogClickListener(position, 1, this));
            imageView.setOnLongClickListener(new NoOpLongClickListener());
            return;
        }
        TextView textView = (TextView) view;
        textView.setGravity(1);
        textView.setTextSize(18.0f);
        JSONObject strings = Strings.current;
        // When Strings.current is null the text is empty.
        textView.setText(strings != null ? Html.fromHtml(strings.optString("ma19", ""), 0) : "");
    }
}
