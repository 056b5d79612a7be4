/*
 * Shows a fixed poke-back text with a free poke gift image. bindMessage formats the poke_pokeback
 * string with an empty argument, links any URL in it, loads the chuo_gift_free drawable into the
 * poke image, then requests the sender's avatar and updates the timer. updateReadTag shows the
 * optional read tag only for successfully sent messages and passes the matching flag to
 * updatePaidStatus. A long press on the text opens a copy and delete popup that is built once and
 * reused. Its callbacks read the holder's current text and message when tapped.
 */
package chat.meme.inke.im.viewholders;

import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import app.im.model.MsgStatusModel;
import app.im.model.NimMessageModel;
import app.model.ResourceHolderB;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.utils.LinkifyCompatFix;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.MeMePopWindow;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import app.util2.DisplayUtil;

public class ImStringPokeFreeMessageHolder extends ImBaseMessageHolder {
    /**
     * Same URL matcher as the plain text holder, so links appear only if the formatted resource
     * string contains a URL.
     */
    private static Pattern urlPattern = Pattern.compile("(http|https)://[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)");

    @BindView(R.id.im_portrait_iv)
    MeMeDraweeView imPortrait;
    @BindView(R.id.im_content_tv)
    TextView imContentTv;
    @BindView(R.id.im_poke_free_iv)
    MeMeDraweeView imPokeImg;

    public ImStringPokeFreeMessageHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindMessage(NimMessageModel msg, long msgTime) {
        message = msg;
        // The text comes from resources, not from the message, so every poke row shows the same
        // words; the empty string fills the format argument.
        SpannableString header = new SpannableString(StreamingApplication.getInstance2().getString(R.string.poke_pokeback, ""));
        // The movement method is added only when addLinks returns true, which leaves link-free
        // text with default touch handling.
        if (LinkifyCompatFix.addLinks(header, urlPattern, null, ImStringPokeFreeMessageHolder::shouldLinkify, ImStringPokeFreeMessageHolder::transformMatch)) {
            LinkifyCompatFix.addLinkMovementMethod(imContentTv);
        }
        imContentTv.setText(header);
        // The gift image is always the same local drawable, whatever the message holds.
        ImageLoader.with(imPokeImg).loadResource(R.drawable.chuo_gift_free);
        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(msg.getMsgTime()), avatarListener);
        updateTimer(msgTime, msg.getCreateTime());
    }

    private static boolean shouldLinkify(CharSequence text, int start, int end) {
        return true;
    }

    private static String transformMatch(Matcher matcher, String s) {
        return s;
    }

    /**
     * Optional binding: in layouts without im_read_tag_view this stays null.
     */
    @BindView(R.id.im_read_tag_view)
    @Nullable
    TextView msgReadTagView;

    public void updateReadTag(NimMessageModel msg) {
        // Sending and failed messages hide the tag and report false, and success shows it and
        // reports true. Any other status leaves the tag as it was, which can carry over on a
        // recycled row.
        if (msg.getStatusValue() == MsgStatusModel.STATUS_SENDING) {
            msgReadTagView.setVisibility(View.GONE);
            updatePaidStatus(false, msgReadTagView);
        } else if (msg.getStatusValue() == MsgStatusModel.STATUS_SUCCESS) {
            msgReadTagView.setVisibility(View.VISIBLE);
            updatePaidStatus(true, msgReadTagView);
        } else if (msg.getStatusValue() == MsgStatusModel.STATUS_FAIL) {
            msgReadTagView.setVisibility(View.GONE);
            updatePaidStatus(false, msgReadTagView);
        }
    }

    MeMePopWindow popWindow;

    @OnLongClick(R.id.im_content_tv)
    public boolean longClickContent(TextView textView) {
        textView.setTag(R.id.im_content_tv, true);
        // Built on the first long press and reused afterwards; the copy entry reads imContentTv at
        // tap time rather than at creation.
        if (popWindow == null) {
            popWindow = new MeMePopWindow(context, new String[]{context.getString(R.string.copy), context.getString(R.string.delete)}, new MeMePopWindow.Callback() {
                @Override
                public void onClick(int position) {
                    switch (position) {
                        case 1:
                            CommonUtils.copyText(imContentTv.getText().toString());
                            break;
                        case 2:
                            EventBus.getDefault().post(new ResourceHolderB(message));
                            break;
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        }

        // Chooses BOTTOM gravity when the text view's Y is past DisplayUtil.getLongSide(),
        // otherwise TOP.
        if (imContentTv.getY() > DisplayUtil.getLongSide()) {
            popWindow.showAsDropDown(imContentTv, 0, 0, Gravity.BOTTOM);
        } else {
            popWindow.showAsDropDown(imContentTv, 0, 0, Gravity.TOP);
        }
        // True consumes the long press, so no click is dispatched after it.
        return true;
    }
}
