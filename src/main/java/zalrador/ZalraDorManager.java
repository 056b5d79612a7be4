/*
 * Shows sticker labels on a TextStickerContainer and keeps a map from cid to each label view it
 * added. updateLabels posts its work to the handler. An empty list clears and hides the container.
 * Otherwise stale labels are removed, and only if none were stale is the container looked up and
 * each label shown and positioned. A position is the label's ratios times the screen's short and
 * long sides, clamped so the view stays on screen; clear cancels pending work and drops all views.
 */
package zalrador;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import chat.meme.inke.beauty.sticker.TextStickerContainer;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sticker.model.ZalraDor;

import finder.ViewFinder;

/**
 * 贴纸标签显示逻辑
 */
public class ZalraDorManager {
    @Nullable
    private TextStickerContainer container;
    /**
     * Keys are sticker cids. An entry is added when showSticker first adds a label and removed
     * when that cid is missing from an update.
     */
    private Map<Long, View> labelViews = new HashMap<>();
    /**
     * The no-argument Handler binds to the looper of the thread that creates this manager, so
     * posted label work runs on that thread.
     */
    private Handler handler = new Handler();


    /**
     * Returns true when at least one shown cid is missing from labels. Ids are collected before
     * removal because the key set is a live view of the map. When container is null, stale entries
     * stay in the map but true is still returned.
     */
    private boolean removeStaleLabels(List<ZalraDor> labels) {
        if (labelViews.isEmpty()) return false;
        boolean needRefresh = false;
        Set<Long> cids;
        cids = labelViews.keySet();
        List<Long> removeList = new ArrayList<>();
        for (long id : cids) {
            boolean find = false;
            for (ZalraDor currentLabel : labels) {
                if (id == currentLabel.cid) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                removeList.add(id);
                needRefresh = true;
            }
        }
        if (container != null) {
            for (long removeId : removeList) {
                View labelView = labelViews.remove(removeId);
                if (labelView != null) {
                    container.removeView(labelView);
                }
            }
        }

        return needRefresh;
    }

    private void showSticker(ZalraDor label) {
        if (container == null) return;
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        // Only a new cid adds a view. The view just added is read back through getLabelView and
        // recorded, so later updates move the existing view.
        if (!labelViews.containsKey(label.cid)) {
            container.addSticker(label);
            labelViews.put(label.cid, container.getLabelView());
        }
        // With xRatio 0.5 and a 1080-pixel short side, movedX is 540.
        float movedX = (float) (label.xRatio * DisplayUtil.getShortSide());
        float movedY = (float) (label.yRatio * DisplayUtil.getLongSide());
        // A sticker at ratios 0 and 0 is added but not positioned, and its text and image are not
        // refreshed.
        if (movedX == 0 && movedY == 0) return;
        float[] newPosition = clampPosition(movedX, movedY);
        View labelView = findLabelView(label.cid);
        if (labelView == null) return;
        labelView.setX(newPosition[0]);
        labelView.setY(newPosition[1]);
        TextView contentView = labelView.findViewById(R.id.label);
        MeMeDraweeView backgroundView = labelView.findViewById(R.id.sticker_background_view);
        contentView.setText(label.content);
        ImageLoader.with(backgroundView).load(label.image);
    }

    private float[] clampPosition(float x, float y) {
        if (container == null) return new float[2];
        // The size comes from the container's current label view. When that view has not been
        // measured (width or height 0), 130 by 81 dp is assumed.
        View labelView = container.getLabelView();
        if (labelView == null) return new float[2];
        float[] position = new float[2];
        int w;
        int h;
        if (labelView.getWidth() == 0) {
            w = DisplayUtil.dpToPx(130);
        } else {
            w = labelView.getWidth();
        }
        // With a short side of 1080 and a width of 300, x 900 becomes 780; a negative x becomes 0.
        // The y axis is clamped the same way against the long side.
        if (x + w > DisplayUtil.getShortSide()) {
            position[0] = DisplayUtil.getShortSide() - w;
        } else if (x < 0) {
            position[0] = 0;
        } else {
            position[0] = x;
        }
        if (labelView.getHeight() == 0) {
            h = DisplayUtil.dpToPx(81);
        } else {
            h = labelView.getHeight();
        }
        if (y + h > DisplayUtil.getLongSide()) {
            position[1] = DisplayUtil.getLongSide() - h;
        } else if (y < 0) {
            position[1] = 0;
        } else {
            position[1] = y;
        }
        return position;
    }

    public void updateLabels(List<ZalraDor> labels) {
        // A null list is ignored, while an empty list clears everything.
        if (labels == null) return;
        if (labels.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    labelViews.clear();
                    if (container != null) {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                }
            });
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Locking on the list only excludes other code that locks the same list object.
                synchronized (labels) {
                    // If this run removed any stale label, it returns before adding or moving
                    // anything; the remaining labels are updated only by a later call.
                    if (removeStaleLabels(labels)) return;
                    // The container is looked up again on every non-empty update. showSticker and
                    // clampPosition have nothing to act on until the first such update.
                    container = (TextStickerContainer) ViewFinder.getInstance().findView(R.id.label_container);
                    for (ZalraDor label : labels) {
                        showSticker(label);
                    }
                }
            }
        });


    }

    public void clear() {
        // Cancels queued update runnables so none of them re-adds labels after the clear.
        handler.removeCallbacksAndMessages(null);
        labelViews.clear();

        if (container == null) return;
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
    }


    private View findLabelView(long cid) {
        return labelViews.get(cid);
    }
}
