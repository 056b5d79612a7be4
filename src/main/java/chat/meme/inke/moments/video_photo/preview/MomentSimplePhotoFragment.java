/*
 * Shows one image url in a zoomable SubsamplingScaleImageView and can save that image to the
 * device gallery. The url and the save flag must be set through the setters before the view is
 * created, since onViewCreated reads them only once. Saving decodes the image through the Fresco
 * pipeline on the app's thread pool. It then inserts the bitmap into MediaStore and posts a saved
 * toast back through the view.
 */
package chat.meme.inke.moments.video_photo.preview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.image.photoview.SubsamplingScaleImageView;

import com.chika.live.R;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;

import app.util2.DisplayUtil;

import java.util.Calendar;

import com.facebook.drawee.backends.pipeline.Fresco;

import toast.ToastUtils;

import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

import com.facebook.imagepipeline.image.CloseableImage;

public class MomentSimplePhotoFragment extends Fragment {

    private String imageUrl;
    private boolean saveEnabled;

    private void saveImage(View view) {
        if (imageUrl == null) {
            return;
        }
        // The subscriber runs on StreamingApplication.executeOnThreadPool, so the MediaStore write
        // happens off the main thread.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(imageUrl), getActivity())
            .subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    // The bitmap is only valid during this callback, so it is inserted here
                    // instead of being kept; a failed insert is only logged.
                    try {
                        MediaStore.Images.Media.insertImage(StreamingApplication.getInstance2().getContentResolver(), bitmap, "Lumio_moments_image_" + Calendar.getInstance().getTime().toString(), "Lumio Moments image");
                        if (getView() != null) {
                            // post moves the toast to the view's thread; a destroyed view means no
                            // message is shown.
                            getView().post(() -> showSavedMessage());
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                // Fetch failures are ignored, with no message to the user.
                @Override
                protected void onFailureImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {

                }

                private void showSavedMessage() {
                    if (getContext() != null) {
                        ToastUtils toast = new ToastUtils(getContext(), getContext().getString(R.string.saved));
                        toast.show();
                    }
                }
            }, StreamingApplication::executeOnThreadPool);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (imageUrl != null) {
            SubsamplingScaleImageView simpleIv = view.findViewById(R.id.moment_simple_photo_iv);
            simpleIv.setDoubleTapZoomDpi(30);
            // loadImage gets getShortSide() and 80% of getLongSide(): 1080 and 2340 give 1080 and
            // 1872.
            simpleIv.loadImage(com.fenvonor.meme.common.image.ImageLoader.resolveUrl(imageUrl), DisplayUtil.getShortSide(), (int) (DisplayUtil.getLongSide() * 0.8f));
        }
        View sButton = view.findViewById(R.id.save_button);
        // The save button is hidden and gets no listener unless saving was enabled.
        sButton.setVisibility(saveEnabled ? View.VISIBLE : View.GONE);
        if (saveEnabled) {
            sButton.setOnClickListener((v) -> saveImage(v));
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moment_photo_simple_preview, container, false);
    }
}
