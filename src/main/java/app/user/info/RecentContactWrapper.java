/*
 * Wraps one IM SDK recent-contact entry for the app's session list. The constructor works out up
 * front what the getters need: the type, status and session-type wrappers, a sensitive-word
 * filtered copy of the content, and the full last message, fetched by querying the message service
 * with the recent message id. The sender nickname, avatar, user type and category are all read
 * from the last message's remote extension map, which getRemoteExtension caches. getContent turns
 * the last message's type into localized preview text; for custom messages it also uses the
 * message's type value and its attachment.
 */
package app.user.info;

import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.envelope.ImRedEnvelopeMessage;
import chat.meme.inke.im.mdouleImpl.ImGiftMessage;
import chat.meme.inke.im.mdouleImpl.SuperTopMessage;
import chat.meme.inke.im.model.ImEmojiMessage;
import chat.meme.inke.im.userinfo.IMUserInfoCache;
import chat.meme.inke.im.viewholders.ImGiftMessageHolder;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.emoji.database.EmojiPoolManager;
import chat.meme.inke.poke.bean.PokeBean;

import app.envelope.RedEnvelopeJsonMessage;
import app.chat.message.InviteTeamMessage;
import app.im.model.EmojiMessageModel;
import app.im.model.MsgStatusModel;
import app.im.model.MsgTypeModel;
import app.im.model.NimMessageModel;
import app.im.model.RecentSessionModel;
import app.im.model.SessionTypeModel;
import gift.GiftPoolManager;

