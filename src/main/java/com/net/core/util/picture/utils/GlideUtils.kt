/*
 * Wraps Glide so callers can load an image into an ImageView with one call, and saves images to
 * the device gallery. Each display method checks its inputs, builds a fresh RequestOptions and
 * starts a request bound to the given context. Saving by url loads a Bitmap into SaveImageTarget,
 * which calls back into saveImage(context, Bitmap); that method picks a MediaStore path by API
 * level and uses saveImageToStream and contentValues as helpers.
 */
package com.net.core.util.picture.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestListener
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Glide方法扩展
 */
@Keep
object GlideUtils {

    /**
     * 统一显示设置图片的方法
     *
     * @param context 上下文
     * @param url     链接
     * @param imageView ImageView
     */
    fun setImage(context: Context, url: String?, imageView: ImageView?) {
        if (imageView == null) return
        // An empty or null url returns before any request, so the view keeps whatever image it
        // already showed; the placeholder variants below skip this check.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val options = RequestOptions()
        // centerCrop scales the image to fill the view and trims the overflow, e.g. a 400x200
        // image in a 100x100 view is scaled to 200x100 and 50 px is cut from each side.
        options.centerCrop()
        Glide.with(context).load(url).apply(options).into(imageView)
    }

    /**
     * 统一显示设置图片的方法
     *
     * @param context 上下文
     * @param url     链接
     * @param imageView ImageView
     */
    fun setFitImage(context: Context, url: String?, imageView: ImageView?, placeHolder: Int) {
        if (imageView == null) return
        val options = RequestOptions()
                .fitCenter()
        options.placeholder(placeHolder)
        // There is no url check here: a null url makes Glide fail the load, and because error uses
        // the same resource as placeholder, the view still ends on it.
        options.error(placeHolder)
        Glide.with(context).load(url).apply(options).into(imageView)
    }

    /**
     * 显示设置图片的方法
     *
     * @param context 上下文
     * @param url     链接
     * @param imageView ImageView
     * @param placeHolder resId
     */
    fun setImage(context: Context, url: String?, imageView: ImageView?, placeHolder: Int) {
        if (imageView == null) return
        val options = RequestOptions()
        options.centerCrop()
        options.placeholder(placeHolder)
        options.error(placeHolder)
        Glide.with(context).load(url).apply(options).into(imageView)
    }

    /**
     * 显示设置圆形图片的方法
     *
     * @param context 上下文
     * @param url     链接
     * @param imageView ImageView
     */
    fun setCircleImage(context: Context, url: String?, imageView: ImageView?, placeHolder: Int) {
        if (imageView == null) return
        val options = RequestOptions()
        // circleCrop center-crops to a square and masks it to a circle; transformations are not
        // applied to placeholder or error drawables, so those are shown unmasked.
        options.circleCrop()
        options.placeholder(placeHolder)
        options.error(placeHolder)
        Glide.with(context).load(url).apply(options).into(imageView)
    }


    /**
     * 加载图片，同时传入小图的请求
     *
     * @param context      上下文
     * @param mediumUrl    图片链接
     * @param smallImgUrl  小图链接
     * @param imageView    ImageView
     * @param listener     加载回调
     */
    fun displayImageScale(context: Context, mediumUrl: String?, smallImgUrl: String?,
                          imageView: ImageView?, listener: RequestListener<Drawable?>?) {
        if (TextUtils.isEmpty(mediumUrl) || imageView == null) {
            return
        }
        val options = RequestOptions()
        options.priority(Priority.NORMAL)
        // The small-image request runs alongside the main one; its result is shown only until the
        // medium image arrives, and it is dropped if the main load finishes first.
        val thumbnailRequest = Glide.with(context)
                .load(smallImgUrl)
        Glide.with(context)
                .load(mediumUrl)
                .apply(options)
                .thumbnail(thumbnailRequest)
                .listener(listener)
                .into(imageView)
    }

    /**
     * 加载图片资源，同时传入链接图片的请求
     *
     * @param context      上下文
     * @param mediumUrl    图片资源id
     * @param imgUrl       图片链接
     * @param imageView    ImageView
     * @param listener     加载回调
     */
    fun displayImageScale(context: Context, @DrawableRes mediumUrl: Int, imgUrl: String?,
                          imageView: ImageView?, listener: RequestListener<Drawable>?) {
        if (TextUtils.isEmpty(imgUrl) || imageView == null) {
            return
        }
        val options = RequestOptions()
        options.priority(Priority.NORMAL)
        val thumbnailRequest = Glide.with(context)
                .load(imgUrl)
        Glide.with(context)
                .load(mediumUrl)
                .apply(options)
                .thumbnail(thumbnailRequest)
                .listener(listener)
                .into(imageView)
    }

