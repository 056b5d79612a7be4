/*
 * Plays the video attached to an IM message. A caller builds the arguments with createArguments,
 * and onCreate reads them back into the video fields. onViewCreated binds the back button and then
 * embeds a PlayerFragment child into R.id.moment_player_root. The fragment registers itself as the
 * player's event interceptor, so the player asks it whether playback may start and reports
 * control-UI and seek events to it.
 */
package chat.meme.inke.im.video;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.moments.video_photo.preview.BaseMomentPlayerFragment;
import chat.meme.inke.video.PlayerFragment;

import com.chika.live.R;

import player.PlayerEventGuard;

/**
 * Plays the video of an IM message
 */
public class ImVideoPlayerFragment extends Fragment implements PlayerFragment.OnPlayerEventInterceptor {

    protected Uri videoPath;
    protected String videoCover;
    protected float videoRatio;

    PlayerFragment playerFragment;

    @BindView(R.id.im_player_back)
    ImageView backImageView;

    /**
     * The keys written here must match the ones onCreate reads; the cover may be null.
     */
    public static Bundle createArguments(Uri videoPath, float aspectRatio, String cover) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("video_path", videoPath);
        bundle.putString("video_cover", cover);
        bundle.putFloat("video_ratio", aspectRatio);
        return bundle;
    }

    private void setupPlayer() {
        // Playback starts at position 0 ms, using the path, ratio and cover that onCreate already
        // read, since onCreate runs before onViewCreated.
        playerFragment = PlayerFragment.newInstanceAtPosition(getContext(),
                BaseMomentPlayerFragment.class,
                videoPath,
                0L
                );
        playerFragment.setEventInterceptor(this);
        playerFragment.setAspectRatio(videoRatio);
        playerFragment.setCoverUrl(videoCover);
        // replace swaps out any player already in the container rather than stacking a second one.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.moment_player_root, playerFragment).commit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // Passing 0 for both animations turns off the activity's pending transition animation.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @OnClick(R.id.im_player_back)
    public void onClickBack() {
        // Does nothing when the fragment has no activity or the activity is already finishing, so
        // repeated taps don't call finish again.
        if (getActivity() != null && (!getActivity().isFinishing())) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the fields keep their defaults: a null path, a null cover and a
            // ratio of 0.
            videoPath = bundle.getParcelable("video_path");
            videoCover = bundle.getString("video_cover", null);
            videoRatio = bundle.getFloat("video_ratio");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupPlayer();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_im_video_player,container,false);
    }

    @Override
    public boolean isEnablePlay() {
        // PlayerEventGuard decides whether this interceptor may let playback start.
        return PlayerEventGuard.isInterceptorAllowed(this);
    }



    @Override
    public boolean onControlUiVisibleChanged(boolean visible) {
        // Gives true for every control-UI visibility change, while onProgressChanged below gives
        // false for every seek update.
        return true;
    }

    @Override
    public boolean onProgressChanged(SeekBar seekBar, long max, long progress, boolean fromUser) {
        return false;
    }
}
