package com.fenvonor.meme.capture;

import android.view.ViewGroup;

/**
 * Told when the capture preview is put into a parent view: the parent, the preview's view id, the
 * texture origin and the scale type it draws with.
 */
public interface OnSurfaceAttachListener {

    void onAttachToParent(ViewGroup parentView, int viewId, int textureOrigin, int scaleType);
}
