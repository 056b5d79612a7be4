/*
 * Renders system-style lines in a chat. By default it shows the unknown-type text.
 * bindMomentNotice replaces that with a moment notice that carries an icon and a coloured word,
 * and a tap on it is posted as an event. bindMemberChange replaces it with a family-group join or
 * removal notice. For joins the name comes from an asynchronous user lookup, so the text is set
 * only when the callback arrives. Each bind method overwrites noticeTv, so whichever one runs last
 * decides the text.
 */
package chat.meme.inke.im.viewholders;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import chat.meme.inke.im.userinfo.FollowedUserRepository;

import com.chika.live.R;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.chat.ReflectUtils;
import app.im.model.NimMessageModel;
import app.user.info.UserInfoModule;
import certification.CertificationHelper;

import org.greenrobot.eventbus.EventBus;

public class ImNullMessageHolder extends ImBaseMessageHolder {

    @BindView(R.id.notice_tv)
    TextView noticeTv;

    public ImNullMessageHolder(View itemView) {
        super(itemView);

        // The constructor sets the fallback text, so a holder that is never bound by a more
        // specific method still shows the unknown-type text.
        noticeTv.setText(context.getString(R.string.msg_type_unknown));
    }

    /**
     * When certification is still needed the method returns and nothing is posted. Otherwise the
     * message id string is sent on the EventBus for another component to handle.
     */
    private void onNoticeClick(NimMessageModel message, View view) {

        if (CertificationHelper.needsCertification(itemView.getContext()))
            return;

        EventBus.getDefault().post(new ReflectUtils.TextHolder(message.getMessageId()));
    }

    public void bindMomentNotice(NimMessageModel message, long current) {

        String text = context.getString(R.string.makefriend_send_moment);

        String value = message.getMessageId() + " \u2605" + text + " " + context.getString(R.string.makefriend_send_moment2);

        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        Pattern p= Pattern.compile("\u2605");
        Matcher matcher = p.matcher(value);
        // Each occurrence of the marker is replaced by the icon. The colour span runs from start +
        // 1 to start + text.length() + 1, which is exactly the text that follows the marker. With
        // the marker at 3 and a two-character text, the colour covers indices 4 to 6. Any other
        // occurrence of the marker in messageId or in the strings also gets the icon and a colour
        // span.
        while (matcher.find()) {
            builder.setSpan(new ImageSpan(context, R.drawable.chat_icon_dynamic), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2a95ff")), matcher.start() + 1, matcher.start() + text.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        noticeTv.setText(builder);

        // The listener captures this message, so a holder that is rebound gets a new lambda for
        // the new message.
        noticeTv.setOnClickListener((view) -> {
            onNoticeClick(message, view);
        });
    }

    /**
     * Attachments that are not MemberChangeAttachment, and notification types other than the three
     * below, leave noticeTv unchanged.
     */
    public void bindMemberChange(NimMessageModel message) {
        if (message.getAttachment2() instanceof MemberChangeAttachment) {
            MemberChangeAttachment attach = (MemberChangeAttachment) message.getAttachment2();
            if (attach.getType() == NotificationType.AcceptInvite) {
                //家族群加入通知
                FollowedUserRepository.fetchFollowUserInfo(String.valueOf(message.getMsgTime()), new FollowedUserRepository.UserInfoCallback() {
                    @Override
                    public void onUserLoaded(@NonNull UserInfoModule userInfo) {
                        if (userInfo != null)
                            noticeTv.setText(itemView.getContext().getString(R.string.family_group_joined, userInfo.getName()));
                    }
                });
            } else if (attach.getType() == NotificationType.PassTeamApply) {
                // For an approved application the new member is taken from the first entry of the
                // target list, so that list must not be empty.
                FollowedUserRepository.fetchFollowUserInfo(attach.getTargets().get(0), new FollowedUserRepository.UserInfoCallback() {
                    @Override
                    public void onUserLoaded(@NonNull UserInfoModule userInfo) {
                        if (userInfo != null)
                            noticeTv.setText(itemView.getContext().getString(R.string.family_group_joined, userInfo.getName()));
                    }
                });
            } else if (attach.getType() == NotificationType.KickMember) {
                //被踢出群聊
                noticeTv.setText(itemView.getContext().getString(R.string.family_group_removed));
            }
        }
    }
}
