/*
 * Lets the user collect images into a grid and hand them to the rotating live wallpaper.
 * onCreateView builds the toolbar, grid and two-button bar. onViewCreated then fills the shared
 * uris list from the saved state or from the files kept in the external "p" folder, and sizes the
 * grid. The pick button's chooser result, handled in onActivityResult, appends each image through
 * addImage, which refreshes the adapter and widens a one-column grid. The apply button copies
 * every listed image into the "p" folder as files named by position and asks the system to set
 * RotationWallpaperService as the live wallpaper, while the activity's dreamBye flag sets the
 * image limit, column count and title suffix.
 */
package app.wallpaper;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import yuh.yuh.dailywally.R;
import yuh.yuh.dailywally.Strings;
import yuh.yuh.dailywally.Toasts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import toolbar.AppToolbar;
import app.ui.IntentFragment;
import app.ui.MessageDialog;
import yuh.yuh.dailywally.MainActivity;
import yuh.yuh.dailywally.PurchaseActivity;
import yuh.yuh.dailywally.RotationWallpaperService;
import yuh.yuh.dw.widget.LatoTextView;

@SuppressLint({"AppCompatCustomView", "WrongConstant"})
public class ImagePickerFragment extends IntentFragment implements View.OnClickListener, View.OnLongClickListener {

    // The ids are generated when the class loads, so onClick can tell the two bottom buttons
    // apart. Any other clicked view, such as a toolbar action, falls through to the purchase
    // screen.
    public static final int PICK_BUTTON_ID = View.generateViewId(), APPLY_BUTTON_ID = View.generateViewId();

