/*
 * Shows a small progress dialog, which the user cannot cancel, while the bundles queued by
 * DownResourceManager download. On view creation it reads the skipped and pending counts and seeds
 * the bar with the skipped share. It then registers a MultiFileDownloadCallback with the manager,
 * marks the manager running and starts the download. Progress events move the bar. Success clears
 * the queue, logs, dismisses the dialog and tells the FaceBundleDownloadCallback. Failure swaps
 * the bar for a retry group whose button restarts the download.
 */
package chat.meme.inke.down;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import chat.meme.inke.databinding.DialogFaceBundleDownloadBinding;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;

import app.download.MultiFileCallbackHelper;
import app.util2.DisplayUtil;

public class FaceUnityResDownloadDialog extends AppCompatDialogFragment {
    private DialogFaceBundleDownloadBinding binding;
    /**
     * Kept so onDestroyView can unregister it from the manager.
     */
    private MultiFileDownloadCallback multiFileCallback;
    private FaceBundleDownloadCallback callback;

    @Override
    public int getTheme() {
        return R.style.FullScreen_Dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogFaceBundleDownloadBinding.inflate(inflater, container, false);
        // Back presses and outside taps do not dismiss the dialog; only the close icon or a
        // successful download does.
        setCancelable(false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the view was destroyed before onViewCreated registered the callback.
        if (multiFileCallback != null) {
            DownResourceManager.getInstance().removeCallback(multiFileCallback);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.closeIv.setOnClickListener(v -> dismissAllowingStateLoss());
        int skipCount = DownResourceManager.getInstance().getSkippedCount();
        int downloadCount = DownResourceManager.getInstance().getDownloadCount();
        // Seeds the bar with the files already present. Example: 1 skipped and 3 pending give 1/4
        // = 0.25, shown as 25. With no skipped or no pending files, the bar keeps its initial
        // value.
        if (downloadCount > 0 && skipCount > 0) {
            float skipProgress = (float) skipCount / (float) (downloadCount + skipCount);
            updateProgress(skipProgress * 100f);
        }
        multiFileCallback = new MultiFileDownloadCallback(skipCount, downloadCount, new MultiFileDownloadCallback.MultiFileCallbackListener() {

            @Override
            public void onStart() {
                MultiFileCallbackHelper.notifyComplete(this);
            }

            @Override
            public void onSuccess() {
                // Download complete, clear resource list and update state
                handleDownloadSuccess();
            }

            @Override
            public void onProgress(float progress) {
                updateProgress(progress);
            }

            @Override
            public void onFailed() {
                handleDownloadFailed();
            }
        });
        // Registration happens before startDownload, so no early event is missed.
        DownResourceManager.getInstance().addCallback(multiFileCallback);
        DownResourceManager.getInstance().setRunning(true);

        startDownload();
    }

    private void startDownload() {
        // If the config is not loaded yet, the manager waits for it before starting.
        DownResourceManager.getInstance().download(true);
    }

    @SuppressLint("DefaultLocale")
    private void updateProgress(float progress) {
        // Progress can arrive after the view is gone, and the binding must not be touched then.
        if (getView() == null) {
            return;
        }
        // The bar takes the truncated whole percent, while the text keeps two decimals: 37.56
        // shows 37 on the bar and "37.56%" as text. String.format uses the default locale, hence
        // the suppressed lint.
        int nProgress = (int) progress;
        binding.progressBar.setProgress(nProgress);
        binding.progressTv.setText(String.format("%.2f%%", progress));
    }

    private void handleDownloadSuccess() {
        // Manager state is reset before the view check, so the queue is cleared and running is
        // turned off even if the view is already gone. In that case no log, dismissal or callback
        // happens.
        DownResourceManager.getInstance().clearDownloadList();
        DownResourceManager.getInstance().setRunning(false);
        if (getView() == null) {
            return;
        }
        KibanaLogBuilder.create("down_resource").addRootInfo("sub-flow", "download_success")
                .addDetailInfo("status", "AllSuccess")
                .addDetailInfo("from", "FaceUnityResDownloadDialog")
                .send();
        showDownloadingState();
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onDownloadSuccess();
        }
    }

    private void handleDownloadFailed() {
        // running is turned off even without a view; the retry UI and the outer callback need a
        // live view.
        DownResourceManager.getInstance().setRunning(false);
        if (getView() == null) {
            return;
        }
        showRetryState();
        if (callback != null) {
            callback.onDownloadFailed();
        }
    }

    private void showDownloadingState() {
        binding.failedGroup.setVisibility(View.GONE);
        binding.progressTv.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    private void retryDownload() {
        showDownloadingState();
        startDownload();
    }

    private void showRetryState() {
        binding.failedGroup.setVisibility(View.VISIBLE);
        binding.progressTv.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
        binding.failedRetryTv.setOnClickListener(v -> retryDownload());
    }

    /**
     * setCallback and setDownloadCallback write the same field, so whichever ran last wins.
     */
    public void setCallback(FaceBundleDownloadCallback callback) {
        this.callback = callback;
    }

    public void setDownloadCallback(FaceBundleDownloadCallback callback) {
        this.callback = callback;
    }

    public interface FaceBundleDownloadCallback {
        void onDownloadSuccess();

        void onDownloadFailed();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The window size is applied in onStart, once the dialog has a window, fixing it at 240 by
        // 94 dp converted to pixels.
        return new Dialog(requireContext(), getTheme()) {
            @Override
            protected void onStart() {
                super.onStart();
                Window window = getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    if (params != null) {
                        params.width = DisplayUtil.dpToPx(240.0F);
                        params.height = DisplayUtil.dpToPx(94.0F);
                        window.setAttributes(params);
                    }
                }
            }
        };
    }
}
