package com.fenvonor.meme.common.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's Fresco image view; images reach it through ImageLoader.with(view). The controller
 * builders come from the Supplier handed to the inherited static initialize(..), which
 * DraweeViewInitializer sets to ImageLoader.getInstance().
 */
public class MeMeDraweeView extends SimpleDraweeView {

    public MeMeDraweeView(Context context) {
        super(context);
    }

    public MeMeDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeMeDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
