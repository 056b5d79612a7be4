/*
 * Concrete cut view whose thumbnail width comes from the thumb_width dimension, which
 * VideoCutAdapter also reads.
 */
package chat.meme.inke.moments.video_photo.cutter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.chika.live.R;

public class VideoCutView extends BaseVideoCutView {

    public VideoCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getThumbnailWidth(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.thumb_width);
    }


}
