/*
 * Preview that stops playback at maxDuration, read from the max_duration argument. A value of -1,
 * which is also the default when the key is missing, means no limit. The player's reported
 * duration is capped through a duration proxy, and onProgressChanged handles progress past the
 * cap.
 */
package chat.meme.inke.moments.video_photo.preview;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.video.PlayerFragment;

public class LimitDurationPlayerFragment extends BasePublishPreviewFragment {

    private long maxDuration;

    public static Bundle createArguments(Uri videoUri, long maxDuration) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("video_path", videoUri);
        bundle.putLong("max_duration", maxDuration);
        return bundle;
    }

    /**
     * 需要限制播放视频的最大时长
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without any arguments the field stays 0 rather than -1.
        if (arguments != null) {
            maxDuration = arguments.getLong("max_duration", -1);
        }
    }

    @Override
    public boolean onProgressChanged(SeekBar seekBar, long progress, long maxProgress, boolean fromUser) {
        if (maxDuration == -1) {
            return super.onProgressChanged(seekBar, progress, maxProgress, fromUser);
        }
        if (progress <= maxDuration) {
            return super.onProgressChanged(seekBar, progress, maxProgress, fromUser);
        } else {
            if (fromUser) {
                // Converts the cap to a share of 100: maxDuration 15000 with maxProgress 60000
                // gives 25.
                int relativeProgress = (int) (100 * (maxDuration * 1.0f / maxProgress));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seekBar.setProgress(relativeProgress, true);
                } else {
                    seekBar.setProgress(relativeProgress);
                }
            } else {
                // Reaching the cap during playback rewinds both the bar and the player to the
                // start.
                seekBar.setProgress(0);
                playerFragment.seekTo(0);
            }
            return true;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super creates playerFragment, so the proxy can only be set after that call.
        super.onViewCreated(view, savedInstanceState);
        playerFragment.setDurationProxy(new PlayerFragment.DurationProxy() {
            @Override
            public long onGetDuration(long duration) {
                // Example: a duration of 60000 with a cap of 15000 is reported as 15000.
                return maxDuration == -1 ? duration : Math.min(duration, maxDuration);
            }
        });
    }
}