    // Builds a rounded button background. The base rectangle is the visible content, and the
    // second rectangle is the mask that keeps the ripple inside the same corners. The color list
    // shows pressedColor only in the pressed state and transparent otherwise.
    public static RippleDrawable createRippleBackground(int baseColor, int pressedColor, float cornerRadius) {
        GradientDrawable baseRectangle = new GradientDrawable();
        baseRectangle.setColor(baseColor);
        baseRectangle.setCornerRadius(cornerRadius);
        GradientDrawable rippleRectangle = new GradientDrawable();
        rippleRectangle.setColor(pressedColor);
        rippleRectangle.setCornerRadius(cornerRadius);
        return new RippleDrawable(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressedColor, Color.TRANSPARENT}), baseRectangle, rippleRectangle);
    }

    // Created in onCreateView and configured in onViewCreated. addImage reads its adapter and
    // layout manager, so that method needs the view to exist first.
    public RecyclerView recyclerView;
    // Upper bound on how many picked images onActivityResult accepts. onAttach sets it to 60 or 12
    // from the activity's dreamBye flag.
    public int maxImages = 12;
    // Raw list of image Uris used by the apply step and the result handlers. It is saved under
    // "B20X" and restored in onViewCreated.
    public ArrayList uris;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        // The toolbar is the first child of the layout built by onCreateView, and " Pro" is
        // appended to its title only when dreamBye is set.
        AppToolbar toolbar = (AppToolbar) ((LinearLayout) view).getChildAt(0);
        String suffix = activity.dreamBye ? " Pro" : "";
        toolbar.resetTitle();
        toolbar.titleView.append(suffix);

        // Restores the list stored by onSaveInstanceState. A fresh start begins with an empty
        // list, so the folder below is consulted.
        uris = savedInstanceState == null
                ? new ArrayList()
                : savedInstanceState.getParcelableArrayList("B20X");

        // With nothing restored, the images are reloaded from the "p" folder, where the apply step
        // leaves its copies named 0, 1, 2 and so on.
        if (uris == null || uris.size() == 0) {
            File dir = activity.getExternalFilesDir("p");
            File[] files = dir.listFiles(new ImageFileFilter());
            // A null listing becomes an empty array, so the sort and the loop see zero files.
            if (files == null) files = new File[0];

            Arrays.sort(files, new FileComparator(0));

            // reload the previously saved images only when the folder is usable
            if (dir.exists() || dir.mkdirs()) {
                uris = new ArrayList();
                for (File file : files) {
                    Uri uri = Uri.fromFile(file);
                    uris.add(uri);
                }
            }
        }

        // The size bucket from the screen layout mask picks the column count, and an empty list
        // uses a single column. On a normal screen (bucket 2) both tiers get 3 columns. On a large
        // screen (3) both get 4, and on extra large (4) dreamBye gives 5 against 4.
        int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int spanCount = uris.size() == 0 ? 1 : activity.dreamBye ? (screenSize + 1) : (screenSize < 3 ? 3 : 4);

        this.recyclerView.setLayoutManager(new GridLayoutManager(this.recyclerView.getContext(), spanCount));
        this.recyclerView.setAdapter(new ImageGridAdapter(this));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity)
            this.maxImages = ((MainActivity) context).dreamBye ? 60 : 12;

        List packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo packageInfo = (ApplicationInfo) packages.get(i);
            String packageName = packageInfo.packageName;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Theme attributes are read in this array order, so each index passed to getColor below
        // matches one entry. A missing attribute falls back to the color given there.
        final int[] attrs = new int[]{R.attr.buttonColor, R.attr.pressedColor, R.attr.surfaceColor, R.attr.buttonTextColor, android.R.attr.navigationBarColor};
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        int buttonColor = typedArray.getColor(0, Color.GRAY), pressedColor = typedArray.getColor(1, Color.GRAY), surfaceColor = typedArray.getColor(2, Color.WHITE),
                buttonTextColor = typedArray.getColor(3, Color.WHITE), navigationBarColor = typedArray.getColor(4, Color.DKGRAY);
        typedArray.recycle();

        // Sizes are given in dp and converted with the display density. At density 2.0 the corner
        // radius is 16 px and the padding 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        float cornerRadiusPx = 8 * density;
        int paddingPx = (int) (12 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        layout.setOrientation(LinearLayout.VERTICAL);

        AppToolbar toolbar = new AppToolbar(context);
        // Toolbar actions come back through onClick, where any id other than the two buttons opens
        // PurchaseActivity.
        toolbar.setActionListener(this);
        toolbar.setTitle(R.string.app_name);
        layout.addView(toolbar, new LinearLayout.LayoutParams(-1, -2));

        RecyclerView recyclerView = new RecyclerView(context, null);
        this.recyclerView = recyclerView;
        // Height 0 with weight 1 lets the grid take all the space left between the toolbar and the
        // button bar.
        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(-1, 0);
        recyclerParams.weight = 1;
        recyclerView.setLayoutParams(recyclerParams);
        // With clip-to-padding off, items scroll through the padded edge instead of being cut at
        // it.
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // The overscroll effect is turned on only from API 31 up.
        recyclerView.setOverScrollMode(Build.VERSION.SDK_INT > 30 ? ViewGroup.OVER_SCROLL_ALWAYS : ViewGroup.OVER_SCROLL_NEVER);
        recyclerView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        recyclerView.addItemDecoration(new GridSpacingDecoration(paddingPx));
        layout.addView(recyclerView);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        buttonLayout.setBackgroundColor(navigationBarColor);
        buttonLayout.setElevation(toolbar.getElevation() * 4);
        buttonLayout.setOutlineProvider(new RoundOutlineProvider());
        buttonLayout.setPadding(paddingPx * 2, paddingPx, paddingPx * 2, paddingPx);
        layout.addView(buttonLayout);

        LatoTextView pickButton = new LatoTextView(context);
        // Both buttons use width -1 with weight 1, so they split the bar equally around the fixed
        // spacer view.
        LinearLayout.LayoutParams pickParams = new LinearLayout.LayoutParams(-1, -2);
        pickParams.weight = 1;
        pickButton.setAllCaps(true);
        pickButton.setBackground(createRippleBackground(buttonColor, pressedColor, cornerRadiusPx));
        pickButton.setGravity(Gravity.CENTER);
        pickButton.setId(PICK_BUTTON_ID);
        pickButton.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        // Style 1 is Typeface.BOLD, applied to the current font family.
        pickButton.setTypeface(pickButton.getTypeface(), 1);
        pickButton.setTextSize(14);
        pickButton.setTextColor(buttonTextColor);
        pickButton.setText(Strings.get("ma18"));
        pickButton.setOnClickListener(this);
        pickButton.setOnLongClickListener(this);
        buttonLayout.addView(pickButton, pickParams);

        // Spacer view: a square of the padding size between the two buttons.
        buttonLayout.addView(new View(context), new LinearLayout.LayoutParams(paddingPx, paddingPx));

        LatoTextView applyButton = new LatoTextView(context);
        LinearLayout.LayoutParams applyParams = new LinearLayout.LayoutParams(-1, -2);
        applyParams.weight = 1;
        applyButton.setAllCaps(true);
        applyButton.setBackground(createRippleBackground(buttonColor, pressedColor, cornerRadiusPx));
        applyButton.setGravity(Gravity.CENTER);
        applyButton.setId(APPLY_BUTTON_ID);
        applyButton.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        applyButton.setTypeface(applyButton.getTypeface(), 1);
        applyButton.setTextSize(14);
        applyButton.setTextColor(buttonTextColor);
        applyButton.setText(Strings.get("ma01"));
        applyButton.setOnClickListener(this);
        applyButton.setOnLongClickListener(this);
        buttonLayout.addView(applyButton, applyParams);

        return layout;
    }

    @Override
    public final void startIntent(Intent intent) {
        if (!intent.hasExtra("DreamBye")) {
            MainActivity activity = (MainActivity) getActivity();
            intent.putExtra("DreamBye", activity.dreamBye);
        }
        super.startIntent(intent);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stores the list under the key that onViewCreated reads back.
        outState.putParcelableArrayList("B20X", uris);
    }

    @Override
    public final void onClick(View v) {
        // Opens a chooser for one or more images. Request code 95 routes the result to the
        // multi-pick branch of onActivityResult.
        if (v.getId() == PICK_BUTTON_ID) startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), Strings.get("ma12")), 95);
        else if (v.getId() == APPLY_BUTTON_ID) {
            Context context = v.getContext();
            MainActivity activity = (MainActivity) getActivity();
            // At least two images are required before anything is copied.
            if (uris.size() < 2) Toasts.show(activity, Strings.get("ma17"), 0, false);
            else {
                // All streams are opened before the folder is emptied, because the list may itself
                // point at files in that folder from an earlier apply. A failure while opening
                // jumps to the catch before any file is deleted.
                ArrayList<InputStream> inputs = new ArrayList<>();
                try {
                    File fileDir = activity.getExternalFilesDir("p");
                    for (Object obj : uris) {
                        InputStream inputStream = activity.getContentResolver().openInputStream((Uri) obj);
                        inputs.add(inputStream);
                    }
                    // The folder is emptied so that no file from an earlier, longer list remains.
                    // With a list of 3 after one of 5, files 3 and 4 would otherwise stay.
                    if (fileDir.exists()) {
                        for (File f : fileDir.listFiles())
                            f.delete();
                    } else {
                        if (!fileDir.mkdirs()) throw new IOException("cannot create " + fileDir);
                    }
                    // Image i is written as file i, so the folder's names follow list order from 0
                    // to size-1.
                    for (int i = 0; i < uris.size(); i++) {
                        copyStream(inputs.get(i), new FileOutputStream(new File(fileDir, String.valueOf(i))));
                        // The list now points at the copies, whose names changed where images were removed.
                        uris.set(i, Uri.fromFile(new File(fileDir, String.valueOf(i))));
                    }
                    // Asks the system live-wallpaper screen to preview RotationWallpaperService. A
                    // device without that screen shows a message dialog instead.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, RotationWallpaperService.class));
                    try {
                        startIntent(intent);
                    } catch (ActivityNotFoundException ex) {
                        MessageDialog.showMessage(activity, Strings.get("ma09"), Strings.get("ma10"), "OK", null);
                    }

                } catch (IOException e) {
                    // The streams that copyStream did not reach are closed, and the user is told.
                    for (InputStream input : inputs) try { input.close(); } catch (IOException ignored) { }
                    Toasts.show(activity, Strings.get("ma14"), 0, false);
                }

            }
        } else startIntent(new Intent(v.getContext(), PurchaseActivity.class));
    }

    @Override
    public final boolean onLongClick(View v) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MainActivity activity = (MainActivity) getActivity();

        // Request codes: 95 is the multi-pick chooser, 90 a single image, and any code below
        // maxImages is a grid position from startIntentForPosition. Codes 95 and 90 are checked
        // first, so with a limit of 60 they never reach the position branch.
        if (requestCode == 95 && resultCode == Activity.RESULT_OK && null != data) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                int count = clipData.getItemCount();
                // Only the room left under maxImages is taken. With a limit of 12, 10 images held
                // and 5 picked, taken is 2, and the toast below names the limit of 12.
                int taken = Math.min((maxImages - uris.size()), count);

                // This loop reads items taken-1 down to 0, so it takes the first taken picked items
                // in reverse order.
                for (int i = 1; i <= taken; i++)
                    String.valueOf(addImage(clipData.getItemAt(taken - i).getUri()));
                if (taken < count) {
                    Object[] args = {maxImages};
                    // The message comes from the "ma13" string with the limit formatted in and
                    // HTML applied. With no language loaded, the toast is empty.
                    Toast.makeText(getContext(), Strings.current != null
                            ? Html.fromHtml(String.format(Locale.getDefault(), Strings.current.optString("ma13", ""), args), Html.FROM_HTML_MODE_LEGACY)
                            : "", Toast.LENGTH_LONG).show();
                }
            }

            // A single pick arrives through getData. A picker that also fills the clip data has
            // already been read above, so getData is read only when there is no clip data.
            Uri uri = data.getData();
            if (uri != null && clipData == null) {
                String.valueOf(addImage(uri));
            }
        } else if (requestCode == 90 && resultCode == Activity.RESULT_OK && null != data) {
            // A single-image result is appended like one picked item.
            Uri uri = data.getData();
            if (uri != null) {
                String.valueOf(addImage(uri));
            }
        } else if (requestCode < maxImages && resultCode == Activity.RESULT_OK && null != data) {
            // A position result: the image at list index requestCode is copied into the Uri the
            // other app returned, and a toast reports whether copyStream returned true.
            Uri uri = data.getData();
            uri.toString();

            ContentResolver contentResolver = activity.getContentResolver();
            boolean copied = false;
            try {
                InputStream is = contentResolver.openInputStream((Uri) uris.get(requestCode));
                OutputStream os = contentResolver.openOutputStream(uri);

                copied = copyStream(is, os);
                Toasts.show(activity, Strings.get(copied ? "ma15" : "ma16"), 0, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Starts the intent for a result whose request code is the image's position. */
    public final void startIntentForPosition(int position, Intent intent) {
        startActivityForResult(intent, position);
    }

    // Appends to the list, refreshes the whole adapter and scrolls to the last item. If the grid
    // still has its one-column empty layout, the column count is recomputed with the same rule as
    // onViewCreated, and the result of ArrayList.add is returned.
    public final boolean addImage(final Uri uri) {
        boolean add = uris.add(uri);
        if (add) {
            recyclerView.getAdapter().notifyDataSetChanged();
            this.recyclerView.scrollToPosition(this.recyclerView.getAdapter().getItemCount() - 1);
        }

        GridLayoutManager gridManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (gridManager != null && gridManager.getSpanCount() == 1) {
            MainActivity activity = (MainActivity) getActivity();
            int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            int spanCount = activity.dreamBye ? (screenSize + 1) : (screenSize < 3 ? 3 : 4);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            Objects.requireNonNull(layoutManager);
            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        }

        return add;
    }
}
