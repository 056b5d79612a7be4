/*
 * Loads images into MeMeDraweeView. loadScaledImage resizes the view to the image's aspect ratio
 * at a fixed height once the final image is set. The two medal helpers look up a medal in
 * PrettyPreloadManager's map and then clear, hide or load the view. They return false when the
 * medal number is not positive or the map is not loaded yet, and true in every other case,
 * including an unknown medal.
 */
package chat.meme.inke.manager;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.utils.CommonUtils;

import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import com.facebook.drawee.controller.BaseControllerListener;
import pretty.PrettyPreloadManager;

public class PreLoadImageHelper {

    public static void loadScaledImage(final MeMeDraweeView view, final int finalHeight, final String url) {
        // An empty URL leaves the view with its previous image and size.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ImageLoader.with(view)
                .listener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (imageInfo != null) {
                            // keep the image's aspect ratio at the requested height
                            float period = imageInfo.getWidth() * 1.0F / imageInfo.getHeight();
                            // Example: a 200x100 image with finalHeight 40 gives period 2.0 and
                            // width 80. Fractions are truncated by the int cast.
                            final int adjustedWidth = (int) (period * finalHeight);
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            layoutParams.width = adjustedWidth;
                            layoutParams.height = finalHeight;
                            view.setLayoutParams(layoutParams);
                        }
                    }
                }).load(url);

    }


    public static boolean showPrettyImageWithSize(int medalNum, final MeMeDraweeView view, int size) {
        CommonUtils.noOp(true);
        if (medalNum <= 0) {
            view.setImageBitmap(null);
            return false;
        }
        // No medal map yet: returns false without touching the view, so any earlier image stays.
        if (PrettyPreloadManager.getInstance().getMedalMap() == null)
            return false;

        PrettyPreLoadData.MedalData medalData = PrettyPreloadManager.getInstance().getMedalMap().get(medalNum);
        // An unknown medal number clears and hides the view but still returns true.
        if (medalData == null) {
            view.setImageBitmap(null);
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            // Uses the localized header at a scaled size, whereas showPrettyImage loads iconUrl at
            // the view's existing layout size.
            loadScaledImage(view, size, medalData.getLocalizedHeader());
        }
        return true;
    }

    public static boolean showPrettyImage(int medalNum, final MeMeDraweeView view) {
        CommonUtils.noOp(true);
        // A non-positive number clears the image but leaves visibility unchanged. Only an unknown
        // medal hides the view.
        if (medalNum <= 0) {
            view.setImageBitmap(null);
            return false;
        }
        if (PrettyPreloadManager.getInstance().getMedalMap() == null)
            return false;

        PrettyPreLoadData.MedalData medalData = PrettyPreloadManager.getInstance().getMedalMap().get(medalNum);
        if (medalData == null) {
            view.setImageBitmap(null);
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoader.with(view).load(medalData.iconUrl);
        }
        return true;
    }
}
