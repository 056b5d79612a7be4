/*
 * Finds the YouTube fragment's host, guest, loading, cast and player views in the inflated layout
 * and assigns them to the fragment's fields. It also routes taps on the previous, replay, next,
 * power-off and refresh controls to the matching fragment methods. The constructor runs once with
 * the layout root, before the fragment reads any of those fields. unbind() then clears the fields
 * and detaches the listeners. It can run only once, because it throws when the target is already
 * null. The five View fields keep the clickable views so their listeners can be removed later.
 */
package chat.meme.inke.live.youtube.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import chat.meme.inke.emoji.enim.EmojiAnimView;

import com.chika.live.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class YoutubePlayFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), so a second unbind() call finds null and throws
   * IllegalStateException.
   */
  private YoutubePlayFragment target;

  private View playPreviousView;

  private View replayView;

  private View playNextView;

  private View powerOffView;

  private View refreshView;

  @UiThread
  public YoutubePlayFragment_ViewBinding(final YoutubePlayFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent from the layout or the view has another
    // type, and the quoted description names the field in that error.
    target.hostView = Utils.findRequiredViewAsType(source, R.id.yt_live_host_view, "field 'hostView'", YoutubeGuestView.class);
    target.guestRecyclerView = Utils.findRequiredViewAsType(source, R.id.youtube_live_guest_view, "field 'guestRecyclerView'", RecyclerView.class);
    target.emojiAnim = Utils.findRequiredViewAsType(source, R.id.yt_emojiAnim, "field 'emojiAnim'", EmojiAnimView.class);
    target.ytLoadingPanel = Utils.findRequiredView(source, R.id.youtube_player_panel_loading, "field 'ytLoadingPanel'");
    target.playLoading = Utils.findRequiredViewAsType(source, R.id.player_loading, "field 'playLoading'", ProgressBar.class);
    target.castEndPlayPanel = Utils.findRequiredView(source, R.id.youtube_player_cast_end_panel, "field 'castEndPlayPanel'");
    // This view is both a field and a click target, so it is looked up once, cast for the field,
    // and kept in playPreviousView so unbind() can remove its listener.
    view = Utils.findRequiredView(source, R.id.yt_previous, "field 'playPreviousBtn' and method 'playPrevious'");
    target.playPreviousBtn = Utils.castView(view, R.id.yt_previous, "field 'playPreviousBtn'", ImageView.class);
    playPreviousView = view;
    // Each tap goes through ClickGuard's onGuardedClick and then calls the fragment method named
    // in the lookup description.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.playPrevious();
      }
    });
    view = Utils.findRequiredView(source, R.id.yt_replay, "field 'replayBtn' and method 'replay'");
    target.replayBtn = Utils.castView(view, R.id.yt_replay, "field 'replayBtn'", ImageView.class);
    replayView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.replay();
      }
    });
    view = Utils.findRequiredView(source, R.id.yt_next, "field 'playNextBtn' and method 'playNext'");
    target.playNextBtn = Utils.castView(view, R.id.yt_next, "field 'playNextBtn'", ImageView.class);
    playNextView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.playNext();
      }
    });
    target.castPlayStateTv = Utils.findRequiredViewAsType(source, R.id.yt_cast_play_state_tips, "field 'castPlayStateTv'", TextView.class);
    target.audienceStatePanel = Utils.findRequiredView(source, R.id.youtube_player_audience_panel, "field 'audienceStatePanel'");
    target.audienceStateTv = Utils.findRequiredViewAsType(source, R.id.yt_play_audience_state_tips, "field 'audienceStateTv'", TextView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.youtube_player, "field 'playerView'", YouTubePlayerView.class);
    target.rootView = Utils.findRequiredView(source, R.id.fragment_youtube_root, "field 'rootView'");
    view = Utils.findRequiredView(source, R.id.youtube_play_poweroff, "field 'powerOff' and method 'stopPlay'");
    target.powerOff = Utils.castView(view, R.id.youtube_play_poweroff, "field 'powerOff'", ImageView.class);
    powerOffView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.stopPlay();
      }
    });
    target.playTitle = Utils.findRequiredViewAsType(source, R.id.yt_play_title, "field 'playTitle'", TextView.class);
    // The refresh control is bound only to a method, so no fragment field receives it and
    // refreshView is the only stored reference to it.
    view = Utils.findRequiredView(source, R.id.youtube_play_refresh, "method 'refreshPlay'");
    refreshView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.refreshPlay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before the field is nulled, so the rest of the method can
    // still clear the fragment's fields.
    YoutubePlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hostView = null;
    target.guestRecyclerView = null;
    target.emojiAnim = null;
    target.ytLoadingPanel = null;
    target.playLoading = null;
    target.castEndPlayPanel = null;
    target.playPreviousBtn = null;
    target.replayBtn = null;
    target.playNextBtn = null;
    target.castPlayStateTv = null;
    target.audienceStatePanel = null;
    target.audienceStateTv = null;
    target.playerView = null;
    target.rootView = null;
    target.powerOff = null;
    target.playTitle = null;

    // Detaching the listeners drops the views' references to the anonymous listeners, each of
    // which captures the fragment.
    playPreviousView.setOnClickListener(null);
    playPreviousView = null;
    replayView.setOnClickListener(null);
    replayView = null;
    playNextView.setOnClickListener(null);
    playNextView = null;
    powerOffView.setOnClickListener(null);
    powerOffView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
