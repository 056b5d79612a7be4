/*
 * Red pack popup for viewers, built on BaseRedPackFragment, that shows the sender header and
 * either a grab button or the grab result. initView checks the status and config supplied by the
 * base class and dismisses the dialog for types outside 0 to 3. It then fills the avatar, name and
 * follow button, and either shows a result when grabResult holds code 0 or inflates the grab
 * layout when a countdown exists. The result hooks turn grabCode into titles and icons. On
 * confirmation they post an EventBus event matching the code, or open the red pack list, before
 * dismissing.
 */
package chat.meme.inke.live.red_pack.ui;

import imaging.ImageRequestOptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.FamilyDialogEvent;
import event.ShowGiftBagEvent;
import app.tourist.TouristManager;
import app.view3.ViewUtils;

import butterknife.BindView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.red_pack.model.RedPackGrabRsp;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import org.greenrobot.eventbus.EventBus;

import ui.taskicon.TaskInfo2;

public class UserRedPackGrabFragment extends BaseRedPackFragment {

    @BindView(R.id.live_red_pack_portrait_view)
    MeMeDraweeView portraitView;
    @BindView(R.id.live_red_pack_follow_view)
    FollowAnimView followView;
    @BindView(R.id.live_red_pack_from_nick_view)
    TextView sendTitleView;

    /**
     * Layout id the base class uses for the result area.
     */
    @Override
    protected int getResultLayoutId() {
        return R.layout.include_live_red_pack_result;
    }

