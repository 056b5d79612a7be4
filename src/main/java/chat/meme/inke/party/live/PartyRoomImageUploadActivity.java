/*
 * Shows a picked image in a full-screen preview shaped to a given aspect ratio and, once the user
 * applies it, uploads it through LiveRoomImageUploadManager and returns the uploaded URL to the
 * calling activity. A caller opens it with start, which passes the image Uri and the ratio as
 * extras. onCreate reads them, creates the manager and registers this activity as its listener.
 * Applying dims and disables both buttons and shows the progress bar. The manager's callbacks then
 * either finish with RESULT_OK and the URL under "key_image_url", or restore the buttons and show
 * a failure toast.
 */
package chat.meme.inke.party.live;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.radio.live.LiveRoomImageUploadManager;
import chat.meme.inke.utils.StatusBarUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import toast.ToastUtils;

public class PartyRoomImageUploadActivity extends BaseActivity implements LiveRoomImageUploadManager.ImageUploadListener {

    @BindView(R.id.image_drawee) MeMeDraweeView imageDraweeView;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.cancel_view) View cancelView;
    @BindView(R.id.apply_view) View applyView;

    private LiveRoomImageUploadManager uploadManager;
    private Uri imageUri;
    private String imageRatio;
    private String uploadedUrl;

    /**
     * Returns without launching when the activity is null or already finishing, so in that case
     * the caller gets no result back. The request code given here is the one the caller receives
     * with the result.
     */
    public static void start(Uri imageUri, String ratio, Activity activity, int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(activity, PartyRoomImageUploadActivity.class);
        // The extra keys must match the ones onCreate reads.
        intent.putExtra("key_image_path", imageUri);
        intent.putExtra("key_image_ratio", ratio);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Lets the layout draw under the status and navigation bars and hides the navigation bar in
     * sticky immersive mode, so a swipe shows it only briefly.
     */
    @Override
    public void enableFullScreen() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        StatusBarUtils.setTranslucentStatusBar(getWindow(), true);
    }

    @OnClick(R.id.cancel_view)
    void onCancelClick() {
        finish();
    }

    @OnClick(R.id.apply_view)
    void onApplyClick() {
        // Without an image extra there is nothing to upload, so the tap is ignored and the buttons
        // stay enabled.
        if (imageUri == null) {
            return;
        }
        showUploadingState();
        // The uploading state is always shown, but a new upload starts only when getUploadState
        // returns 0. For any other state the screen just waits for the manager's callbacks.
        int state = uploadManager.getUploadState();
        if (state == 0) {
            uploadManager.upload(imageUri);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress bar is visible, which lasts from showUploadingState
        // until the error callback hides it. The only other way out is the success callback
        // finishing the activity.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_radio_room_image_upload);
        enableFullScreen();
        ButterKnife.bind(this);

        if (getIntent() != null) {
            imageUri = getIntent().getParcelableExtra("key_image_path");
            imageRatio = getIntent().getStringExtra("key_image_ratio");
        }

        uploadManager = new LiveRoomImageUploadManager();
        uploadManager.setListener(this);

        // The ratio string goes straight into ConstraintLayout's dimensionRatio, so it must use
        // that attribute's format, for example "16:9".
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageDraweeView.getLayoutParams();
        lp.dimensionRatio = imageRatio;
        ImageLoader.with(imageDraweeView).loadUri(imageUri);
    }

    @Override
    public void onUploadStart() {

    }

    @Override
    public void onUploadError() {
        progressBar.setVisibility(View.GONE);
        // Re-enables both buttons so the user can retry or cancel after a failure.
        hideUploadingState();
        ToastUtils.makeText(this, R.string.radio_failure).show();
    }

    @Override
    public void onUploadFinished(@NonNull LiveRoomImageUploadManager.UploadResult uploadResult) {
        // The uploaded URL becomes the result extra that the caller of start reads in
        // onActivityResult.
        uploadedUrl = uploadResult.url;
        Intent data = new Intent();
        data.putExtra("key_image_url", uploadedUrl);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void showUploadingState() {
        cancelView.setAlpha(0.2F);
        applyView.setAlpha(0.2F);
        cancelView.setEnabled(false);
        applyView.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideUploadingState() {
        cancelView.setAlpha(1F);
        applyView.setAlpha(1F);
        cancelView.setEnabled(true);
        applyView.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }
}
