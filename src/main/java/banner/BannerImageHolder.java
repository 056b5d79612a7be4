/*
 * Banner page holder: createView inflates one image view and builds a solid-color placeholder, and
 * UpdateUI loads the page's image URL into that view. createView must run first, since UpdateUI
 * uses both fields it sets.
 */
package banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import chat.meme.inke.utils.DrawableUtils;

import com.bigkoo.convenientbanner.holder.Holder;
import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class BannerImageHolder implements Holder<String> {

    private MeMeDraweeView imageView;
    private Drawable placeholder;

    @Override
    public View createView(Context context) {
        imageView =
                (MeMeDraweeView) LayoutInflater.from(context).inflate(R.layout.view_imageview, null, false);
        placeholder =
                DrawableUtils.buildDrawable(new DrawableUtils.DrawableBuilder(0).setSolidColor(context.getResources().getColor(R.color.bcc)));
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, String data) {
        // A fade of 0 swaps images at once; the placeholder and the image both center-crop to fill
        // the view.
        ImageLoader.with(imageView).placeholder(placeholder, ScalingUtils.ScaleType.CENTER_CROP)
                .fadeDuration(0)
                .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .load(data);
    }
}
