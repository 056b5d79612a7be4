/*
 * Returns a picked video to the calling activity once done is pressed, first extracting a
 * thumbnail and then cutting and compressing the video in a child VideoCutCompressorFragment. The
 * compressor is added in onViewCreated, and its callbacks carry the flow: a saved or failed
 * thumbnail both lead to cutAndCompress, success returns the output URI, thumbnail URI and size,
 * and failure may return the original video. If no compressor exists, done returns only the video
 * URI. Back sets RESULT_CANCELED.
 */
package chat.meme.inke.moments.video_photo.preview;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.video.VideoCutCompressorFragment;

@Deprecated
public class PrePublishPreviewFragment extends BasePublishPreviewFragment implements VideoCutCompressorFragment.OnCompressCallback {
    private VideoCutCompressorFragment compressorFragment;

    /**
     * Set by onSaveThumbSuccess; it stays null when thumbnail extraction failed and then goes into
     * the result as null.
     */
    private Uri thumbUri;

    @Override
    protected void onDoneClicked() {
        super.onDoneClicked();
        handleVideoUri(videoUri);
    }

    private void handleVideoUri(Uri uri) {
        if (compressorFragment!=null) {
            // If thumbnail extraction throws at once, compression starts without a thumbnail.
            try {
                compressorFragment.extractThumbs(0, uri);
            } catch (Exception e) {
                e.printStackTrace();
                compressorFragment.cutAndCompress(uri, 0, 0);
            }
        }else {
            // Without a compressor only the raw URI is returned.
            if (getActivity()!=null){
                Intent intent = new Intent();
                intent.putExtra("local_video_path",uri);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    protected void onBackClicked() {
        super.onBackClicked();
        if (getActivity() != null)
            getActivity().setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onCutAndCompressDone(Uri outputUri) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("local_video_path", outputUri);
            intent.putExtra("local_image_path", thumbUri);
            // Width and height are read from the compressor that produced the output.
            intent.putExtra("width_pixel", compressorFragment.getVideoWidth());
            intent.putExtra("height_pixel", compressorFragment.getVideoHeight());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCutOrCompressFailed() {
        // Reads the duration in milliseconds from metadata; a missing value leaves 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long duration = 0;
        try {
            retriever.setDataSource(getContext(), videoUri);
            String timeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (timeStr != null) {
                duration = Long.parseLong(timeStr);
            }
        } finally {
            // A failing release is only logged.
            try {
                retriever.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Falls back to the uncompressed video only when it is at most 30 seconds long or its
        // duration is unknown, measured in whole seconds, so 30999 ms still passes. Longer videos
        // get no result, and the activity stays open.
        if (getActivity() != null && duration / 1000 <= 30) {
            Intent intent = new Intent();
            intent.putExtra("local_video_path", videoUri);
            intent.putExtra("local_image_path", thumbUri);
            intent.putExtra("width_pixel", compressorFragment.getVideoWidth());
            intent.putExtra("height_pixel", compressorFragment.getVideoHeight());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onSaveThumbSuccess(Uri thumbUri) {
        this.thumbUri = thumbUri;
        // The thumbnail is saved before compression starts.
        compressorFragment.cutAndCompress(videoUri, 0, 0);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Compression starts only through the done button.
        setDoneVisible(true);
        compressorFragment = new VideoCutCompressorFragment();
        compressorFragment.setCallback(this);
        // Added without a container, so the compressor has no view; commitAllowingStateLoss lets
        // the commit go through even after state is saved.
        getChildFragmentManager().beginTransaction()
                .add(compressorFragment, "compress")
                .show(compressorFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onSaveThumbFailed() {
        // A failed thumbnail does not stop compression.
        compressorFragment.cutAndCompress(videoUri, 0, 0);
    }


}
