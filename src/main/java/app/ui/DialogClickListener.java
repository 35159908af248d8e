/*
 * Routes taps from two sources. A row of a list-type MessageDialog has its view id turned back
 * into an item index, which goes to the dialog's item listener. A button on an image-grid item
 * opens an options list dialog whose choices go to an OptionClickListener.
 */
package app.ui;

import android.view.View;

import app.wallpaper.ImageGridAdapter;
import app.wallpaper.ImagePickerFragment;
import app.wallpaper.OptionClickListener;

import java.util.ArrayList;

import yuh.yuh.dailywally.MainActivity;
import yuh.yuh.dailywally.Strings;

public final class DialogClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    /**
     * Subtracted from a tapped row's view id to recover the row's index; in the grid case it is
     * only passed on to OptionClickListener.
     */
    public final int idBase;

    public DialogClickListener(int idBase, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.idBase = idBase;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        // kind 0: item of a list dialog; otherwise: a grid item's button
        switch (this.kind) {
            case 0:
                MessageDialog dialog = (MessageDialog) target;
                // MessageDialog.onCreate gives rows the ids baseViewId + index, so with a base of
                // 500 a tap on the view with id 502 reports index 2 with the dialog as the
                // DialogInterface.
                dialog.itemListener.onClick(dialog, view.getId() - idBase);
                return;
            default:
                ImageGridAdapter adapter = (ImageGridAdapter) target;
                ImagePickerFragment fragment = adapter.fragment;
                MainActivity activity = (MainActivity) fragment.getActivity();
                ArrayList items = new ArrayList();
                String applyItem = Strings.get("ma03");
                String exportItem = Strings.get("ma04");
                String removeItem = Strings.get("ma05");
                String clearItem = Strings.get("ma06");
                // The list has two options when dreamBye is false and four when it is true; the
                // last two entries are present in both cases.
                if (activity.dreamBye) {
                    items.add(applyItem);
                    items.add(exportItem);
                }
                items.add(removeItem);
                items.add(clearItem);
                // Passing -1 as the selected index means no row gets a check mark. When popup
                // dialogs are used, the tapped view becomes the anchor.
                MessageDialog.showList(
                        activity,
                        Strings.get("ma02"),
                        items,
                        -1,
                        new OptionClickListener(fragment, items, removeItem, idBase, clearItem, applyItem, activity, exportItem),
                        view
                );
                return;
        }
    }
}
