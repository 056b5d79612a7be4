/*
 * Shows a non-cancellable dialog that downloads one interaction game and closes the host activity
 * once the download finishes. initView loads the cover and starts the download through the shared
 * HomeGameDownloadManager. The fragment's listener is registered in onCreateView and removed in
 * onDestroyView, and it reacts only to events whose key equals the game's gameId and whose version
 * matches. A failure switches the loading view to its failed state and shows the retry button. A
 * retry re-checks the network before restarting, and back or cancel asks for confirmation before
 * leaving.
 */
package chat.meme.inke.game.chat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.GameDownloadLoadingView;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.click.ThrottledClickListener;
import app.download3.HomeGameDownloadManager;

import toast.ToastUtils;

public class ChatInteractionDownloadFragment extends BaseDialogFragment
    implements View.OnClickListener {

  /**
   * The four view fields are filled by the generated binding class and set to null again by its
   * unbind, so callbacks that run late must not assume they are present.
   */
  @BindView(R.id.interaction_download_cover_view) MeMeDraweeView coverView;
  @BindView(R.id.interaction_download_cancel_view) ImageView backView;
  @BindView(R.id.interaction_download_retry_view) TextView reloadDownloadView;
  @BindView(R.id.interaction_download_loading_view) GameDownloadLoadingView loadingView;

  /**
   * Every path below reads this game's gameId, version, coverUrl and zipUrl; when it is null the
   * fragment finishes its activity in initView and ignores download events.
   */
  private InteractionListInfo interactionInfo;

  @Override protected int getLayoutId() {
    return R.layout.fragment_chat_download_interaction;
  }

  @Override protected void initData(@Nullable Bundle savedInstanceState) {

  }

  @Override protected void initView() {
    // Without game info there is nothing to download, so the host activity is closed before any
    // view is set up.
    if (this.interactionInfo == null) {
      getActivity().finish();
      return;
    }
    ImageLoader.with(coverView)
        .cornerRadius(10)
        .load(this.interactionInfo.coverUrl);
    // The download starts as soon as the view is ready, before the click listeners are attached.
    startGameDownload();
    reloadDownloadView.setOnClickListener(new ThrottledClickListener(this));
    backView.setOnClickListener(new ThrottledClickListener(this));
  }

  /**
   * Resets the progress bar to 0 with an empty label, then records the game as downloading in the
   * manager before asking it to fetch the zip. The manager's own key, built from version and
   * gameId, is passed along with the raw fields.
   */
  private void startGameDownload() {
    loadingView.setShowText(true);
    loadingView.updateProgress(0, "");
    loadingView.setVisibility(View.VISIBLE);
    String hashKey = HomeGameDownloadManager.getInstance().buildGameKey(this.interactionInfo.version, this.interactionInfo.gameId);
    HomeGameDownloadManager.getInstance().markDownloading(this.interactionInfo.version, this.interactionInfo.gameId);
    HomeGameDownloadManager.getInstance().downloadGame(hashKey, this.interactionInfo.gameId, this.interactionInfo.zipUrl, this.interactionInfo.version);
  }

  /**
   * Tapping outside must not close the dialog, so the back press and the cancel button are the
   * only ways out.
   */
  @Override protected void initWindow() {
    setOutsideCancelable(false);
  }

  /**
   * Returning true consumes the back press, so the dialog stays open until the user confirms. Only
   * the OK choice finishes the activity, and the download is left running.
   */
  @Override protected boolean onBackPressed() {

    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
    confirmDialog.setMessageRes(R.string.interactive_reject3);
    confirmDialog.setOkTextRes(R.string.confirm);
    confirmDialog.setCancelTextRes(R.string.cancel);
    confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
      @Override
      public void onOkClick() {
        getActivity().finish();
      }

      @Override
      public void onCancelClick() {
        // Cancel does no more than the interface's default handling, so the confirm dialog closes
        // and the download screen stays as it was.
        ConfirmDialog.OnDialogClickListener.super.onCancelClick();
      }
    });
    confirmDialog.show();
    return true;
  }

  @Override
  public void onClick(View v) {
    if (v == reloadDownloadView) {
      // If the network is off, a centred toast is shown and the retry button stays visible, so the
      // user can try again later.
      if (!NetworkUtils.isEnabled()) {
        new ToastUtils(getContext(), getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
        return;
      }
      // The retry button is hidden and the loading view reset before restarting, matching the
      // state set up by the first download.
      reloadDownloadView.setVisibility(View.GONE);
      loadingView.showLoading();
      startGameDownload();
    } else if (v == backView) {
      onBackPressed();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The listener is added here and removed in onDestroyView, so the manager holds this fragment
    // only while its view exists.
    HomeGameDownloadManager.getInstance().addDownloadListener(downloadListener);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener);
  }

  HomeGameDownloadListener downloadListener = new HomeGameDownloadListener() {
    @Override
    public void downloadFail(String hashKey, int version) {
      // Events for other games also arrive here, so each callback first matches gameId and version
      // and ignores everything else.
      if (interactionInfo == null) {
        return;
      }
      if (interactionInfo.gameId.equals(hashKey) && interactionInfo.version == version) {
        HomeGameDownloadManager.getInstance().unmarkDownloading(version, hashKey);
        // The failure UI is posted to the main-thread executor because it changes views, so it
        // must run on the UI thread.
        StreamingApplication.getInstance2().getExecutors().mainThread().execute(() -> showDownloadFailure());
      }
    }

    @Override
    public void downloadSuccess(String hashKey, int version, boolean zip) {
      if (interactionInfo == null) {
        return;
      }
      if (interactionInfo.gameId.equals(hashKey) && interactionInfo.version == version) {
        HomeGameDownloadManager.getInstance().unmarkDownloading(version, hashKey);
        // The dismiss listener is told about the success before the activity finishes, so it can
        // react while the fragment is still attached.
        if (onDismissListener != null) {
          onDismissListener.onDismissForDownloadSuccess();
        }
        getActivity().finish();
      }
    }

    @Override
    public void updateDownload(String hashKey, int version, int progress) {
      // loadingView is checked because progress events can arrive after the views are unbound. A
      // progress of 42 shows the label "42%".
      if (loadingView == null || interactionInfo == null) {
        return;
      }
      if (!interactionInfo.gameId.equals(hashKey) || interactionInfo.version != version) {
        return;
      }
      loadingView.updateProgress(progress, progress + "%");
    }
  };

  /**
   * Failure leaves the loading view in its failed state and shows the retry button, which onClick
   * hides again when the user retries.
   */
  private void showDownloadFailure() {
    loadingView.showFail();
    reloadDownloadView.setVisibility(View.VISIBLE);
  }
}
