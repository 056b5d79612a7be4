/*
 * Shows the cropped image at the given ratio. On apply, it uploads the image and then asks the
 * server to use the uploaded URL as the current stream's background. The upload runs through
 * LiveRoomImageUploadManager, whose callbacks come back to this activity. A finished upload leads
 * into uploadRoomBackground, which returns the URL as the activity result under "key_image_url"
 * and closes the screen. showLoading and hideLoading bracket the whole apply sequence, and a
 * visible progress bar also blocks back.
 */
package chat.meme.inke.radio.live;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.InkeApi;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.radio.live.model.RoomBkImageUpdateRequestParams;
import chat.meme.inke.utils.StatusBarUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import toast.ToastUtils;

/**
 * Previews a cropped image and uploads it as the radio room background.
 */
public class RadioRoomImageUploadActivity extends BaseActivity implements LiveRoomImageUploadManager.ImageUploadListener {
    @BindView(R.id.image_drawee)
    MeMeDraweeView imageDraweeView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.cancel_view)
    View cancelView;
    @BindView(R.id.apply_view)
    View applyView;

    private LiveRoomImageUploadManager uploadManager;
    private Uri imageUri;
    /**
     * Set once the file upload succeeds. It is kept so that a retry after a failed server call
     * skips the upload.
     */
    private String uploadedUrl;
    /**
     * Width:height string such as "9:16", used as the preview's constraint ratio.
     */
    private String ratio;

    private void uploadRoomBackground(final String url) {
        RoomBkImageUpdateRequestParams params = new RoomBkImageUpdateRequestParams();
        params.streamId = RtmRoomManager.getStreamId();
        params.bkImageUrl = url;
        // Only a zero response code finishes the screen. Null responses, non-zero codes and errors
        // just re-enable the buttons so apply can be tried again.
        InkeApi.getInstance().setRoomBkImage2(params, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(this){

            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> codeFpnnResponseObjectReturn) {
                super.onNext(codeFpnnResponseObjectReturn);
                hideLoading();
                if (codeFpnnResponseObjectReturn == null) {
                    return;
                }
                CodeFpnnResponse response = codeFpnnResponseObjectReturn.getReturnObject(CodeFpnnResponse.class);
                if (response == null) {
                    return;
                }
                if (response.code == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("key_image_url", url);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }
        });
    }

    /**
     * Dims and disables both buttons so that apply cannot start a second sequence while one is
     * running.
     */
    private void showLoading() {
        cancelView.setAlpha(0.2f);
        applyView.setAlpha(0.2f);
        cancelView.setEnabled(false);
        applyView.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        cancelView.setAlpha(1.f);
        applyView.setAlpha(1.f);
        cancelView.setEnabled(true);
        applyView.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing if the caller is null or finishing. The result comes back to the caller under
     * the given requestCode.
     */
    public static void start(Uri imagePath, String ratio, Activity activity, int requestCode) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, RadioRoomImageUploadActivity.class);
            intent.putExtra("key_image_path", imagePath);
            intent.putExtra("key_image_ratio",ratio);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void enableFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        StatusBarUtils.setTranslucentStatusBar(getWindow(), true);
    }

    @OnClick(R.id.apply_view)
    void onApplyClick() {
        if (imageUri == null) {
            return;
        }
        showLoading();
        // An earlier upload already produced a URL, so only the server call is repeated.
        if (!TextUtils.isEmpty(uploadedUrl)) {
            uploadRoomBackground(uploadedUrl);
        } else {
            // 0: no upload in progress
            if (uploadManager.getUploadState() == 0) {
                // If an upload is already running, the click only shows loading and waits for that
                // upload's callback.
                uploadManager.upload(imageUri);
            }
        }

    }

    @OnClick(R.id.cancel_view)
    void onCancelClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while loading, so the screen stays open until the running request
        // finishes or fails.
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
        // Binding must come before any use of imageDraweeView or the buttons.
        ButterKnife.bind(this);
        if (getIntent() != null) {
            imageUri = getIntent().getParcelableExtra("key_image_path");
            ratio = getIntent().getStringExtra("key_image_ratio");
        }
        uploadManager = new LiveRoomImageUploadManager();
        uploadManager.setListener(this);

        // The preview's parent must be a ConstraintLayout. A missing ratio extra leaves
        // dimensionRatio null.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageDraweeView.getLayoutParams();
        layoutParams.dimensionRatio = ratio;

        ImageLoader.with(imageDraweeView).loadUri(imageUri);
    }

    @Override
    public void onUploadStart() {

    }

    @Override
    public void onUploadError() {
        progressBar.setVisibility(View.GONE);
        hideLoading();
        ToastUtils.makeText(this, R.string.radio_failure).show();
    }

    @Override
    public void onUploadFinished(@NonNull LiveRoomImageUploadManager.UploadResult result) {
        // Loading stays shown until the server call that follows reports back.
        uploadedUrl = result.url;
        uploadRoomBackground(uploadedUrl);
    }
}
