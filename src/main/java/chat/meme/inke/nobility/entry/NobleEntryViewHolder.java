/*
 * Binds one noble-entry row: it loads a foreground entrance animation, then shows the noble's
 * label image and badge text from a NobleState. The SparseBooleanArray handed to the constructor
 * can be shared between holders and records under key 0 whether the entrance animation has been
 * started. With that array, bind loads the animation with autoplay off and starts it at most once
 * for every holder sharing the array. With a null array, the animation resource is simply loaded
 * on every bind. When the state is null or has no label, NobilityUtil.setWordImage fills the icon
 * instead.
 */
package chat.meme.inke.nobility.entry;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.nobility.NobilityUtil;

import com.chika.live.R;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.FrescoImageListener;
import com.fenvonor.meme.common.image.FrescoLoadCallback;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import noble.NobleState;

public class NobleEntryViewHolder extends RecyclerView.ViewHolder {

    private final MeMeDraweeView nobilityIconView;
    private final MeMeDraweeView foregroundAnimView;
    private final TextView badgeView;
    /**
     * Key 0 turns true once the entrance animation has been started; null turns off the once-only
     * tracking in bind.
     */
    private final SparseBooleanArray shownAnimations;

    public NobleEntryViewHolder(View itemView, SparseBooleanArray shownAnimations) {
        super(itemView);
        nobilityIconView = itemView.findViewById(R.id.iv_nobility);
        foregroundAnimView = itemView.findViewById(R.id.iv_nobility_foreground_anim);
        badgeView = itemView.findViewById(R.id.tv_nobility_badge);
        this.shownAnimations = shownAnimations;
    }

    /**
     * A null or empty badge hides the view with GONE, so it also gives up its layout space.
     */
    private void setBadgeText(String badge) {
        if (!TextUtils.isEmpty(badge)) {
            badgeView.setText(badge);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    public void bind(@Nullable NobleState nobleState) {
        if (shownAnimations != null) {
            // Once key 0 is true, no load is even issued, so later binds leave the foreground view
            // as it is.
            if (!shownAnimations.get(0)) {
                // 入场动画只播放一次
                ImageLoader.with(foregroundAnimView)
                        .listener(new FrescoImageListener(new FrescoLoadCallback<ImageInfo>() {
                            @Override
                            public void onSuccess(ImageInfo imageInfo, Animatable animatable) {
                                // The flag is checked again because another bind sharing the array
                                // may have started the animation while this load was pending. A
                                // null animatable leaves the flag unset, so a later bind can still
                                // play it.
                                if (!shownAnimations.get(0) && animatable != null) {
                                    shownAnimations.put(0, true);
                                    animatable.start();
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {

                            }
                        }))
                        .autoPlayAnimations(false)
                        .loadResource(R.drawable.live_noble_entrance_hl);
            }
        } else {
            ImageLoader.with(foregroundAnimView)
                    .loadResource(R.drawable.live_noble_entrance_hl);
        }
        if (nobleState != null) {
            if (!TextUtils.isEmpty(nobleState.label)) {
                ImageLoader.with(nobilityIconView)
                        .fadeDuration(0)
                        .load(nobleState.label);
            } else {
                NobilityUtil.setWordImage(nobilityIconView);
            }
            // A null or empty detail hides the badge through setBadgeText.
            setBadgeText(nobleState.detail);
        } else {
            setBadgeText(null);
            NobilityUtil.setWordImage(nobilityIconView);
        }
    }
}
