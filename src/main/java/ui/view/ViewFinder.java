/*
 * Searches each direct child and its subtree for an id and returns the first match in child order.
 * The container itself is never matched, and a non-ViewGroup container or no match gives null.
 */
package ui.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

public class ViewFinder {

    @Nullable
    public static <T extends View> T findChildById(View containerView, @IdRes int idRes) {
        if (!(containerView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup vg = (ViewGroup) containerView;
        final int childCount = vg.getChildCount();
        View found;
        for (int i = 0; i < childCount; ++i) {
            found = vg.getChildAt(i).findViewById(idRes);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}
