/*
 * Connects a UserInfoPortraitPanel to the views under a given source view. The constructor looks
 * up each required view by resource id and stores it in a panel field. For six of those views it
 * also installs a ClickGuard listener that calls back into a panel method, and it keeps each of
 * those views in a field here so unbind can detach the listener later. unbind may run once after
 * construction: it nulls every panel field, removes the six listeners, and throws if called again.
 */
package chat.meme.inke.live.user_card;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import chat.meme.inke.view.FamilyBadgeSmall;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class UserInfoPortraitPanel_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private UserInfoPortraitPanel target;
    /**
     * Kept only so unbind can remove its listener; the other five click fields below serve the
     * same purpose.
     */
    private View portraitClickView;
    private View liveTagClickView;
    private View idCopyClickView;
    private View nickNameClickView;
    private View shareClickView;
    private View memeIdClickView;


    @UiThread
    public UserInfoPortraitPanel_ViewBinding(UserInfoPortraitPanel target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent under source; the description string names
        // the field and method for that error message.
        View view = Utils.findRequiredView(source, R.id.user_info_portrait_iv, "field 'portraitView' and method 'userPortraitClick'");
        // castView checks the found view is a MeMeDraweeView; the same view object receives the
        // click listener below.
        target.portraitView = Utils.castView(view, R.id.user_info_portrait_iv, "field 'portraitView'", MeMeDraweeView.class);
        portraitClickView = view;
        // The anonymous listener captures target, so the view keeps the panel reachable until
        // unbind clears the listener.
        view.setOnClickListener(new ClickGuard() {
            @Override // app.view2.ClickGuard
            public void onGuardedClick(View v) {
                target.userPortraitClick();
            }
        });

        target.portraitBorderView = Utils.findRequiredViewAsType(source, R.id.user_info_portrait_border_iv, "field 'portraitBorderView'", MeMeDraweeView.class);

        target.liveTagView = Utils.findRequiredViewAsType(source, R.id.user_live_tag_iv, "field 'liveTagView'", MeMeDraweeView.class);

        // The click goes on the container, not on the liveTagView found just above.
        view = Utils.findRequiredView(source, R.id.user_live_tag_container, "field 'liveTagContainer' and method 'goLive'");
        target.liveTagContainer = Utils.castView(view, R.id.user_live_tag_container, "field 'liveTagContainer'", FrameLayout.class);
        liveTagClickView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override // app.view2.ClickGuard
            public void onGuardedClick(View v) {
                target.goLive();
            }
        });

        // liveTagRoot is a plain View field, so no type check is applied.
        target.liveTagRoot = Utils.findRequiredView(source, R.id.user_info_nick_panel, "field 'liveTagRoot'");

        target.idContainer = Utils.findRequiredViewAsType(source, R.id.user_id_container, "field 'idContainer'", ConstraintLayout.class);

        // idCopyImg and memeIdView both route to onCopyIDClick and pass the clicked view as the
        // argument; the other handlers take no argument.
        view = Utils.findRequiredView(source, R.id.user_info_id_copy, "field 'idCopyImg' and method 'onCopyIDClick'");
        target.idCopyImg = Utils.castView(view, R.id.user_info_id_copy, "field 'idCopyImg'", ImageView.class);
        idCopyClickView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override // app.view2.ClickGuard
            public void onGuardedClick(View v) {
                target.onCopyIDClick(v);
            }
        });

        target.preCastView = Utils.findRequiredView(source, R.id.precast_container, "field 'preCastView'");

        target.preCastTimeView = Utils.findRequiredViewAsType(source, R.id.tv_pre_cast, "field 'preCastTimeView'", TextView.class);

        view = Utils.findRequiredView(source, R.id.user_info_nickname_tv, "field 'nickNameView' and method 'userNickNameClick'");
        target.nickNameView = Utils.castView(view, R.id.user_info_nickname_tv, "field 'nickNameView'", TextView.class);
        nickNameClickView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override // app.view2.ClickGuard
            public void onGuardedClick(View v) {
                target.userNickNameClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.user_info_share_iv, "field 'shareView' and method 'onShareClick'");
        target.shareView = Utils.castView(view, R.id.user_info_share_iv, "field 'shareView'", ImageView.class);
        shareClickView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override // app.view2.ClickGuard
            public void onGuardedClick(View v) {
                target.onShareClick();
            }
        });

        target.genderView = Utils.findRequiredViewAsType(source, R.id.user_info_gender_iv, "field 'genderView'", ImageView.class);

        target.agentView = Utils.findRequiredViewAsType(source, R.id.user_info_agent_iv, "field 'agentView'", ImageView.class);

        // Second view bound to onCopyIDClick; its listener is held in memeIdClickView.
        view = Utils.findRequiredView(source, R.id.user_info_id_tv, "field 'memeIdView' and method 'onCopyIDClick'");
        target.memeIdView = Utils.castView(view, R.id.user_info_id_tv, "field 'memeIdView'", TextView.class);
        memeIdClickView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override // app.view2.ClickGuard
            public void onGuardedClick(View v) {
                target.onCopyIDClick(v);
            }
        });

        target.mUpMedalInUserInfoPanel = Utils.findRequiredViewAsType(source, R.id.up_medal_userinfo_panel, "field 'mUpMedalInUserInfoPanel'", ImageView.class);

        target.mRootView = Utils.findRequiredViewAsType(source, R.id.user_info_root_view, "field 'mRootView'", ConstraintLayout.class);

        target.smallFamilyBadge = Utils.findRequiredViewAsType(source, R.id.smallFamilyBadge, "field 'smallFamilyBadge'", FamilyBadgeSmall.class);

        // Fields typed as plain View, like headPicPoint and uidRoot, skip the cast check.
        target.headPicPoint = Utils.findRequiredView(source, R.id.head_pic_point, "field 'headPicPoint'");

        target.uidRoot = Utils.findRequiredView(source, R.id.user_info_layout, "field 'uidRoot'");

        target.cpInfoRoot = Utils.findRequiredViewAsType(source, R.id.user_card_cp_root, "field 'cpInfoRoot'", Group.class);

        target.cpPortraitIv = Utils.findRequiredViewAsType(source, R.id.user_card_cp_portrait, "field 'cpPortraitIv'", SimpleDraweeView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // The field is read into a local and then cleared before any other work, so the bindings
        // already count as released once this step passes.
        UserInfoPortraitPanel target = this.target;
        // A second unbind call lands here and throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the panel's fields drops its references to the view tree.
        target.portraitView = null;
        target.portraitBorderView = null;
        target.liveTagView = null;
        target.liveTagContainer = null;
        target.liveTagRoot = null;
        target.idContainer = null;
        target.idCopyImg = null;
        target.preCastView = null;
        target.preCastTimeView = null;
        target.nickNameView = null;
        target.shareView = null;
        target.genderView = null;
        target.agentView = null;
        target.memeIdView = null;
        target.mUpMedalInUserInfoPanel = null;
        target.mRootView = null;
        target.smallFamilyBadge = null;
        target.headPicPoint = null;
        target.uidRoot = null;
        target.cpInfoRoot = null;
        target.cpPortraitIv = null;

        // Listeners are removed because each one holds target. Leaving them set would let the
        // views keep the panel referenced after unbind. These six fields are all assigned in the
        // constructor, so they are non-null here on the first call.
        portraitClickView.setOnClickListener(null);
        portraitClickView = null;

        liveTagClickView.setOnClickListener(null);
        liveTagClickView = null;

        idCopyClickView.setOnClickListener(null);
        idCopyClickView = null;

        nickNameClickView.setOnClickListener(null);
        nickNameClickView = null;

        shareClickView.setOnClickListener(null);
        shareClickView = null;

        memeIdClickView.setOnClickListener(null);
        memeIdClickView = null;
    }
}
