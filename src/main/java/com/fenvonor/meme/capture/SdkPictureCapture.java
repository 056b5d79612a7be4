package com.fenvonor.meme.capture;

import android.graphics.Bitmap;

/**
 * A media SDK's capturer of its GL preview, set as the view's tag R.id.sdk_capture_interface.
 * takePicture answers whether the request was taken; the picture then arrives through the
 * callback, possibly on another thread.
 */
public interface SdkPictureCapture {

    boolean takePicture(PictureCallback callback);

    interface PictureCallback {
        void onPicture(Bitmap bitmap);
    }
}
