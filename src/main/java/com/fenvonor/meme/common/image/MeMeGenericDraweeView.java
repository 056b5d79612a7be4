/*
 * A Fresco drawee view that builds its generic hierarchy in every constructor from the given XML
 * attributes, or none.
 */
package com.fenvonor.meme.common.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class MeMeGenericDraweeView extends com.facebook.drawee.view.DraweeView<com.facebook.drawee.generic.GenericDraweeHierarchy> {

    public MeMeGenericDraweeView(Context context) {
        super(context);
        inflateHierarchy(context, null);
    }

    /**
     * Inflates a hierarchy builder from the attributes, applies its aspect ratio, and then
     * installs the built hierarchy.
     */
    protected void inflateHierarchy(Context context, @Nullable AttributeSet attrs) {
        try {
            com.facebook.drawee.generic.GenericDraweeHierarchyBuilder builder = com.facebook.drawee.generic.GenericDraweeHierarchyInflater.inflateBuilder(context, attrs);
            setAspectRatio(builder.getDesiredAspectRatio());
            setHierarchy(builder.build());
        } catch (Throwable e) {
            com.facebook.common.logging.FLog.e(MeMeGenericDraweeView.class, e, "Fresco: %s", "MeMeGenericDraweeView inflateHierarchy error");
        }
    }

    public MeMeGenericDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateHierarchy(context, attrs);
    }

    public MeMeGenericDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateHierarchy(context, attrs);
    }
}
