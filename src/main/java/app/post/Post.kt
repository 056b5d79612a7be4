/*
 * Carries share text, a link, an optional photo and a video through a Parcel on top of the
 * ShareContent base fields; CREATOR rebuilds instances by handing the parcel to the constructor,
 * which reads the fields in writeToParcel's order.
 */
package app.post

import android.os.Parcel
import android.os.Parcelable
import com.facebook.share.model.ShareContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.ShareVideo

class Post(
    parcel: Parcel
) : ShareContent<Post, ShareContent.Builder<*, *>>(parcel) {


    val text: String?
    
    val link: String?
    
    val image: SharePhoto?
    
    val video: ShareVideo?

    init {
        text = parcel.readString()
        link = parcel.readString()
        // The image is only kept when its builder read something to show
        image = SharePhoto.Builder().readFrom(parcel.readParcelable<SharePhoto>(SharePhoto::class.java.classLoader)).build().let { if (it.imageUrl == null && it.bitmap == null) null else it }
        // Unlike the image, the video is kept even when its builder read nothing.
        video = ShareVideo.Builder().readFrom(parcel.readParcelable<ShareVideo>(ShareVideo::class.java.classLoader)).build()
    }
 

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written first because the constructor lets the superclass read its fields before it
        // reads text, link, image and video.
        super.writeToParcel(out, flags)
        out.writeString(text)
        out.writeString(link)
        out.writeParcelable(image, 0)
        out.writeParcelable(video, 0)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Post> = object : Parcelable.Creator<Post> {
            override fun createFromParcel(parcel: Parcel): Post {
                return Post(parcel)
            }

            override fun newArray(size: Int): Array<Post?> {
                return arrayOfNulls(size)
            }
        }
    }
}
