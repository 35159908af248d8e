/*
 * Handles a pick from an options list for one grid item. The chosen label is looked up by index in
 * options and matched against the four stored labels in this order: remove, clear, apply, export.
 * A label that matches none does nothing beyond dismissing the dialog. Remove edits the fragment's
 * URI list, and clear asks for confirmation before ClearCacheClickListener runs. Apply broadcasts
 * the item's position, and export asks the system for a document to write to.
 */
package app.wallpaper;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import androidx.recyclerview.widget.GridLayoutManager;

import app.ui.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import yuh.yuh.dailywally.MainActivity;
import yuh.yuh.dailywally.Strings;

public final class OptionClickListener implements DialogInterface.OnClickListener {
    public final ImagePickerFragment fragment;
    public final List options;
    public final CharSequence removeOption;
    public final int position;
    public final CharSequence clearOption;
    public final CharSequence applyOption;
    public final MainActivity activity;
    public final CharSequence exportOption;

    public OptionClickListener(ImagePickerFragment fragment, ArrayList options, String removeOption, int position, String clearOption, String applyOption, MainActivity activity, String exportOption) {
        this.fragment = fragment;
        this.options = options;
        this.removeOption = removeOption;
        this.position = position;
        this.clearOption = clearOption;
        this.applyOption = applyOption;
        this.activity = activity;
        this.exportOption = exportOption;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImagePickerFragment imagePickerFragment = this.fragment;
        dialog.dismiss();
        // which indexes options, so the list must follow the order of the items shown in the
        // dialog.
        CharSequence choice = (CharSequence) this.options.get(which);
        if (choice.equals(this.removeOption)) {
            // List.remove(int) returns the removed element, so the grid refreshes only when that
            // element was non-null; an index past the end throws IndexOutOfBoundsException.
            if (((Uri) imagePickerFragment.uris.remove(this.position)) != null) {
                imagePickerFragment.recyclerView.getAdapter().notifyDataSetChanged();
            }
            // An emptied list leaves only the adapter's message item, which is laid out as a
            // single column.
            if (imagePickerFragment.uris.size() == 0) {
                ((GridLayoutManager) imagePickerFragment.recyclerView.getLayoutManager()).setSpanCount(1);
                return;
            }
            return;
        }
        if (choice.equals(this.clearOption)) {
            MainActivity mainActivity = (MainActivity) imagePickerFragment.getActivity();
            String title = Strings.get("ma06");
            Object[] args = new Object[0];
            // When Strings.current is null the message is an empty string.
            MessageDialog.showMessage(mainActivity, title, Strings.current != null ? Html.fromHtml(String.format(Locale.getDefault(), Strings.current.optString("ma07", ""), args), 0) : "", Strings.get("ma08"), new ClearCacheClickListener(imagePickerFragment, mainActivity));
        } else if (choice.equals(this.applyOption)) {
            // This is the same broadcast ClearCacheClickListener sends, but with this item's
            // position as "SleepingJungle" instead of 0.
            this.activity.getApplicationContext().sendBroadcast(new Intent("yuh.yuh.dw.LAUGH").putExtra("SleepingJungle", this.position));
        } else if (choice.equals(this.exportOption)) {
            int position = this.position;
            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
            StringBuilder number = new StringBuilder();
            // Pads single-digit positions to two digits: 7 gives "DW_07" and 12 gives "DW_12".
            number.append(position < 10 ? "0" : "");
            number.append(position);
            number.append("");
            intent.putExtra("android.intent.extra.TITLE", "DW_" + number.toString());
            intent.setType("image/*");
            intent.addFlags(1);
            imagePickerFragment.startIntentForPosition(position, intent);
        }
    }
}
