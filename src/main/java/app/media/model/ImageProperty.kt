/*
 * Carries four integer bounds for an image and writes them into a Parcel by hand. CREATOR rebuilds
 * the object by reading the same four ints back.
 */
package app.media.model

import android.os.Parcel
import android.os.Parcelable

// Parcelable written out by hand: the build runs no kotlin-parcelize plugin.
data class ImageProperty(var left: Int, var top: Int, var width: Int, var height: Int) : Parcelable {

    /**
     * The write order left, top, width, height must match the read order in createFromParcel, or
     * the values come back swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(left)
        dest.writeInt(top)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageProperty> = object : Parcelable.Creator<ImageProperty> {
            // The four reads fill the constructor arguments in write order.
            override fun createFromParcel(source: Parcel): ImageProperty =
                ImageProperty(source.readInt(), source.readInt(), source.readInt(), source.readInt())

            override fun newArray(size: Int): Array<ImageProperty?> = arrayOfNulls(size)
        }
    }
}
