package retriever;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.n_2;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collection;
import java.util.Map;

import collection.CompactMap;

/**
 * Stand-in for Glide's RequestManagerRetriever as the image grid writes it out inline: the grid
 * finds the fragment that holds a view, and each lookup hands on to the real retriever.
 */
public final class ManagerRetriever {
    public final Glide glide;
    public final RequestManagerRetriever retriever;
    public final CompactMap supportFragmentsByView = new CompactMap();
    public final CompactMap fragmentsByView = new CompactMap();

    public ManagerRetriever(Glide glide) {
        this.glide = glide;
        this.retriever = glide.getRequestManagerRetriever();
    }

    public static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return context instanceof ContextWrapper ? findActivity(((ContextWrapper) context).getBaseContext()) : null;
    }

    /** Maps the view of each fragment, and of the fragments inside it, to that fragment. */
    public static void collectSupportFragments(Collection<Fragment> fragments, Map<View, Fragment> result) {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.getView() != null) {
                result.put(fragment.getView(), fragment);
                collectSupportFragments(fragment.getChildFragmentManager().getFragments(), result);
            }
        }
    }

    public static void collectFragments(android.app.FragmentManager manager, Map<View, android.app.Fragment> result) {
        for (android.app.Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.getView() != null) {
                result.put(fragment.getView(), fragment);
                collectFragments(fragment.getChildFragmentManager(), result);
            }
        }
    }

    public n_2 forContext(Context context) {
        return new n_2(glide, retriever.get(context), context);
    }

    public n_2 forFragmentActivity(FragmentActivity activity) {
        return new n_2(glide, retriever.get(activity), activity);
    }

    public n_2 forActivity(Activity activity) {
        return new n_2(glide, retriever.get(activity), activity);
    }

    public n_2 forSupportFragment(Context context, FragmentManager childManager, Fragment fragment, boolean visible) {
        return new n_2(glide, retriever.get(fragment), context);
    }

    public n_2 forFragment(Activity activity, android.app.FragmentManager childManager, android.app.Fragment fragment, boolean visible) {
        return new n_2(glide, retriever.get(fragment), activity);
    }
}
