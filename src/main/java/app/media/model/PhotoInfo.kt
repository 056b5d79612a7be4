/*
 * Describes a photo by URL, thumbnail URL, size and an optional content Uri, and writes it into a
 * Parcel by hand. CREATOR reads the fields back in the same order to rebuild the object.
 */
package app.media.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

// Parcelable written out by hand: the build runs no kotlin-parcelize plugin.
data class PhotoInfo(var url: String?, val thumbUrl: String?, var width: Int, var height: Int, var contentUri: Uri?) : Parcelable {
    /**
     * For photos with no content Uri, this constructor leaves contentUri null.
     */
    constructor(url: String?, thumbUrl: String?, width: Int, height: Int) : this(url, thumbUrl, width, height, null)

    /**
     * Strings, then ints, then the Uri; createFromParcel must read them back in exactly this
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(thumbUrl)
        dest.writeInt(width)
        dest.writeInt(height)
        // A null Uri is written as null, and readParcelable returns it as null.
        dest.writeParcelable(contentUri, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoInfo> = object : Parcelable.Creator<PhotoInfo> {
            override fun createFromParcel(source: Parcel): PhotoInfo = PhotoInfo(
                source.readString(), source.readString(), source.readInt(), source.readInt(),
                source.readParcelable(Uri::class.java.classLoader))

            override fun newArray(size: Int): Array<PhotoInfo?> = arrayOfNulls(size)
        }
    }
}