import com.chika.live.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Logger2;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class RecentContactWrapper extends RecentSessionModel<RecentContact> {
    /**
     * Cached copy of the last message's extension map. It stays null until a last message with a
     * map is seen, and after that keeps the most recent map it read.
     */
    Map<String, Object > remoteExtension;
    /**
     * Set once in the constructor when the contact's content contains a sensitive word. getContent
     * then shows overrideContent for text messages.
     */
    private boolean contentOverridden = false;
    /**
     * The full last message. It stays null when the contact is null or when the query finds no
     * message.
     */
    private NimMessageModel imMessage;
    private MsgTypeModel msgTypeModule;
    private MsgStatusModel msgStatusModule;
    private SessionTypeModel sessionTypeModule;
    private String overrideContent;
    /**
     * Pinned state, changed only through setFlagged and reported by isPinned. It is never derived
     * from the contact.
     */
    private boolean flagged = false;

    public RecentContactWrapper(RecentContact recentContact) {
        super(recentContact);
        // With a null contact every wrapper and imMessage stay null, so the getters that read them
        // return null.
        if (getModule() != null) {
            msgTypeModule = new MsgTypeWrapper(getModule().getMsgType());
            msgStatusModule = new MsgStatusModule(getModule().getMsgStatus());
            sessionTypeModule = new SessionTypeModule(getModule().getSessionType());
            // The check runs only here, so content changed on the contact later is not filtered
            // again.
            contentOverridden = SensiWordManager.getInstance().containsSensiWord(getModule().getContent());
            if (contentOverridden) {
                overrideContent = SensiWordManager.getInstance().filterSensiWord(getModule().getContent());
            }

            // The query takes a list, so the single recent message id is wrapped in one. Only the
            // first message returned is kept.
            List<String> mids = new ArrayList<>(1);
            mids.add(getRecentMessageId());
            List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(mids);
            if (messages != null && !messages.isEmpty()) {
                imMessage = new ImMessageWrapper(messages.get(0));
            }
        }
    }

    /**
     * Category rules: status 0 gives 3 when the last message's extension has the nearby_greet key,
     * otherwise 1 for a followed contact, otherwise 0; status 1 gives 2; any other status gives
     * -1. Example: userType 1 in the extension makes getStatus return 1, so the result is 2
     * without checking greetings or follows.
     */
    @Override
    public int getSessionCategory() {
        if (getStatus() == 0) {
            if (getLastMessage() != null && getLastMessage().getRemoteExtension() != null
                    && getLastMessage().getRemoteExtension().containsKey("nearby_greet")) {
                return 3;
            }
            // Long.parseLong throws NumberFormatException for a non-numeric contact id, including
            // the empty id returned when the contact is null.
            if (PersonalInfoHandler.isFollowing(Long.parseLong(getContactId()))) {
                return 1;
            }
            return 0;
        }

        if (getStatus() == 1) {
            return 2;
        }
        return -1;
    }

    /**
     * Returns 1 only when userType is an Integer equal to 1. A Long, a String or a missing key all
     * give 0.
     */
    @Override
    public int getStatus() {
        int status = 0;
        if (getRemoteExtension() != null) {
            Object userType = getRemoteExtension().get("userType");
            if ((userType instanceof Integer) && ((int) userType == 1)) {
                status = 1;
            }
        }
        return status;
    }

    @Override
    public String getAvatar() {
        // The lookup below replaces the empty default, so a map without a portrait key yields null
        // rather than "".
        String avatar = "";
        if (getRemoteExtension() != null) {
            avatar = (String) getRemoteExtension().get("portrait");
        }
        return avatar;
    }

    @Override
    public String getContactId() {
        if (getModule() != null) {
            return getModule().getContactId();
        }
        return "";
    }

    /**
     * Starts from a bracketed unknown-type label and returns it whenever no branch picks other
     * text. This includes a null type wrapper and custom type values that are not listed.
     */
    @Override
    public String getContent() {
        String content = String.format("[%s]", StreamingApplication.getLocalizedContext().getString(R.string.msg_type_unknown));
        if (getLastMessageType() == null) {
            return content;
        }

        int msgType = getLastMessageType().getTypeCode();
        if (msgType == MsgTypeEnum.image.getValue()) {
            content = String.format("[%s]", StreamingApplication.getLocalizedContext().getString(R.string.msg_type_image));
        } else if (msgType == MsgTypeEnum.text.getValue()) {
            // Text messages use the sensitive-word filtered copy when the constructor found a
            // match, and the raw contact content otherwise.
            if (contentOverridden) {
                content = overrideContent;
            } else if (getModule() != null) {
                content = getModule().getContent();
            }
        } else if (msgType == MsgTypeEnum.video.getValue()) {
            content = String.format("[%s]", StreamingApplication.getLocalizedContext().getString(R.string.msg_history_video));
        } else if (msgType == MsgTypeEnum.notification.getValue()) {
            // Notifications are only handled for team member changes. A missing message, a missing
            // attachment or any other attachment kind gives an empty string, not the unknown
            // label.
            NimMessageModel message = getLastMessage();
            if (message == null || message.getAttachment2() == null) {
                return "";
            }

            // AcceptInvite and PassTeamApply both show the joined text with a user's name. They
            // return "" when that user is not cached or has an empty name. KickMember shows the
            // removed text.
            if (message.getAttachment2() instanceof MemberChangeAttachment) {
                MemberChangeAttachment attachment = (MemberChangeAttachment) message.getAttachment2();
                if (attachment.getType() == NotificationType.AcceptInvite) {
                    NimUserInfo nimUserInfo = IMUserInfoCache.getInstance().getUserInfo(String.valueOf(message.getMsgTime()));
                    if (nimUserInfo == null) {
                        return "";
                    }

                    UserInfoModule2 userInfo = new UserInfoModule2(nimUserInfo);
                    if (TextUtils.isEmpty(userInfo.getName())) {
                        return "";
                    }

                    return StreamingApplication.getLocalizedContext().getString(R.string.family_group_joined, userInfo.getName());

                } else if (attachment.getType() == NotificationType.PassTeamApply) {
                    // Only the first target is named. An empty target list makes get(0) throw
                    // IndexOutOfBoundsException.
                    NimUserInfo nimUserInfo = IMUserInfoCache.getInstance().getUserInfo(attachment.getTargets().get(0));
                    if (nimUserInfo == null) {
                        return "";
                    }

                    UserInfoModule2 userInfo = new UserInfoModule2(nimUserInfo);
                    if (TextUtils.isEmpty(userInfo.getName())) {
                        return "";
                    }

                    return StreamingApplication.getLocalizedContext().getString(R.string.family_group_joined, userInfo.getName());
                } else if (attachment.getType() == NotificationType.KickMember) {
                    return StreamingApplication.getLocalizedContext().getString(R.string.family_group_removed);
                }
            }

            return "";
        } else if(this.msgTypeModule != null && this.msgTypeModule.getTypeCode() == MsgTypeModel.TYPE_CUSTOM) {
            NimMessageModel message = getLastMessage();
            if (message == null) {
                return content;
            }

            int type = message.getMsgTypeValue();

            // Example: type value 5 gives the blocked_long_tip string and 6 gives unblocked_tip.
            // Neither reads the attachment.
            if (type == 5) {
                content = StreamingApplication.getLocalizedContext().getString(R.string.blocked_long_tip);
            } else if (type == 6) {
                content = StreamingApplication.getLocalizedContext().getString(R.string.unblocked_tip);
            } else if ((type == 10 || type == 11 || type == 7)) {
                if (message.getAttachment2() instanceof SuperMessageAttachment) {
                    SuperMessagePayload superMessage = ((SuperMessageAttachment) message.getAttachment2()).getPayload();
                    if (superMessage != null) {
                        content = superMessage.getContent();
                    }
                } else if (message.getAttachment2() instanceof SuperTopAttachment) {
                    SuperTopMessage topAttachment = ((SuperTopAttachment) message.getAttachment2()).getSuperTopMessage();
                    if (topAttachment != null) {
                        content = topAttachment.getTitle();
                    }
                }
            } else if (type == 12 || type == 13) {
                if (message.getAttachment2() == null) {
                    return "";
                }

                // A gift preview is a send label for 12 or a receive label for 13, followed by the
                // holder's description. The gift is looked up without refresh by giftId parsed as
                // a long, so a non-numeric id throws.
                if (message.getAttachment2() instanceof GiftAttachment) {
                    ImGiftMessage giftMessage = ((GiftAttachment) message.getAttachment2()).getGift();
                    if (giftMessage != null) {
                        return (type == 12 ? StreamingApplication.getLocalizedContext().getString(R.string.gift_send) : StreamingApplication.getLocalizedContext().getString(R.string.gift_receive)) + ImGiftMessageHolder.buildDescription(GiftPoolManager.getInstance().getGiftNoRefresh(Long.parseLong(giftMessage.giftId)), StreamingApplication.getLocalizedContext(), giftMessage);
                    }
                }
                return "";
            } else if (type == 14
                    || type == 15
                    || type == 16
                    || type == 17
                    || type == 18
                    || type == 19) {
                if (message.getAttachment2() == null) {
                    return "";
                }

                // Poke previews format the poked nickname; a null nickname or the literal text
                // "null" becomes "". Types 16 and 17 use the poke-back string, 18 and 19 the
                // passionate poke-back string, and 14 and 15 append the poke text after the
                // nickname.
                if (message.getAttachment2() instanceof PokeMessage) {
                    String pokeNick = "";
                    PokeBean pokeBean = ((PokeMessage) message.getAttachment2()).getPokeBean();
                    if (pokeBean != null) {
                        pokeNick = pokeBean.getPokedNick();
                        if (pokeNick == null || "null".equals(pokeNick)) {
                            pokeNick = "";
                        }
                    }
                    if (type == 16
                            || type == 17) {
                        return StreamingApplication.getInstance().getResources()
                                .getString(R.string.poke_pokeback, pokeNick);
                    } else if (type == 18
                            || type == 19) {
                        return StreamingApplication.getInstance().getResources()
                                .getString(R.string.poke_pokeback_passionate, pokeNick);
                    } else {
                        return pokeNick + StreamingApplication.getInstance().getResources()
                                .getString(R.string.poke_message);
                    }
                }
                return "";
            } else if (type == 21 || type == 22) {
                if (message.getAttachment2() == null) {
                    return "";
                }

                // Emoji previews show the name that the emoji pool maps to the message's emoji id.
                if (message.getAttachment2() instanceof EmojiMessageModel) {
                    ImEmojiMessage attachment1 = ((EmojiMessageModel) message.getAttachment2()).getEmojiMessage();
                    if (attachment1 != null) {
                        return EmojiPoolManager.getInstance().getEmojiName(attachment1.emojId);
                    }
                }
                return "";
            } else if (type == 23) {
                // Type 23 shows the message id itself as the preview, or "" when the id is null.
                if (message.getMessageId() == null) {
                    return "";
                }

                return message.getMessageId();
            } else if (type == 29 || type == 30 || type == 26 || type == 27 || type == 28 || type == 31) {
                // Game types take their text from gameMessageText, which can return null or "".
                // Either value is returned as is.
                content = gameMessageText(message);
            } else if (type == 24 || type == 25) {
                if (message.getAttachment2() == null) {
                    return "";
                }

                if (message.getAttachment2() instanceof RedEnvelopeJsonMessage) {

                    ImRedEnvelopeMessage imRedMessage = ((RedEnvelopeJsonMessage) message.getAttachment2()).getMessage();
                    // The label is the send string for 24 and the receive string for 25. It is
                    // only returned together with non-empty envelope content; otherwise the result
                    // is "".
                    String desc = type == 24 ? StreamingApplication.getLocalizedContext().getString(R.string.envelope_send) : StreamingApplication.getLocalizedContext().getString(R.string.envelope_receive);
                    if (imRedMessage != null && !TextUtils.isEmpty(imRedMessage.getContent())) {
                        return desc + imRedMessage.getContent();
                    }
                }
                return "";
            } else if (type == 33) {
                if (message.getAttachment2() == null) {
                    return "";
                }

                if (message.getAttachment2() instanceof InviteTeamMessage) {
                    return StreamingApplication.getLocalizedContext().getString(R.string.family_group_message_link);
                }
                return "";
            } else if (type == 34) {
                content = StreamingApplication.getLocalizedContext().getString(R.string.game_invite2);
            } else if (type == 35 || type == 36) {
                // Types 35 and 36 show the sent text while the card's endTime lies ahead and it is
                // not a special operation. A past or unset endTime (0), or a special operation,
                // gives the ended text. Example: endTime one hour from now with no special
                // operation gives cp_sent_msg. A missing payload or a non-card attachment also
                // gives the sent text.
                if (message.getAttachment2() instanceof CardAttachment) {
                    CardAttachment attachment = (CardAttachment) message.getAttachment2();
                    if (attachment != null && attachment.getPayload() != null) {
                        CardPayload payload = attachment.getPayload();
                        if (payload.endTime > 0 && payload.endTime > System.currentTimeMillis()
                                && !payload.isSpecialOperate()) {
                            content = StreamingApplication.getLocalizedContext().getString(R.string.cp_sent_msg);
                        } else {
                            content = StreamingApplication.getLocalizedContext().getString(R.string.cp_ended);
                        }
                    } else {
                        content = StreamingApplication.getLocalizedContext().getString(R.string.cp_sent_msg);
                    }

                } else {
                    content = StreamingApplication.getLocalizedContext().getString(R.string.cp_sent_msg);
                }
            }

        }

        return content;
    }

    /**
     * Maps the game model's status to preview text. Status 1 or 8 gives the invite text with the
     * game name, 2 the cancel text, 3 the reject text, and 4 to 6 the end text. Status 7 gives the
     * record score, or "" when the score is empty, and 9 gives the unbracketed record text. Any
     * other status returns null, and a missing attachment or model gives the unknown label.
     */
    @Nullable
    private String gameMessageText(NimMessageModel message) {
        GameAttachment attachment = (GameAttachment) message.getAttachment2();
        if (attachment == null) {
            return String.format("[%s]", StreamingApplication.getLocalizedContext().getString(R.string.msg_type_unknown));
        }
        ImGameMessageModel model = attachment.getModel();
        if (model == null) {
            return String.format("[%s]", StreamingApplication.getLocalizedContext().getString(R.string.msg_type_unknown));
        }
        switch (model.status) {
            case 1:
            case 8:
                return String.format("[%s]", StreamingApplication.getLocalizedContext().getString(R.string.interactive_come, model.gameName));
            case 2:
                return String.format("[%s]", StreamingApplication.getLocalizedContext().getString(R.string.interactive_cancel2));
            case 3:
                return String.format("[%s]", StreamingApplication.getLocalizedContext().getString(R.string.interactive_reject));
            case 4:
            case 5:
            case 6:
                return String.format("[%s]", StreamingApplication.getLocalizedContext().getString(R.string.interactive_end));
            case 7:
                if (TextUtils.isEmpty(model.recordScore)) {
                    return "";
                }
                return String.format("[%s %s]", StreamingApplication.getLocalizedContext().getString(R.string.interactive_gamerecord), model.recordScore);
            case 9:
                return StreamingApplication.getLocalizedContext().getString(R.string.interactive_record, model.gameName);
            default:
                break;
        }
        return null;
    }

    /**
     * Goes through getSafely, so any Throwable from the contact is logged and comes back as "".
     */
    @Override
    public String getFromAccount() {
        return getSafely(new SafeSupplier<String>() {
            @Override
            public String get() {
                if (getModule() != null) {
                    return getModule().getFromAccount();
                }
                return "";
            }
        }, "");
    }

    @Override
    public String getFromNick() {
        // A missing map gives "", but a map without a name key gives null.
        return getRemoteExtension() != null ? (String) getRemoteExtension().get("name") : "";
    }

    @Override
    public String getRecentMessageId() {
        if (getModule() != null) {
            return getModule().getRecentMessageId();
        }
        return "";
    }

    /**
     * Each call copies the last message's map into the cache through runSafely, so an exception
     * from that read is logged and the previous cache is returned. With no last message or no map
     * the cache is returned unchanged, and it is null until it is first set.
     */
    @Override
    public Map<String, Object> getRemoteExtension() {
        if (getLastMessage() != null && getLastMessage().getRemoteExtension() != null) {
            runSafely(new SafeRunnable() {
                @Override
                public void run() {
                    remoteExtension = getLastMessage().getRemoteExtension();
                }
            });
        }
        return remoteExtension;
    }

    /**
     * -1 marks a missing contact. getTime uses 0 and getUnreadCount uses -1 for the same case.
     */
    public long getTag() {
        if (getModule() != null) {
            return getModule().getTag();
        }
        return -1L;
    }

    @Override
    public long getTime() {
        if (getModule() != null) {
            return getModule().getTime();
        }
        return 0;
    }

    @Override
    public int getUnreadCount() {
        if (getModule() != null) {
            return getModule().getUnreadCount();
        }
        return -1;
    }

    @Override
    public void setUnreadCount(int unreadCount) {
        if (getModule() != null) {
            getModule().setMsgStatus(MsgStatusEnum.statusOfValue(unreadCount));
            // The status wrapper is rebuilt from the contact so that getLastMessageStatus matches
            // the value just set.
            msgStatusModule = new MsgStatusModule(getModule().getMsgStatus());
        }
    }

    /**
     * Callback types for runSafely and getSafely. They are inner classes, so each instance holds a
     * reference to this wrapper.
     */
    public abstract class SafeRunnable<T> {
        public abstract void run();
    }

    public abstract class SafeSupplier<T> {
        public abstract T get();
    }

    /**
     * Catches every Throwable, Errors included, logs it with the CHIKA-IM tag and returns. The
     * caller gets no signal that run failed.
     */
    public void runSafely(SafeRunnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            Logger2.error(e, "%s ,doSafe exception", "CHIKA-IM");
        }
    }

    /**
     * Returns the supplier's value, or defaultValue after logging any Throwable. A supplier that
     * returns null still yields null, not the default.
     */
    public <E> E getSafely(SafeSupplier<E> supplier,E defaultValue) {
        try {
            return supplier.get();
        } catch (Throwable e) {
            Logger2.error(e, "%s ,getSafe exception", "CHIKA-IM");
        }
        return defaultValue;
    }

    @Override
    public NimMessageModel getLastMessage() {
        return imMessage;
    }

    @Override
    public MsgStatusModel getLastMessageStatus() {
        return msgStatusModule;
    }

    @Override
    public MsgTypeModel getLastMessageType() {
        return msgTypeModule;
    }

    @Override
    public SessionTypeModel getSessionTypeModel() {
        return sessionTypeModule;
    }


    /**
     * Builds a JSON dump by calling the public getters, so it also runs getContent's resource
     * lookups and getSessionCategory's follow check. Any Throwable is logged and the keys added so
     * far are still returned.
     */
    @Override
    public String toString() {
        JSONObject printJson = new JSONObject();
        try {
            printJson.put("contactId", getContactId());
            printJson.put("fromAccount", getFromAccount());
            printJson.put("fromNick", getFromNick());
            if (msgTypeModule != null) {
                // The wrapper object itself is put, so the output shows its toString text.
                printJson.put("msgType", getLastMessageType());
            } else {
                printJson.put("msgType", "null");
            }
            if (msgStatusModule != null) {
                printJson.put("msgStatus", getLastMessageStatus());
            } else {
                printJson.put("msgStatus", "null");
            }

            printJson.put("content", getContent());
            printJson.put("unreadCount", getUnreadCount());
            printJson.put("time", getTime());
            printJson.put("recentMessageId", getRecentMessageId());
            printJson.put("tag", getTag());
            printJson.put("userType", getStatus());
            printJson.put("relation",getSessionCategory());
            if (getLastMessage() != null){
                Map<String, Object> remoteMap = getLastMessage().getRemoteExtension();
                try {
                    remoteMap = getLastMessage().getRemoteExtension();
                } catch (Exception e) {
                    Logger2.error(e, "getRemoteExtension error");
                }
                if (remoteMap != null){
                    printJson.put("remoteMap", remoteMap.toString());
                } else {
                    printJson.put("remoteMap", "remoteMap null");
                }

            } else {
                printJson.put("remoteMap", "IMessage null");
            }
        } catch (Throwable e) {
            Logger2.error(e, "%s NIMRecentContact toString error", "CHIKA-IM");
        }
        return printJson.toString();
    }

    /**
     * Returns the same object as getSessionTypeModel.
     */
    public SessionTypeModel getSessionType2() {
        return sessionTypeModule;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public boolean isPinned() {
        return flagged;
    }
}
