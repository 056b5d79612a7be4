/*
 * Binds the views declared with @BindView in PartyGuestView to the inflated layout, matching each
 * field by resource id, and clears them again. The constructor runs when PartyGuestView.initView
 * calls ButterKnife.bind(this), which locates this class by name. unbind is valid once, and
 * afterwards every bound field is null, the case the null checks in PartyGuestView cover.
 */
package chat.meme.inke.party.live;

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

public class PartyGuestView_ViewBinding implements Unbinder {
    /**
     * Holds the view being bound; it becomes null after unbind, which marks the bindings as
     * cleared.
     */
    private PartyGuestView target;

    @UiThread
    public PartyGuestView_ViewBinding(PartyGuestView target, View source) {
        this.target = target;

        target.animView = Utils.findRequiredView(source, R.id.party_live_voice_anim_view, "field 'animView'");
        target.portraitView = Utils.findRequiredViewAsType(source, R.id.party_live_host_portrait_view, "field 'portraitView'", PartyPortraitView.class);
        target.muteBgView = Utils.findRequiredViewAsType(source, R.id.party_live_mute_background_view, "field 'muteBgView'", MeMeDraweeView.class);
        target.muteIconView = Utils.findRequiredViewAsType(source, R.id.party_live_mute_icon_view, "field 'muteIconView'", ImageView.class);
        target.scoreLayout = Utils.findRequiredViewAsType(source, R.id.party_live_score_container, "field 'scoreLayout'", LinearLayout.class);
        target.scoreView = Utils.findRequiredViewAsType(source, R.id.party_live_score_view, "field 'scoreView'", TextView.class);
        target.hostLabelView = Utils.findRequiredViewAsType(source, R.id.party_live_host_label_view, "field 'hostLabelView'", TextView.class);
        target.hostLabelViewTop = Utils.findRequiredViewAsType(source, R.id.party_live_host_label_out, "field 'hostLabelViewTop'", TextView.class);
        target.nickView = Utils.findRequiredViewAsType(source, R.id.party_live_nick_view, "field 'nickView'", TextView.class);
        target.giftIconView = Utils.findRequiredViewAsType(source, R.id.party_live_gift_icon_view, "field 'giftIconView'", ImageView.class);
        target.emojiView = Utils.findRequiredViewAsType(source, R.id.party_live_emoji_view, "field 'emojiView'", MeMeDraweeView.class);
        target.headPicPoint = Utils.findRequiredView(source, R.id.head_pic_point, "field 'headPicPoint'");
        target.frameView = Utils.findRequiredViewAsType(source, R.id.party_live_frame_view, "field 'frameView'", MeMeDraweeView.class);
        target.liveSpaceView = Utils.findRequiredView(source, R.id.party_live_space_view, "field 'liveSpaceView'");
        target.nickNameRoot = Utils.findRequiredView(source, R.id.party_live_nick_root, "field 'nickNameRoot'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PartyGuestView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field, so the view stops holding its children once unbound.
        target.animView = null;
        target.portraitView = null;
        target.muteBgView = null;
        target.muteIconView = null;
        target.scoreLayout = null;
        target.scoreView = null;
        target.hostLabelView = null;
        target.hostLabelViewTop = null;
        target.nickView = null;
        target.giftIconView = null;
        target.emojiView = null;
        target.headPicPoint = null;
        target.frameView = null;
        target.liveSpaceView = null;
        target.nickNameRoot = null;
    }
}
