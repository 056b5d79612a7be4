/*
 * RecyclerView holder for a guard entry avatar. It shows the default guard image unless bind gets
 * a paused AnimState. Then it loads either the invisible-avatar resource, when
 * NobilityUtil.isLevelOne accepts repeatCount, or the image at state.tag.
 */
package chat.meme.inke.knight;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.nobility.NobilityUtil;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.gift.anim.AnimState;

public class GuardEntryViewHolder extends RecyclerView.ViewHolder {
    private final MeMeDraweeView draweeView;

    public GuardEntryViewHolder(View view) {
        super(view);
        draweeView = (MeMeDraweeView) view.findViewById(R.id.item_guard_entry_iv);
        // Shows the default image at once so the view is never blank before the first bind.
        bindDefaultAvatar();
    }

    private void bindDefaultAvatar() {
        int resId = getDefaultResId();
        ImageLoader.with(draweeView)
                .loadResource(resId);
    }

    public void bind(AnimState state) {
        // A null state resets to the default so a recycled view drops its previous avatar.
        if (state == null) {
            bindDefaultAvatar();
            return;
        }
        if (state.paused) {
            if (NobilityUtil.isLevelOne(state.repeatCount)) {
                // The default guard image stays as placeholder while the invisible-avatar resource
                // loads.
                ImageLoader.with(draweeView)
                        .shape(0)
                        .placeholder(getDefaultResId())
                        .loadResource(NobilityUtil.getInvisibleAvatarResId());
            } else {
                // default_head is shown until the tag image loads or if it fails.
                ImageLoader.with(draweeView)
                        .shape(0)
                        .placeholder(R.drawable.default_head)
                        .load(state.tag);
            }
        } else {
            // Any state that is not paused shows the default image.
            bindDefaultAvatar();
        }
    }

    private int getDefaultResId() {
        return R.drawable.guard_def_en;
    }
}
