/*
 * A Glide target that takes a fully loaded Bitmap, passes it to GlideUtils.saveImage, and shows a
 * success toast only when that call returns true.
 */
package com.net.core.util.picture.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chika.live.R
import toast.ToastUtils

/**
 * The no-argument CustomTarget constructor requests the image at its original size.
 */
internal class SaveImageTarget(private val context: Context) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (GlideUtils.saveImage(context, resource)){
            ToastUtils(context, context.getString(R.string.save_image_success)).show()
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
