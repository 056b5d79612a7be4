/*
 * Video preview screen that embeds BaseMomentPlayerFragment for the uri passed under video_path
 * and acts as its event interceptor. The player's control visibility drives the back button, and
 * drives the done button too when setDoneVisible(true) was called. Back runs onBackClicked and
 * then finishes the activity; done pauses the player and then runs onDoneClicked. Subclasses fill
 * in those two hooks and may filter progress through onProgressChanged.
 */
package chat.meme.inke.moments.video_photo.preview;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import chat.meme.inke.utils.StatusBarUtils;
import chat.meme.inke.video.PlayerFragment;

import com.chika.live.R;

import player.PlayerEventGuard;

/**
 * 视频的预览界面
 */

public class BasePublishPreviewFragment extends Fragment implements View.OnClickListener, PlayerFragment.OnPlayerEventInterceptor {


    protected Uri videoUri;
    protected BaseMomentPlayerFragment playerFragment;
    private View backButton;
    private View doneButton;
    private boolean doneVisible;

    /**
     * LimitDurationPlayerFragment writes the same video_path key by hand, so both must change
     * together.
     */
    public static Bundle createArguments(Uri videoUri) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("video_path", videoUri);
        return bundle;
    }

    /**
     * The flag is kept for onControlUiVisibleChanged; before the view exists, only the flag is
     * recorded.
     */
    protected void setDoneVisible(boolean visible) {
        doneVisible = visible;
        if (doneButton != null) {
            doneButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.preview_back:
                onBackClicked();
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.preview_done:
                if (playerFragment != null) {
                    playerFragment.pause();
                }
                onDoneClicked();
                break;

        }
    }


    /**
     * Called by the player when its controls show or hide, starting with the hidden state it sets
     * in its own onViewCreated.
     */
    @Override
    public boolean onControlUiVisibleChanged(boolean shown) {
        backButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (doneVisible) {
            doneButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            videoUri = arguments.getParcelable("video_path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_base_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View titleBg = view.findViewById(R.id.preview_title_bg);
        // Pushes the title background below the status bar; a failed lookup or cast is only logged
        // and leaves the layout untouched.
        try {
            int titleHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleBg.getLayoutParams();
            layoutParams.topMargin = titleHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }

        playerFragment = (BaseMomentPlayerFragment) PlayerFragment.newInstance(getContext(), BaseMomentPlayerFragment.class, videoUri);
        playerFragment.setEventInterceptor(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // commit() schedules the transaction instead of running it at once, so the player's first
        // call to onControlUiVisibleChanged comes after backButton and doneButton are assigned
        // below.
        transaction.replace(R.id.preview_player_root, playerFragment).commit();

        backButton = view.findViewById(R.id.preview_back);
        backButton.setOnClickListener(this);
        doneButton = view.findViewById(R.id.preview_done);
        doneButton.setOnClickListener(this);
    }

    /**
     * Hook for subclasses; it runs after the player has been paused.
     */
    protected void onDoneClicked() {

    }

    /**
     * Hook for subclasses; it runs before the activity is finished.
     */
    protected void onBackClicked() {

    }

    @Override
    public boolean onProgressChanged(SeekBar seekBar, long progress, long maxProgress, boolean fromUser) {
        return false;
    }

    @Override
    public boolean isEnablePlay() {
        return PlayerEventGuard.isInterceptorAllowed(this);
    }
}
