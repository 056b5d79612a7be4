/*
 * Shows the state of the current moment publish in a compact bar: a preview image, a progress bar,
 * a state icon and text, and a retry button. It receives publish events from the shared publish
 * manager only while attached to a window. It switches between uploading, success and failed
 * looks. In the failed state, the retry and cancel taps are sent back to the manager.
 */
package chat.meme.inke.moments.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.moments.model.UserMoment;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class MomentsPublicProgressView extends ConstraintLayout implements MomentsPublishManager.MomentsPublishListener {
    @BindView(R.id.image_preview)
    MeMeDraweeView previewDraweeView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.publish_state_text)
    TextView publishStateTextView;
    @BindView(R.id.publish_state)
    ImageView publishStateView;
    @BindView(R.id.retry_view)
    View retryView;
    /**
     * Whether the uploading look has been shown; a progress event can arrive first when the view
     * attaches after a publish has already begun.
     */
    private boolean started;

    public MomentsPublicProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentsPublicProgressView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    /**
     * Inflates its own layout into itself and binds the child views, so the fields are ready only
     * after inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.view_moments_publish_progress, this, true));
    }

    /**
     * Registering and unregistering with attach and detach keeps the manager from calling a view
     * that has left the screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MomentsPublishManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MomentsPublishManager.getInstance().removeListener(this);
    }

    /**
     * A null URI means a moment with no media, so the preview is hidden instead of filled.
     */
    @Override
    public void onPublishTaskStart(Uri uri) {
        if (null != uri) {
            this.previewDraweeView.setVisibility(View.VISIBLE);
            this.previewDraweeView.setImageURI(uri);
        }
        showUploadingState();
        this.started = true;
        if (null == uri) {
            MeMeDraweeView meMeDraweeView = this.previewDraweeView;
            if (meMeDraweeView != null) {
                meMeDraweeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first progress event without a prior start event takes the preview URI from the manager
     * and switches to the uploading look.
     */
    @Override
    public void onPublishTaskProgress(int pos) {
        if (this.progressBar != null) {
            this.progressBar.setProgress(pos);
            if (!this.started) {
                Uri uri = MomentsPublishManager.getInstance().getUploadUri();
                if (null != uri) {
                    this.previewDraweeView.setImageURI(uri);
                }
                showUploadingState();
                this.started = true;
            }
        }
    }

    @Override
    public void onPublishTaskCompleted(@NonNull UserMoment moment) {
        this.publishStateView.setImageResource(R.drawable.icon_success);
        this.publishStateView.setVisibility(View.VISIBLE);
    }

    /**
     * Moves to the failed look and shows retry; the preview image is left unchanged.
     */
    @Override
    public void onPublishTaskError(Throwable throwable) {
        this.progressBar.setVisibility(View.INVISIBLE);
        this.publishStateView.setVisibility(View.VISIBLE);
        this.publishStateView.setImageResource(R.drawable.icon_close_gray);
        this.publishStateTextView.setText(getResources().getString(R.string.moments_publish_state_failed));
        this.publishStateTextView.setTextColor(getResources().getColor(R.color.new_error_color));
        this.retryView.setVisibility(View.VISIBLE);
    }

    private void showUploadingState() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.publishStateTextView.setText(getResources().getString(R.string.moments_publish_state_uploading));
        this.publishStateTextView.setTextColor(getResources().getColor(R.color.hint_color));
        this.publishStateView.setVisibility(View.INVISIBLE);
        this.retryView.setVisibility(View.INVISIBLE);
    }

    /**
     * Same failed look as `onPublishTaskError`, but it also reloads the preview from the manager,
     * for a view that did not see the task start.
     */
    public void showFailedState() {
        Uri uri = MomentsPublishManager.getInstance().getUploadUri();
        if (null != uri) {
            this.previewDraweeView.setImageURI(uri);
        }
        this.progressBar.setVisibility(View.INVISIBLE);
        this.publishStateView.setVisibility(View.VISIBLE);
        this.publishStateView.setImageResource(R.drawable.icon_close_gray);
        this.publishStateTextView.setText(getResources().getString(R.string.moments_publish_state_failed));
        this.publishStateTextView.setTextColor(getResources().getColor(R.color.new_error_color));
        this.retryView.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the state icon does nothing unless the retry button is showing, that is, in the
     * failed state.
     */
    @OnClick({2131300861})
    void onCloseClick() {
        if (this.retryView.getVisibility() == View.VISIBLE) {
            new AlertDialog.Builder(getContext()).setMessage(R.string.moments_task_cancel).setPositiveButton(R.string.btn_ok, (dialog, which) -> onCancelConfirmed(dialog, which)).setNegativeButton(R.string.cancel, null).show();
        }
    }

    /**
     * Cancels the manager's task and hides the whole bar.
     */
    private void onCancelConfirmed(DialogInterface dialog, int which) {
        MomentsPublishManager.getInstance().cancelPublish();
        setVisibility(View.GONE);
    }

    /**
     * Resets the bar to zero and hides the failure controls; new progress and start events then
     * redraw the uploading look.
     */
    @OnClick({2131301277})
    void onRetryClick() {
        MomentsPublishManager.getInstance().resumePublish();
        this.progressBar.setProgress(0);
        this.publishStateView.setVisibility(View.INVISIBLE);
        this.retryView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