    /**
     * Codes 1 to 4 show the grabbed title, hide the description and use the empty icon; any other
     * code shows the congrats title, the details text and the default icon.
     */
    @Override
    protected void showGrabResult(RedPackGrabRsp info, TextView descView, TextView titleView, ImageView iconView) {
        Context context = StreamingApplication.getLocalizedContext();
        switch (info.grabCode) {
            case 1:
            case 2:
            case 3:
            case 4:
                titleView.setText(context.getString(R.string.room_red_packet_grabbed));
                descView.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.pic_live_popup_diamond_empty);
                break;
            default:
                titleView.setText(context.getString(R.string.room_red_packet_congrats));
                descView.setText(context.getString(R.string.room_red_packet_details));
                descView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.pic_live_popup_diamond_default);
                break;
        }
    }


    /**
     * Codes 1 to 4 show the taken title with an underlined requirement line chosen by the code;
     * any other code shows the unfortunately title with the details text. Every path ends with the
     * empty icon, and a null iconView is allowed.
     */
    @Override
    protected void showEmptyGrabResult(RedPackGrabRsp info, TextView descView, TextView titleView, ImageView iconView) {
        Context context = StreamingApplication.getLocalizedContext();
        switch (info.grabCode) {
            case 1:
                titleView.setText(context.getString(R.string.room_red_packet_taken));
                descView.setText(context.getString(R.string.room_red_packet_family_need2));
                underlineText(descView);
                break;
            case 2:
                titleView.setText(context.getString(R.string.room_red_packet_taken));
                descView.setText(context.getString(R.string.room_red_packet_share_need2));
                underlineText(descView);
                break;
            case 4:
                titleView.setText(context.getString(R.string.room_red_packet_taken));
                descView.setText(context.getString(R.string.room_red_packet_level_need2));
                underlineText(descView);
                break;
            case 3:
                titleView.setText(context.getString(R.string.room_red_packet_taken));
                descView.setText(context.getString(R.string.room_red_packet_gift_need2));
                underlineText(descView);
                break;
            default:
                titleView.setText(context.getString(R.string.room_red_packet_unfortunately));
                descView.setText(context.getString(R.string.room_red_packet_details));
                break;
        }
        if (iconView != null) {
            iconView.setImageResource(R.drawable.pic_live_popup_diamond_empty);
        }
    }

    /**
     * After the guest check, code 1 posts FamilyDialogEvent, code 2 posts TaskInfo2(1, 0L, false),
     * codes 3 and 4 post ShowGiftBagEvent, and any other code opens the red pack list; the dialog
     * is then dismissed in every case.
     */
    @Override
    protected void onGrabResultConfirmed(RedPackGrabRsp info) {
        // 游客被拦截时不关闭弹框
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        switch (info.grabCode) {
            case 1:
                EventBus.getDefault().post(new FamilyDialogEvent());
                break;
            case 2:
                EventBus.getDefault().post(new TaskInfo2(1, 0L, false));
                break;
            case 4:
            case 3:
                EventBus.getDefault().post(new ShowGiftBagEvent());
                break;
            default:
                showRedPackList();
                break;
        }
        dismiss();
    }

    @Override
    protected void initView() {
        super.initView();
        // Both values come from the base class; if either is missing, the dialog is logged and
        // dismissed before any view is filled.
        if (statusInfo == null || configInfo == null) {

            KibanaLogBuilder.create(logTag)
                    .addRootInfo("sub-flow", "status info is null")
                    .send();
            dismiss();
            return;
        }
        if (statusInfo.type != 1
                && statusInfo.type != 3
                && statusInfo.type != 2
                && statusInfo.type != 0) {
            // 未支持的红包类型
            KibanaLogBuilder.create(logTag)
                    .addRootInfo("sub-flow", "user red pack type is not support ")
                    .addDetailInfo("flow-msg", "type is " + statusInfo.type)
                    .send();
            dismiss();
            return;
        }
        // Type 0 shows the launcher icon as a circle with a fixed name and no follow button.
        if (statusInfo.type == 0) {
            ImageRequestOptions options = new ImageRequestOptions();
            options.setRoundAsCircle(true);
            ImageLoader.with(portraitView)
                    .options(options)
                    .loadResource(R.mipmap.ic_launcher);
            sendTitleView.setText(StreamingApplication.getLocalizedContext().getString(R.string.room_red_packet_name));
            followView.setVisibility(View.GONE);
        } else if (statusInfo.sender != null) {
            // A sender at the first invisibility level gets the invisible avatar and a hidden
            // nickname from NobilityUtil, and no follow button.
            if (NobilityUtil.isLevelOne(statusInfo.sender.invisible)) {
                ImageLoader.with(portraitView).loadResource(NobilityUtil.getInvisibleAvatarResId());
                sendTitleView.setText(NobilityUtil.getHiddenNickname(getContext(), statusInfo.sender.uid));
                followView.setVisibility(View.GONE);
            } else {
                ImageLoader.with(portraitView).load(statusInfo.sender.portrait);
                sendTitleView.setText(statusInfo.sender.nick);
                boolean isFollow = PersonalInfoHandler.isFollowing(statusInfo.sender.uid);
                // The viewer's own red pack hides the button and is drawn as already followed.
                if (statusInfo.sender.uid == UserManager.getUid()) {
                    followView.setVisibility(View.GONE);
                    isFollow = true;
                } else {
                    followView.setVisibility(View.VISIBLE);
                }
                followView.setImageForState(isFollow, R.drawable.btn_follow, R.drawable.btn_follow_pre_translucent);
                followView.setOnClickListener(this::onFollowClick);
            }
        }

        // A stored code 0 result goes straight to callBackGrab, so the grab button is never shown.
        if (grabResult != null && grabResult.grabCode == 0) {
            // 抢红包成功
            includeView.setVisibility(View.VISIBLE);
            callBackGrab(grabResult);
        } else if (statusInfo.countdown != null) {
            // 有倒计时时显示抢红包视图
            includeView.removeAllViews();
            // Clears the include area and fills it with a fresh grab layout, whose type line is
            // set from statusInfo.type.
            View includeItem = LayoutInflater.from(getContext()).inflate(R.layout.include_live_red_pack_grab, null, false);
            includeView.addView(includeItem);
            includeView.setVisibility(View.VISIBLE);
            TextView typeView = includeItem.findViewById(R.id.live_red_pack_type_view);
            switch (statusInfo.type) {
                case 1:
                    typeView.setText(StreamingApplication.getLocalizedContext().getString(R.string.room_red_packet_family_msg));
                    break;
                case 2:
                    typeView.setText(StreamingApplication.getLocalizedContext().getString(R.string.room_red_packet_share_msg));
                    break;
                case 3:
                    typeView.setText(StreamingApplication.getLocalizedContext().getString(R.string.room_red_packet_gift_msg));
                    break;
                // Type 0 shows the level requirement using configInfo.levelLimit, and sets this
                // line visible explicitly.
                case 0:
                    typeView.setText(StreamingApplication.getLocalizedContext().getString(R.string.room_red_packet_level, configInfo.levelLimit));
                    typeView.setVisibility(View.VISIBLE);
                    break;
                default:
                    typeView.setText("");
                    break;
            }
            // The base class wires the grab action on the newly inflated layout.
            bindGrabButton(includeItem);
        }
    }

    /**
     * Sends a follow request only when the sender is not already followed; onFollowResult updates
     * the icon if it succeeds.
     */
    private void onFollowClick(View view) {
        if (!PersonalInfoHandler.isFollowing(statusInfo.sender.uid)) {
            PersonalInfoHandler.follow(statusInfo.sender.uid, this::onFollowResult, "", null);
        }
    }

    /**
     * Only redraws while the follow view is bound and attached to a window; otherwise the call has
     * no effect.
     */
    public void setFollowState(boolean follow) {
        if (followView != null && followView.isAttachedToWindow()) {
            followView.setImageForState(follow, R.drawable.btn_follow, R.drawable.btn_follow_pre_translucent);
        }
    }

    @Override
    public void dismissListFragment() {
        super.dismissListFragment();
        // After the base class closes its list, this dialog is dismissed too, through
        // ViewUtils.dismissDialogSafely.
        ViewUtils.dismissDialogSafely(this);
    }

    /**
     * A failed follow leaves the icon as it was.
     */
    private void onFollowResult(FollowAnimView followView, boolean isFollow) {
        if (isFollow) {
            setFollowState(true);
        }
    }

}
