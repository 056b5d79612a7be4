package app.media.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PhotoInfo(var url: String?, val thumbUrl: String?, var width: Int, var height: Int, var contentUri: Uri?) : Parcelable {
    /**
     * For callers without a content Uri; contentUri is set to null.
     */
    constructor(url: String?, thumbUrl: String?, width: Int, height: Int) : this(url, thumbUrl, width, height, null)
}
