/*
 * Records a short video through BaseRecordActivity, capped at 30 s, and returns it to the caller.
 * After recording, a headless VideoCutCompressorFragment first saves a thumbnail and then cuts and
 * compresses the video. Success returns the video Uri, the thumbnail Uri and the pixel size with
 * RESULT_OK. A failed thumbnail still leads to compression, and a failed compression returns the
 * raw recording when it is short enough. Leaving by back or through a pause request returns
 * RESULT_CANCELED.
 */
package chat.meme.inke.video;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import app.util2.PreferenceStore2;

public class ShortVideoRecordActivity extends BaseRecordActivity implements VideoCutCompressorFragment.OnCompressCallback {

    private VideoCutCompressorFragment compressFragment;
    private Uri thumbUri;
    private Uri videoUri;

    @Override
    protected void onRecordDone(Uri videoUri) {
        this.videoUri = videoUri;
        if (compressFragment != null) {
            try {
                compressFragment.extractThumbs(0, videoUri);
            } catch (Exception e) {
                e.printStackTrace();
                compressFragment.cutAndCompress(videoUri, 0, 0);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("local_video_path", videoUri);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected int getMaxDuration() {
        return 30 * 1000;
    }

    @Override
    protected String getLogPrefix() {
        return "short-video";
    }

    @Override
    protected void pausePlayer() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Calls the base pausePlayer directly, because this class's override would route back into
        // onBackPressed.
        super.pausePlayer();
        super.onBackPressed();
        cleanUp();
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwitchCameraVisible(true);
        setHelpVisible(false);
        // Only 1 or the back-camera value is accepted; anything else from preferences falls back
        // to 1. onDestroy stores the current choice.
        int cameraFacing = PreferenceStore2.getInstance().getInt("short_record_default_camera", 1);
        if (cameraFacing != 1 && cameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraFacing = 1;
        }
        setCameraFacing(cameraFacing);

        // Added without a container, so it has no view; commitAllowingStateLoss lets the add go
        // ahead even after state is saved.
        compressFragment = new VideoCutCompressorFragment();
        compressFragment.setCallback(this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(compressFragment, "compress")
                .show(compressFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCutAndCompressDone(Uri videoUri) {
        Intent intent = new Intent();
        intent.putExtra("local_video_path", videoUri);
        // thumbUri stays null when the thumbnail step failed.
        intent.putExtra("local_image_path", thumbUri);
        intent.putExtra("width_pixel", compressFragment.getVideoWidth());
        intent.putExtra("height_pixel", compressFragment.getVideoHeight());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCutOrCompressFailed() {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            // A missing duration makes parseLong throw, which lands in the catch and is logged.
            try {
                mediaMetadataRetriever.setDataSource(this, videoUri);

                //获取视频时长
                long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                // Whole seconds after integer division: 30,999 ms counts as 30 and passes, while
                // 31,000 ms does not, and the activity then stays open.
                if (duration / 1000 <= 30) {
                    Intent intent = new Intent();
                    intent.putExtra("local_video_path", videoUri);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception e2) {
            if (videoUri != null)
                KibanaLogBuilder.create("record-error-" + getLogPrefix())
                        .addDetailInfo("cut-or-compress-uri", videoUri.toString())
                        .addDetailInfo("flow-result", "failed")
                        .addDetailInfo("flow-result-msg", e2.getMessage())
                        .send();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saved after super.onDestroy, so the next recording opens with the same camera.
        PreferenceStore2.getInstance().putInt("short_record_default_camera", getCameraFacing());
    }

    @Override
    public void onSaveThumbSuccess(Uri thumbUri) {
        this.thumbUri = thumbUri;
        // Both thumbnail outcomes continue to cutAndCompress with the recorded video.
        compressFragment.cutAndCompress(videoUri, 0, 0);
    }

    @Override
    public void onSaveThumbFailed() {
        compressFragment.cutAndCompress(videoUri, 0, 0);
    }
}
