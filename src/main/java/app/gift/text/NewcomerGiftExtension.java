/*
 * Shows a newcomer image and a line of text over the gift animation. onInit finds both views in
 * the root layout, or inflates them into it when they are missing. onShow takes the
 * ComerNodeExtension, loads its `name` field as an image URI and waits for the animated image to
 * play. Once playback passes the first frame, the text is filled from the `avatar` field, and the
 * animation stops on its last frame. onReset hides both views.
 */
package app.gift.text;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.show.NodeExtension;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import gift.node.ComerNodeExtension;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import logging.KibanaFactory;
import com.facebook.drawee.controller.BaseControllerListener;

/**
 * 新人礼物的额外扩展
 */
public class NewcomerGiftExtension extends GiftExtension {

    private TextView newcomerText;
    private MeMeDraweeView newcomerImage;

    private void bindViews(View inflated) {
        newcomerImage = inflated.findViewById(R.id.newcomer_big_anim_iv);
        newcomerText = inflated.findViewById(R.id.newcomer_big_anim_tv);
    }

    @Override
    public void onProgress(NodeExtension giftExtension, int progress) {
    }

    /**
     * Does nothing until onInit has bound both views.
     */
    @Override
    public void onReset(NodeExtension giftExtension) {
        if (newcomerImage == null || newcomerText == null)
            return;
        newcomerImage.setVisibility(View.GONE);
        newcomerText.setVisibility(View.GONE);
    }

    @Override
    public void onInit(ConstraintLayout container, BigGiftAnimView animView) {
        if (container == null)
            return;
        bindViews(container);
        // Both views must be bound. If either id is missing, the include layout is inflated and
        // the lookup runs again.
        if (newcomerImage == null || newcomerText == null) {
            // inflate with a non-null root attaches the layout and returns that root, so bindViews
            // searches the whole container.
            View inflated = LayoutInflater.from(container.getContext()).inflate(R.layout.include_newcomer_extension_layout, container);
            bindViews(inflated);
        }
    }

    @Override
    public void onShow(NodeExtension giftExtension) {
        if (newcomerImage == null || newcomerText == null)
            return;
        ComerNodeExtension comerExtension = (ComerNodeExtension) giftExtension;
        // With no image path, both views keep whatever visibility they already had.
        if (TextUtils.isEmpty(comerExtension.name))
            return;
        String resPath = comerExtension.name;
        if (!resPath.startsWith("file://") && !resPath.startsWith("assets://") &&
                !resPath.startsWith("http://") && !resPath.startsWith("https://"))
            resPath = "file://" + resPath;
        newcomerImage.setVisibility(View.VISIBLE);
        newcomerText.setVisibility(View.VISIBLE);
        // Clearing the text lets the frame listener fill it exactly once per show, because it only
        // writes while the text is empty.
        newcomerText.setText("");
        newcomerText.setSelected(true);
        ImageLoader.with(newcomerImage, ScalingUtils.ScaleType.FIT_CENTER)
                .listener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // Only a Fresco AnimatedDrawable2 gets the frame listener; a still image
                        // leaves the text empty.
                        if (anim instanceof AnimatedDrawable2) {
                            ((AnimatedDrawable2) anim)
                                    .setAnimationListener(new BaseAnimationListener() {
                                        @Override
                                        public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                                            super.onAnimationFrame(drawable, frameNumber);
                                            // Frame 0 is skipped, so the text appears only after
                                            // the animation has started to advance.
                                            if (frameNumber > 0 && TextUtils.isEmpty(newcomerText.getText())) {
                                                newcomerText.setText(comerExtension.avatar);
                                            }
                                            // Playback stops when frameNumber reaches the last frame.
                                            if (frameNumber == drawable.getFrameCount() - 1) {
                                                drawable.stop();
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // A failed load only reports the throwable through KibanaFactory; the
                        // views stay visible.
                        KibanaFactory.createKibana("NewComer")
                                .rootSubFlow("comerExtension")
                                .addExceptionInfo(throwable)
                                .send();
                    }
                })
                .loadUri(Uri.parse(resPath));
    }
}
