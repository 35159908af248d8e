/*
 * Passes the purchases query result and list straight to the wallpaper service's
 * onPurchasesUpdated, so the service alone decides what to do with them.
 */
package tasks;

import java.util.List;

import store.PurchasesListener;
import store.StoreResult;
import yuh.yuh.dailywally.RotationWallpaperService;

/** Hands the wallpaper service's purchases query result to its onPurchasesUpdated. */
public final class PurchasesCallback implements PurchasesListener {
    public final int kind;
    public final RotationWallpaperService service;

    public PurchasesCallback(int kind, RotationWallpaperService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void onPurchasesUpdated(StoreResult result, List list) {
        // Runs on whatever thread the query delivers its answer on; no switch of thread happens
        // here.
        service.onPurchasesUpdated(result, list);
    }
}