    /**
     * 加载Uri图片
     *
     * @param context      上下文
     * @param originalUrl  图片Uri
     * @param imageView    ImageView
     * @param listener     加载回调
     */
    fun displayImageScale(context: Context, originalUrl: Uri?,
                          imageView: ImageView?, listener: RequestListener<Drawable?>?) {
        // With no thumbnail and no transformation set, Glide chooses a crop or fit from the
        // ImageView's own scaleType.
        if (originalUrl == null || imageView == null) {
            return
        }
        val options = RequestOptions()
        options.priority(Priority.NORMAL)
        Glide.with(context)
                .load(originalUrl)
                .apply(options)
                .listener(listener)
                .into(imageView)
    }


    /**
     * 显示图片，isMiniImg为false时居中裁剪
     *
     * @param context   上下文
     * @param imageUrl  链接
     * @param itemView  ImageView
     * @param isMiniImg 是否为小图
     */
    fun displayImage(context: Context, imageUrl: String?, itemView: ImageView?, isMiniImg: Boolean) {
        if (itemView == null || TextUtils.isEmpty(imageUrl)) {
            return
        }
        var options = RequestOptions()
        options.priority(Priority.NORMAL)
        // When isMiniImg is true no transformation is set, so Glide falls back to one matching the
        // ImageView's scaleType.
        if (!isMiniImg)
            options.centerCrop()
        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .into(itemView)

    }

    /**
    清理Glide内存缓存
     */
    fun clearMemory(context: Context) {
        // Must run on the main thread; it empties only the memory cache and leaves the disk cache
        // as it is.
        Glide.get(context).clearMemory()
    }

    //把bitmap以PNG格式写入输出流并关闭
    private fun saveImageToStream(bitmap: Bitmap, outputStream: OutputStream?): Boolean {
        if (outputStream != null) {
            try {
                // PNG is lossless, so the quality value 100 has no effect; the result of compress
                // is returned after the stream is closed.
                val compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.close()
                return compressed
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // A null stream, e.g. when openOutputStream gave nothing, ends here as false.
        return false
    }

    //保存图片到相册时公用的ContentValues
    private fun contentValues(): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, so a clock value of
        // 12345 ms gives 12 and 12345.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
        return values
    }

    fun saveImage(context: Context, url: String?) {
        if (TextUtils.isEmpty(url)) return
        // SaveImageTarget receives the decoded Bitmap and calls saveImage(context, Bitmap) below;
        // a failed load never reaches it, so nothing is saved or reported.
        Glide.with(context).asBitmap().load(url).into(SaveImageTarget(context))
    }

    //把bitmap保存到相册中
    fun saveImage(context: Context, image: Bitmap): Boolean {
        val now = SimpleDateFormat("yyyy_MM_dd_HH_mm_", Locale.ENGLISH).format(Date(System.currentTimeMillis()))
        val fileName = "Nimbo_$now"
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = contentValues()
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "DCIM/")
                // IS_PENDING keeps the new entry hidden from other apps while the bytes are being
                // written; it is cleared below after the write, whatever the write's outcome.
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, true)
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                // If insert returns null, this block is skipped and the method falls through to
                // return false.
                uri?.run {
                    val saved = saveImageToStream(image, context.contentResolver.openOutputStream(uri))
                    values.put(MediaStore.Images.ImageColumns.IS_PENDING, false)
                    context.contentResolver.update(uri, values, null, null)
                    return if (saved) true else false
                }
            } else {
                // Before Android Q the file goes into a folder under the app's external cache
                // directory, named by the current millisecond, and is then registered with
                // MediaStore through its DATA path.
                val sdCardDir = File(context.externalCacheDir, "nimbo")
                if (!sdCardDir.exists()) {
                    sdCardDir.mkdirs()
                }
                val fileNamePng = System.currentTimeMillis().toString() + ".png"
                val file = File(sdCardDir, fileNamePng)
                val saved = saveImageToStream(image, FileOutputStream(file))
                if (file.absolutePath != null) {
                    val values = contentValues()
                    values.put(MediaStore.Images.ImageColumns.DATA, file.absolutePath)
                    // The MediaStore row is added regardless of saved; the value returned below
                    // reflects only the file write.
                    context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                }
                return if (saved) true else false
            }
        } catch (e: Exception) {
            // Any exception from the resolver or file calls is logged and turned into false.
            e.printStackTrace()
        }
        return false
    }
}
