/*
 * Binds the heart-beat window's views by looking up each id under the root view once, when bind is
 * called. Unlike the other bindings here, bind never checks for missing views, so any field can be
 * null when the layout lacks that id, though only heatBeatCloseImg is marked @Nullable.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import chat.meme.inke.view.FollowAnimView;

/**
 * Views of the heart-beat (video PK) window inside the cast screen. castFollow and castNickName
 * may be missing from a layout; callers check them.
 */
public final class CastHeatBeatFragmentBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    public final FollowAnimView castFollow;
    public final TextView castNickName;
    public final TextView castNickName1;
    public final View castVideoLayer;
    public final MeMeDraweeView castDrawView;
    @Nullable
    public final ImageView heatBeatCloseImg;
    public final MeMeDraweeView hearBeatWindowBg;
    public final FrameLayout videoHeartBeatLayout;

    private CastHeatBeatFragmentBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // findViewById searches the root and its descendants, and a missing id yields null rather
        // than an exception.
        castFollow = rootView.findViewById(R.id.castFollow);
        castNickName = rootView.findViewById(R.id.castNickName);
        castNickName1 = rootView.findViewById(R.id.castNickName1);
        castVideoLayer = rootView.findViewById(R.id.castVideoLayer);
        castDrawView = rootView.findViewById(R.id.castDrawView);
        heatBeatCloseImg = rootView.findViewById(R.id.heatBeatCloseImg);
        hearBeatWindowBg = rootView.findViewById(R.id.hearBeatWindowBg);
        videoHeartBeatLayout = rootView.findViewById(R.id.video_heart_beat_layout);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CastHeatBeatFragmentBinding bind(@NonNull View rootView) {
        // Nothing is inflated here, so rootView must already hold the layout; each call builds a
        // new binding with fresh lookups.
        return new CastHeatBeatFragmentBinding(rootView);
    }
}
