/*
 * Shows a user's certified level, online status, and video and voice prices, and hides the call
 * button when the user shown is the logged-in user. The views are bound by ButterKnife through the
 * generated view binding right after inflation. bindInfo is the entry point: it skips everything
 * when the info is null or not open and otherwise fills the level, status and price parts in turn.
 */
package chat.meme.inke.p2pchat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.p2pchat.P2PChatNavigator;
import chat.meme.inke.p2pchat.model.CertifyInfoResponse;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

public class GeneralUserChatPanelView extends FrameLayout {

    @BindView(R.id.item_p2p_line_view)
    View statusLineView;
    @BindView(R.id.item_p2p_status_title_view)
    TextView statusTitleView;
    @BindView(R.id.item_p2p_level_view)
    TextView levelView;
    @BindView(R.id.p2p_status_online_icon)
    ImageView statusOnLineIconView;
    @BindView(R.id.p2p_status_online_view)
    TextView statusOnLineView;
    @BindView(R.id.p2p_status_video_price_view)
    TextView statusVideoPriceView;
    @BindView(R.id.p2p_status_voice_price_view)
    TextView statusVoicePriceView;
    @BindView(R.id.chat_call_button)
    ImageView callView;

    /**
     * Written only by bindInfo and read through isSelf; it stays false if bindInfo has returned
     * early on every call.
     */
    private boolean isSelfView = false;

    public GeneralUserChatPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // ButterKnife.bind must follow the inflate, because the ids it looks up live in the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_general_user_chat_info, this, true);
        ButterKnife.bind(this);
    }

    public void bindInfo(CertifyInfoResponse certifyInfo, UserLiteInfo userLiteInfo) {
        // The early return leaves every view and isSelfView as they were from the last successful
        // bind.
        if (null == certifyInfo || !certifyInfo.isOpen()) {
            return;
        }

        // A null userLiteInfo counts as another user, so the call button is shown.
        if (null != userLiteInfo && userLiteInfo.getUid() == PersonalInfoHandler.getUserInfo().getUid()) {
            callView.setVisibility(GONE);
            isSelfView = true;
        } else {
            callView.setVisibility(VISIBLE);
            isSelfView = false;
        }

        // Only certStatus 2 counts as certified; for example 1 gives false, and the title,
        // separator and level all hide.
        boolean isCertified = 2 == certifyInfo.certStatus ? true : false;
        setLevelInfo(isCertified, certifyInfo.chatLevel);
        setStatus(certifyInfo.status);
        // radioPrice fills the voice price view.
        setPrices(certifyInfo.videoPrice, certifyInfo.radioPrice);
    }

    /**
     * Each price is formatted by CommonUtils.formatLong and followed by "/" and the
     * chat_dynamic_min string, read from the application context rather than the view's context.
     */
    public void setPrices(long videoPrice, long radioPrice) {
        statusVideoPriceView.setText(CommonUtils.formatLong(videoPrice) + "/" + BaseApplication.getAppContext().getString(R.string.chat_dynamic_min));
        statusVoicePriceView.setText(CommonUtils.formatLong(radioPrice) + "/" + BaseApplication.getAppContext().getString(R.string.chat_dynamic_min));
    }

    public void setLevelInfo(boolean isCertified, String level) {
        if (isCertified) {
            statusTitleView.setVisibility(VISIBLE);
            // Certified with an empty level: the title shows while the separator and
            // levelView hide.
            if (TextUtils.isEmpty(level)) {
                statusLineView.setVisibility(GONE);
                levelView.setVisibility(GONE);
            } else {
                levelView.setText(level);
                levelView.setVisibility(VISIBLE);
                statusLineView.setVisibility(VISIBLE);
            }
        } else {
            statusTitleView.setVisibility(GONE);
            statusLineView.setVisibility(GONE);
            levelView.setVisibility(GONE);
        }
    }


    /**
     * Both the text and the icon and text style come from P2PChatNavigator for the same status
     * code.
     */
    public void setStatus(int status) {
        statusOnLineView.setText(P2PChatNavigator.getStatusText(status));
        P2PChatNavigator.setStatusStyle(status, statusOnLineIconView, statusOnLineView);
    }

    public boolean isSelf() {
        return isSelfView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
