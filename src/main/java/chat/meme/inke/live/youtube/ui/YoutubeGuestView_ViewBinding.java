/*
 * Connects YoutubeGuestView's @BindView fields to the views of its inflated layout and later
 * releases them. The constructor looks up each id in source and assigns the matching field, and
 * unbind clears the target and every field.
 */
package chat.meme.inke.live.youtube.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.party.live.ui.PartyPortraitView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

/**
 * Holds the view whose fields were filled; it is null after unbind.
 */
public class YoutubeGuestView_ViewBinding implements Unbinder {
  private YoutubeGuestView target;

  @UiThread
  public YoutubeGuestView_ViewBinding(YoutubeGuestView target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw if the id is missing from source, and the
    // typed form also throws when the view has another class; the quoted field name goes into that
    // error message.
    target.animView = Utils.findRequiredView(source, R.id.youtube_party_voice_anim_view, "field 'animView'");
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.youtube_party_host_portrait_view, "field 'portraitView'", PartyPortraitView.class);
    target.muteBgView = Utils.findRequiredViewAsType(source, R.id.youtube_party_mute_background_view, "field 'muteBgView'", MeMeDraweeView.class);
    target.muteIconView = Utils.findRequiredViewAsType(source, R.id.youtube_party_mute_icon_view, "field 'muteIconView'", ImageView.class);
    target.scoreLayout = Utils.findRequiredViewAsType(source, R.id.youtube_party_score_container, "field 'scoreLayout'", LinearLayout.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.youtube_party_score_view, "field 'scoreView'", TextView.class);
    target.hostLabelView = Utils.findRequiredViewAsType(source, R.id.youtube_party_host_label_view, "field 'hostLabelView'", TextView.class);
    target.nickView = Utils.findRequiredViewAsType(source, R.id.youtube_party_nick_view, "field 'nickView'", TextView.class);
    target.giftIconView = Utils.findRequiredViewAsType(source, R.id.youtube_party_gift_icon_view, "field 'giftIconView'", ImageView.class);
    target.emojiView = Utils.findRequiredViewAsType(source, R.id.youtube_party_emoji_view, "field 'emojiView'", MeMeDraweeView.class);
    target.headPicPoint = Utils.findRequiredView(source, R.id.youtube_party_head_pic_point, "field 'headPicPoint'");
    target.frameView = Utils.findRequiredViewAsType(source, R.id.youtube_party_frame_view, "field 'frameView'", MeMeDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YoutubeGuestView target = this.target;
    // A second unbind fails here instead of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the instance can't be unbound twice, then each field is nulled; the
    // YoutubeGuestView methods that check fields for null rely on this.
    this.target = null;

    target.animView = null;
    target.portraitView = null;
    target.muteBgView = null;
    target.muteIconView = null;
    target.scoreLayout = null;
    target.scoreView = null;
    target.hostLabelView = null;
    target.nickView = null;
    target.giftIconView = null;
    target.emojiView = null;
    target.headPicPoint = null;
    target.frameView = null;
  }
}
