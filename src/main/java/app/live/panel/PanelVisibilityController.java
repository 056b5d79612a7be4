/*
 * Keeps a set of live-room panels mutually exclusive by priority: a lower index in panelIds
 * outranks every later one. showOnly shows a panel unless a higher one is visible, and hides any
 * visible lower panels. hideOthers hides a panel and brings back the first lower panel waiting to
 * return. The view tag carries state between calls: Integer 0 (View.VISIBLE) marks a panel that
 * should come back, and Integer 8 (View.GONE) marks one hidden on purpose. Views are found through
 * ViewFinder, or through cachedViews for ids in extraIds, which is empty here.
 */
package app.live.panel;

import android.view.View;

import androidx.annotation.Nullable;

import com.chika.live.R;

import finder.ViewFinder;

public class PanelVisibilityController {
    public static final int[] panelIds = new int[]{
            R.id.zego_game_container,
            R.id.buff_time_root,
            R.id.tarot_activity,
            R.id.krishna_raasleela,
            R.id.monster_root,
            R.id.right_small_room_operate_view

    };
    public static final int[] extraIds = new int[]{};

    private View[] cachedViews;

    /**
     * Linear scan of cachedViews by id; a null array or no match gives null.
     */
    private View findCachedView(int id) {
        if (cachedViews != null) {
            for (View view : cachedViews) {
                if (view != null && view.getId() == id) {
                    return view;
                }
            }
        }
        return null;
    }

    private int indexOfExtraId(int id) {
        int i = 0;
        while (true) {
            int[] ids = extraIds;
            if (i >= ids.length) {
                return -1;
            }
            if (ids[i] == id) {
                return i;
            }
            i++;
        }
    }

    private int indexOfPanelId(int id) {
        int i = 0;
        while (true) {
            int[] ids = panelIds;
            if (i >= ids.length) {
                return -1;
            }
            if (ids[i] == id) {
                return i;
            }
            i++;
        }
    }

    /**
     * Acts only when i is 0, applying the Integer tag as the visibility, so a tag of 0 makes the
     * view VISIBLE.
     */
    public void restoreVisibility(int i, View view) {
        if (i == 0 && view != null) {
            Object tag = view.getTag();
            if (tag instanceof Integer) {
                view.setVisibility(((Integer)tag).intValue());
            }
        }
    }

    // 尝试恢复 view
    private boolean tryRestore(View view) {
        // Only a tag of Integer 0 counts as restorable; a tag of 8, a non-Integer tag or an
        // exception returns false.
        boolean hasIntTag = view.getTag() != null && (view.getTag() instanceof Integer);
        if (hasIntTag) {
            try {
                if (((Integer) view.getTag()).intValue() == 0) {
                    restoreViews(view);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Restores only the first view whose tag is Integer 0 and returns true; null views are skipped
     * and tags are left unchanged.
     */
    public boolean restoreViews(View... views) {
        boolean restored = false;
        for (View view : views) {
            boolean hasIntTag = view != null && view.getTag() != null && (view.getTag() instanceof Integer);
            if (hasIntTag) {
                try {
                    if (((Integer) view.getTag()).intValue() == 0) {
                        restoreVisibility(0, view);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return restored;
    }

    public void hideOthers(@Nullable View view) {
        int indexOfPanelId = view != null ? indexOfPanelId(view.getId()) : -1;
        int i = 0;
        while (true) {
            int[] ids = panelIds;
            if (i >= ids.length) {
                return;
            }
            int id = ids[i];
            View findCachedView = isExtraId(id) ? findCachedView(id) : ViewFinder.getInstance().findView(id,false);
            if (findCachedView != null) {
                // With no listed panel to hide, the first panel in priority order tagged 0 is
                // restored and the loop stops.
                if (indexOfPanelId < 0) {
                    if (tryRestore(findCachedView)) {  // 尝试恢复
                        return;
                    }
                } else if (i < indexOfPanelId) {
                    // A visible higher-priority panel already covers this one, so it is just
                    // hidden and marked 8, and nothing is restored.
                    if (findCachedView.getVisibility() == View.VISIBLE) {
                        view.setTag(8);
                        view.setVisibility(View.GONE);
                        return;
                    }
                } else if (i == indexOfPanelId) {
                    // Tag 8 keeps tryRestore from bringing this panel back; the loop continues to
                    // restore a lower panel.
                    view.setTag(8);
                    view.setVisibility(View.GONE);
                } else if (tryRestore(findCachedView)) {
                    return;
                }
            }
            i++;
        }
    }

    private boolean isExtraId(int i) {
        return indexOfExtraId(i) >= 0;
    }

    /**
     * return true if the view was made visible
     */
    public boolean showOnly(@Nullable View view) {
        if (view == null) {
            return false;
        }
        boolean shown = false;
        int indexOfPanelId = indexOfPanelId(view.getId());
        int i = 0;
        while (true) {
            int[] ids = panelIds;
            if (i >= ids.length) {
                // shown is true only when the view is listed and its id is found by the lookup.
                return shown;
            }
            int id = ids[i];
            View findCachedView = isExtraId(id) ? findCachedView(id) : ViewFinder.getInstance().findView(id,false);
            if (findCachedView != null) {
                // An unlisted view yields to any visible panel: it is hidden and tagged 0.
                if (indexOfPanelId < 0) {
                    if (findCachedView.getVisibility() == View.VISIBLE) {
                        view.setTag(0);
                        view.setVisibility(View.GONE);
                        return false;
                    }
                } else if (i < indexOfPanelId) {
                    // Blocked by a visible higher panel, the view is hidden with tag 0. A later
                    // hideOthers on that panel reaches this one at a later index and restores it.
                    if (findCachedView.getVisibility() == View.VISIBLE) {
                        view.setTag(0);
                        view.setVisibility(View.GONE);
                        return false;
                    }
                } else if (i == indexOfPanelId) {
                    view.setTag(0);
                    view.setVisibility(View.VISIBLE);
                    shown = true;
                } else if (findCachedView.getVisibility() == View.VISIBLE) {
                    // Stores VISIBLE (0) in the lower panel's tag before hiding it, which lets
                    // hideOthers restore it.
                    findCachedView.setTag(Integer.valueOf(findCachedView.getVisibility()));
                    findCachedView.setVisibility(View.GONE);
                }
            }
            i++;
        }
    }
}
