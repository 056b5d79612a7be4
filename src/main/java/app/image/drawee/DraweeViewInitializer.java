/*
 * Hands the shared ImageLoader to MeMeDraweeView; call it before any MeMeDraweeView loads images.
 */
package app.image.drawee;

import com.fenvonor.meme.common.image.MeMeDraweeView;

import com.fenvonor.meme.common.image.ImageLoader;

public class DraweeViewInitializer {
    public static void initDrawees() {
        MeMeDraweeView.initialize(ImageLoader.getInstance());
    }
}
