/*
 * Click handler that wipes the picker: it empties the fragment's URI list and refreshes the grid,
 * deletes the saved files, sends a broadcast, and drops the grid to one column.
 */
package app.wallpaper;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import java.io.File;

import yuh.yuh.dailywally.MainActivity;

public final class ClearCacheClickListener implements View.OnClickListener {
    public final ImagePickerFragment fragment;
    public final MainActivity activity;

    public ClearCacheClickListener(ImagePickerFragment imagePickerFragment, MainActivity hostActivity) {
        this.fragment = imagePickerFragment;
        this.activity = hostActivity;
    }

    @Override
    public void onClick(View v) {
        ImagePickerFragment imagePickerFragment = this.fragment;
        imagePickerFragment.uris.clear();
        // With the list empty the adapter reports one item, its text view, so this refresh
        // replaces the images with that message.
        imagePickerFragment.recyclerView.getAdapter().notifyDataSetChanged();
        MainActivity mainActivity = this.activity;
        File externalFilesDir = mainActivity.getExternalFilesDir("p");
        // getExternalFilesDir returns null when shared storage is unavailable, and listFiles
        // returns null on error, so either case skips deletion.
        File[] files = externalFilesDir == null ? null : externalFilesDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        mainActivity.getApplicationContext().sendBroadcast(new Intent("yuh.yuh.dw.LAUGH").putExtra("SleepingJungle", 0));
        ((GridLayoutManager) imagePickerFragment.recyclerView.getLayoutManager()).setSpanCount(1);
    }
}
