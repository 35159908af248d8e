package app.wallpaper;

import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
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

import com.bumptech.glide.n_2;

import collection.CompactMap;

import org.json.JSONObject;

import yuh.yuh.dailywally.BaseActivity;
import app.ui.DialogClickListener;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import request.BaseOptions;

import retriever.ManagerRetriever;

import target.ImageTarget;

import transform.CenterCropTransform;
import transform.CenterInsideTransform;
import transform.DownscaleMode;
import transform.FitCenterTransform;

import util.Checks;
import util.ThreadUtil;

import views.ProgressPreviewView;

import yuh.yuh.dw.widget.MontserratTextView;

/**
 * Grid over fragment.uris. An empty list shows a single text item instead.
 */
public final class ImageGridAdapter extends RecyclerView.Adapter {
    public final ImagePickerFragment fragment;

    public ImageGridAdapter(ImagePickerFragment imagePickerFragment) {
        this.fragment = imagePickerFragment;
    }

    @Override
    public int getItemCount() {
        int size = this.fragment.uris.size();
        // One item is kept for the empty-state message.
        return size == 0 ? 1 : size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float f = displayMetrics.density;
        ImagePickerFragment imagePickerFragment = this.fragment;
        if (viewType == -1) {
            // Width inside the padding, used to center the fixed-width message.
            int width = (imagePickerFragment.recyclerView.getWidth() - imagePickerFragment.recyclerView.getPaddingLeft()) - imagePickerFragment.recyclerView.getPaddingRight();
            // 320 dp in px. At density 2.75 that is 880 px, leaving 100 px of side margin each in
            // 1080 px.
            int itemWidth = (int) (320.0f * f);
            ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(itemWidth, -2);
            // Negative when the list is narrower than the message width.
            int i = (width - itemWidth) / 2;
            // 40 dp above and below the message.
            int verticalMargin = params.bottomMargin = (int) (f * 40.0f);
            params.leftMargin = i;
            params.rightMargin = i;
            params.topMargin = verticalMargin;
            MontserratTextView montserratTextView = new MontserratTextView(context);
            montserratTextView.setLayoutParams(params);
            String.valueOf(imagePickerFragment.recyclerView.getWidth());
            String.valueOf(displayMetrics.widthPixels / displayMetrics.density);
            view = montserratTextView;
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0);
            float f2;
            // A4 of 0 gives an aspect ratio of 0. Otherwise height over width, e.g. 2400/1080 ≈
            // 2.22.
            if (sharedPreferences.getInt("A4", 0) == 0) {
                f2 = 0.0f;
            } else {
                Activity hostActivity = imagePickerFragment.getActivity();
                // Activity.getDisplay() exists only from API 30; older versions go through the
                // WindowManager.
                Display defaultDisplay = Build.VERSION.SDK_INT > 29 ? hostActivity.getDisplay() : hostActivity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                // The real size includes areas covered by system bars. In landscape the ratio
                // drops below 1.
                defaultDisplay.getRealSize(point);
                f2 = (float) point.y / point.x;
            }
            ProgressPreviewView progressPreviewView = new ProgressPreviewView(context);
            progressPreviewView.cornerRadius = 0.0f;
            progressPreviewView.aspectRatio = 1.0f;
            // A5 counts steps of 8 dp: a value of 2 at density 3 gives 48 px.
            progressPreviewView.cornerRadius = sharedPreferences.getInt("A5", SettingsFragment.SCOPED_STORAGE_FLAG) * 8 * f;
            progressPreviewView.aspectRatio = f2;
            view = progressPreviewView;
        }
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each image position is its own view type, and -1 marks the empty state. Positions start
        // at 0, so the two never clash.
        return this.fragment.uris.size() == 0 ? -1 : position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        View view = holder.itemView;
        if (viewType != -1) {
            ImageView imageView = (ImageView) view;
            CircularProgressDrawable spinnerDrawable = new CircularProgressDrawable(imageView.getContext());
            spinnerDrawable.setCenterRadius(24.0f);
            // Each change is followed by invalidateSelf so the spinner redraws with it.
            spinnerDrawable.invalidateSelf();
            spinnerDrawable.setStrokeWidth(8.0f);
            spinnerDrawable.invalidateSelf();
            spinnerDrawable.start();
            Context context = imageView.getContext();
            ColorDrawable colorPlaceholderDrawable = new ColorDrawable();
            TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(new int[]{2130903294});
            // -256 is used when the theme does not resolve the attribute. The value is read before
            // recycle.
            int color = typedArrayObtainStyledAttributes.getColor(0, -256);
            typedArrayObtainStyledAttributes.recycle();
            colorPlaceholderDrawable.setColor(color);
            // Set before the scale check below, which reads it, so the CENTER_CROP branch is the
            // one taken.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Context viewContext = imageView.getContext();
            Checks.checkNotNull(viewContext,
                    "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
            ManagerRetriever retriever = com.bumptech.glide.b_2.b(viewContext).h;
            n_2 requestManager;
            // Pick the request manager of the closest fragment or activity hosting the view
            if (ThreadUtil.isOnBackgroundThread()) {
                requestManager = retriever.forContext(imageView.getContext().getApplicationContext());
            } else {
                Checks.checkNotNull(imageView.getContext(), "Unable to obtain a request manager for a view without a Context");
                Activity activity = ManagerRetriever.findActivity(imageView.getContext());
                if (activity != null) {
                    if (activity instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) activity;
                        CompactMap supportFragments = retriever.supportFragmentsByView;
                        // Cleared before and after the walk, so no stale view-to-fragment entries
                        // carry over between binds.
                        supportFragments.clear();
                        ManagerRetriever.collectSupportFragments(baseActivity.getSupportManager().getFragments(), supportFragments);
                        View content = baseActivity.findViewById(android.R.id.content);
                        androidx.fragment.app.Fragment supportFragment = null;
                        // Walks up from the image view to the content view, and the first view
                        // mapped to a fragment wins. The walk stops at a parent that is not a
                        // View.
                        for (View current = imageView; !current.equals(content); current = (View) current.getParent()) {
                            supportFragment = (androidx.fragment.app.Fragment) supportFragments.getOrDefault(current, null);
                            if (supportFragment != null || !(current.getParent() instanceof View)) {
                                break;
                            }
                        }
                        supportFragments.clear();
                        if (supportFragment != null) {
                            Checks.checkNotNull(supportFragment.getContext(),
                                    "You cannot start a load on a fragment before it is attached or after it is destroyed");
                            if (ThreadUtil.isOnBackgroundThread()) {
                                requestManager = retriever.forContext(supportFragment.getContext().getApplicationContext());
                            } else {
                                if (supportFragment.getActivity() != null) {
                                    supportFragment.getActivity();
                                }
                                androidx.fragment.app.FragmentManager childManager = supportFragment.getChildFragmentManager();
                                Context fragmentContext = supportFragment.getContext();
                                View fragmentView;
                                boolean visible;
                                // A visibility of 0 is View.VISIBLE, and a view without a window
                                // token is not attached.
                                if (supportFragment.isAdded() && !supportFragment.isHidden() && (fragmentView = supportFragment.getView()) != null
                                        && fragmentView.getWindowToken() != null && supportFragment.getView().getVisibility() == 0) {
                                    visible = true;
                                } else {
                                    visible = false;
                                }
                                requestManager = retriever.forSupportFragment(fragmentContext, childManager, supportFragment, visible);
                            }
                        } else {
                            requestManager = retriever.forFragmentActivity(baseActivity);
                        }
                    } else {
                        CompactMap fragments = retriever.fragmentsByView;
                        fragments.clear();
                        ManagerRetriever.collectFragments(activity.getFragmentManager(), fragments);
                        View content = activity.findViewById(android.R.id.content);
                        Fragment fragment = null;
                        for (View current = imageView; !current.equals(content); current = (View) current.getParent()) {
                            fragment = (Fragment) fragments.getOrDefault(current, null);
                            if (fragment != null || !(current.getParent() instanceof View)) {
                                break;
                            }
                        }
                        fragments.clear();
                        if (fragment == null) {
                            requestManager = retriever.forActivity(activity);
                        } else {
                            // Loading for a fragment that has no activity throws.
                            if (fragment.getActivity() == null) {
                                throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
                            }
                            if (!ThreadUtil.isOnBackgroundThread()) {
                                if (fragment.getActivity() != null) {
                                    fragment.getActivity();
                                }
                                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                                requestManager = retriever.forFragment(fragment.getActivity(), childFragmentManager, fragment, fragment.isVisible());
                            } else {
                                requestManager = retriever.forContext(fragment.getActivity().getApplicationContext());
                            }
                        }
                    }
                } else {
                    // A context with no activity falls back to the application context.
                    requestManager = retriever.forContext(imageView.getContext().getApplicationContext());
                }
            }
            Uri uri = (Uri) this.fragment.uris.get(position);
            BaseOptions loadOptions = new com.bumptech.glide.l_2(requestManager.c, requestManager, Drawable.class, requestManager.d).v(uri);
            // LayerDrawable draws later layers on top, so the spinner appears over the color.
            Drawable[] layers = {colorPlaceholderDrawable, spinnerDrawable};
            com.bumptech.glide.l_2 builder = (com.bumptech.glide.l_2) ((com.bumptech.glide.l_2) loadOptions.placeholder(new LayerDrawable(layers)))
                    .applyOptions();
            // Throws when called off the main thread.
            ThreadUtil.assertMainThread();
            BaseOptions scaledOptions;
            // Apply a scale transformation matching the view's scale type unless one is already set
            if (!BaseOptions.isSet(builder.flags, 2048) && builder.transformationAllowed && imageView.getScaleType() != null) {
                switch (imageView.getScaleType()) {
                    case CENTER_CROP:
                        scaledOptions = builder.clone().optionalTransform(DownscaleMode.centerOutside, new CenterCropTransform());
                        break;
                    case CENTER_INSIDE:
                        scaledOptions = builder.clone().optionalTransform(DownscaleMode.centerInside, new CenterInsideTransform());
                        scaledOptions.scaleOnly = true;
                        break;
                    case FIT_CENTER:
                    case FIT_START:
                    case FIT_END:
                        scaledOptions = builder.clone().optionalTransform(DownscaleMode.fitCenter, new FitCenterTransform());
                        scaledOptions.scaleOnly = true;
                        break;
                    // FIT_XY gets the same center-inside handling as CENTER_INSIDE.
                    case FIT_XY:
                        scaledOptions = builder.clone().optionalTransform(DownscaleMode.centerInside, new CenterInsideTransform());
                        scaledOptions.scaleOnly = true;
                        break;
                    default:
                        scaledOptions = builder;
                        break;
                }
            } else {
                scaledOptions = builder;
            }
            Class<Bitmap> bitmapClass = Bitmap.class;
            Class transcodeClass = builder.E;
            ImageTarget imageTarget;
            if (bitmapClass.equals(transcodeClass)) {
                imageTarget = new ImageTarget(imageView, 0);
            } else {
                // Any transcode class that is neither Bitmap nor a Drawable throws.
                if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                    throw new IllegalArgumentException("Unhandled class: " + transcodeClass + ", try .as*(Class).transcode(ResourceTranscoder)");
                }
                imageTarget = new ImageTarget(imageView, 1);
            }
            builder.u(imageTarget, scaledOptions);
            // The listener carries this position so the click acts on the matching uri.
            imageView.setOnClickListener(new DialogClickListener(position, 1, this));
            // Long presses on images are not consumed.
            imageView.setOnLongClickListener(new NoOpLongClickListener());
            return;
        }
        TextView textView = (TextView) view;
        // Gravity 1 is Gravity.CENTER_HORIZONTAL, and setTextSize(float) takes sp.
        textView.setGravity(1);
        textView.setTextSize(18.0f);
        JSONObject strings = com.bumptech.glide.f_2.a;
        // When f_2.a is null the text is empty.
        textView.setText(strings != null ? Html.fromHtml(strings.optString("ma19", ""), 0) : "");
    }
}
