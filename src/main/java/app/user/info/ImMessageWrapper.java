/*
 * Adapts an NIM SDK IMMessage to the app's NimMessageModel, chiefly by mapping the SDK message
 * type and attachment to the app's own type codes in mapStatus. Direction comes from comparing the
 * sender account with the uid captured at construction, which is cached in cachedUid. The
 * kNEMessageAlwaysFailed flag in the remote extension feeds getStatusValue and shouldShowRetry.
 * setStatusCallback must run before getMsgTypeValue for the admin check to apply, because
 * mapStatus reads userInfo. Most accessors dereference the wrapped message without a null check.
 */
package app.user.info;

import app.chat.message.InviteTeamMessage;
import app.envelope.RedEnvelopeJsonMessage;
import app.im.model.EmojiMessageModel;
import app.im.model.MsgStatusModel;
import app.im.model.NimMessageModel;

import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.UserManager;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import logging.Logger2;

import java.util.Map;

public class ImMessageWrapper extends NimMessageModel<IMMessage> {

    /**
     * Sender account parsed as a long, -1 until first parsed; isOutgoing parses only while it is 0
     * or below, whereas getMsgTime reparses on every call.
     */
    long cachedUid = -1;
    /**
     * Starts as the SDK message content; getMessageId returns it and setMessageId overwrites it.
     */
    String content;
    /**
     * Holds the current user's uid at construction time; isOutgoing compares the sender with it.
     */
    long createdAt;

    /**
     * Set only by setStatusCallback; while null, the admin check in mapStatus is skipped.
     */
    UserInfoModule userInfo;

    public ImMessageWrapper(IMMessage message) {
        super(message);
        // message must be non-null here.
        this.content = message.getContent();
        this.createdAt = UserManager.getUid();
    }

    @Override
    public boolean setMessage(IMMessage IMMessage) {
        // Only swaps the wrapped message; content, createdAt and cachedUid keep their earlier
        // values.
        this.module = IMMessage;
        return true;
    }

    /**
     * Netease to MeMe msgTypeValue
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private int mapStatus(int msgTypeValue, boolean isOutgoing) {
        // Starts at 8, which is returned whenever no rule below matches, including for unlisted
        // SDK types; each handled SDK code gives an outgoing/incoming pair, e.g. text gives 1
        // outgoing and 2 incoming.
        int msgType = 8;
        if (msgTypeValue == 0) {// text
            msgType = isOutgoing ? 1 : 2;
        } else if (1 == msgTypeValue) {// pic/img
            msgType = isOutgoing ? 3 : 4;
        } else if (3 == msgTypeValue) {
            msgType = isOutgoing ? 9 : 20;
        } else if (100 == msgTypeValue) {
            if (getModule() == null) {
                return 8;
            }
            // Checks run in order and the first match wins: gift, emoji, game status, the other
            // attachment classes, then the extensions.
            MsgAttachment attachment = getModule().getAttachment();
            if (attachment instanceof GiftAttachment) {
                msgType = isOutgoing ? 12 : 13;
            } else if (attachment instanceof EmojiMessageModel) {
                msgType = isOutgoing ? 21 : 22;
            } else {
                // a game attachment with an unhandled status falls through to the extension checks below
                if (attachment instanceof GameAttachment) {
                    ImGameMessageModel gameModel = ((GameAttachment) attachment).getModel();
                    if (gameModel != null) {
                        // Statuses 1 and 8 depend on time, which is the remaining seconds
                        // truncated toward zero: endTime 2,500 ms ahead gives 2 and code 29/30,
                        // while 400 ms past, or even 999 ms ahead, gives 0 and counts as expired.
                        if (gameModel.status == 1 || gameModel.status == 8) {
                            int time = (int) ((gameModel.endTime - DateUtils2.getUtcTimeMillis())/1000);
                            // Robot games never expire here; an expired game has its model status
                            // rewritten to 5 in place, so later calls and isBlockedGame see the
                            // new status.
                            if (!gameModel.isRobot() && time <= 0) {
                                gameModel.status = 5;
                                return isOutgoing ? 26 : 27;
                            }
                            return isOutgoing ? 29 : 30;
                        } else if (gameModel.status == 7) {
                            // 28 here and 31 below are the same for both directions.
                            return 28;
                        } else if (gameModel.status == 2
                                || gameModel.status == 4
                                || gameModel.status == 5
                                || gameModel.status == 6
                                || gameModel.status == 3) {
                            return isOutgoing ? 26 : 27;
                        } else if (gameModel.status == 9) {
                            return 31;
                        }
                    }
                }
                // A game attachment that reaches this point matches none of these classes and goes
                // on to the extension checks; if those match nothing, 8 is returned.
                if(attachment instanceof InteractionListAttachment){
                    msgType = 34;
                } else if (attachment instanceof RedEnvelopeJsonMessage) {
                    msgType = isOutgoing ? 24 : 25;
                } else if (attachment instanceof InviteTeamMessage) {
                    msgType = isOutgoing ? 32 : 33;
                } else if (attachment instanceof CardAttachment) {
                    msgType = isOutgoing ? 35 : 36;
                } else if (attachment instanceof PokeMessage) {
                    PokeBean pok = ((PokeMessage) attachment).pokeBean;
                    // Poke types other than 1, 2 or 3, or a null bean, keep 8.
                    if(pok!=null) {
                        if(pok.getPokeType() == 1) {
                            msgType = isOutgoing ? 14 : 15;
                        }else  if (pok.getPokeType() == 2) {
                            msgType = isOutgoing ? 16 : 17;
                        } else if (pok.getPokeType() == 3) {
                            msgType = isOutgoing ? 18 : 19;
                        }
                    }
                } else if (getModule().getLocalExtension() != null) {
                    // The stored value must be an Integer; any other type throws
                    // ClassCastException out of this method, since nothing here catches it.
                    if (getModule().getLocalExtension()
                            .containsKey("CUSTOM_MESSAGE_LOCAL_TYPE_BLOCKED_NOTICE") &&
                            ((Integer) getModule().getLocalExtension().get("CUSTOM_MESSAGE_LOCAL_TYPE_BLOCKED_NOTICE")).intValue() == 8001) {
                        msgType = 5;
                    } else if (getModule().getLocalExtension()
                            .containsKey("CUSTOM_MESSAGE_LOCAL_TYPE_BLOCKED_NOTICE") &&
                            ((Integer) getModule().getLocalExtension().get("CUSTOM_MESSAGE_LOCAL_TYPE_BLOCKED_NOTICE")).intValue() == 8002) {
                        msgType = 6;
                    }
                } else if (getModule().getRemoteExtension() != null) {
                    if (this.userInfo != null) {
                        Logger2.debug("getRemoteExtension meMeUserInfo: %d", this.userInfo.isAdmin());
                    }
                    // Order matters: userType 1 and admin both give 7, and suggestCommunity 1001
                    // gives 23, all ahead of the SuperMessageAttachment check, so a super message
                    // from an admin maps to 7; these values must also be Integers.
                    if (getModule().getRemoteExtension().containsKey("userType") && ((Integer) getModule().getRemoteExtension().get("userType")).intValue() == 1) {
                        msgType = 7;
                    } else if (getModule().getRemoteExtension().containsKey("suggestCommunity") && ((Integer) getModule().getRemoteExtension().get("suggestCommunity")).intValue() == 1001) {
                        msgType = 23;
                    } else if(this.userInfo != null && this.userInfo.isAdmin() == 1){
                        msgType = 7;
                    } else if (attachment instanceof SuperMessageAttachment) {
                        msgType = isOutgoing ? 10 : 11;
                    }
                }
            }
        }

        return msgType;
    }

    @Override
    public int getMsgTypeValue() {
        // Returns the mapped app code, unlike getMsgTypeValue2; getModule() is dereferenced here
        // before mapStatus's own null check.
        return mapStatus(getModule().getMsgType().getValue(), isOutgoing());
    }

    @Override
    public int getStatusValue() {
        // An outgoing message flagged always-failed reports STATUS_FAIL regardless of the SDK
        // status; every other message reports the SDK status value.
        if (isOutgoing()) {
            if (isRead()) {
                return MsgStatusModel.STATUS_FAIL;
            }
        }
        return getModule().getStatus().getValue();
    }

    @Override
    public String getSessionId() {
        if (getModule() != null) {
            return getModule().getUuid();
        }
        return null;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        if (getModule() != null) {
            return getModule().getDirect();
        }
        return null;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        if (getModule() != null) {
            return getModule().getRemoteExtension();
        }
        return null;
    }

    @Override
    public long getMsgTime() {
        // Returns the sender account as a number and refreshes cachedUid; if parsing fails it
        // returns the last cached value, or -1 if there is none.
        try {
            this.cachedUid = Long.parseLong(getModule().getFromAccount());
            return cachedUid;
        } catch (Exception e) {
            Logger2.error(e);
        }
        return this.cachedUid;
    }

    @Override
    public boolean isRead() {
        // Reads the kNEMessageAlwaysFailed flag; a missing extension, a missing key or a
        // non-Boolean value all give false.
        if (getModule().getRemoteExtension() == null) {
            return false;
        }
        Map kNEMessageAlwaysFaileds = getModule().getRemoteExtension();
        Object value = kNEMessageAlwaysFaileds.get("kNEMessageAlwaysFailed");
        if(value == null){
            return false;
        }
        boolean alway_failed = false;
        try {
            alway_failed = (Boolean)value;
        } catch (Exception e) {
            Logger2.error(e);
        }
        return alway_failed;
    }

    @Override
    public boolean isOutgoing() {
        try {
            // Example: sender "1001" with createdAt 1001 is outgoing; a non-numeric sender is
            // logged and gives false.
            if (cachedUid <= 0) {
                this.cachedUid = Long.parseLong(getModule().getFromAccount());
            }
            return this.cachedUid == this.createdAt;
        } catch (Exception e) {
            Logger2.error(e);
        }
        return false;
    }

    @Override
    public boolean matchesAttachment(Object attachment) {
        try {
            // The argument is treated as an MsgStatusEnum and written as the message status; any
            // other type throws ClassCastException, which is logged and yields false.
            getModule().setStatus((MsgStatusEnum) attachment);
            return true;
        } catch (Exception ignored) {
            Logger2.error(ignored);
        }
        return false;
    }

    public boolean isBlockedGame() {
        // Only MsgTypeEnum.custom messages carrying a GameAttachment with a parsed model qualify;
        // statuses 2 to 6 and 8 count as blocked, while others, including 1 and 7, do not.
        if (this.getMsgTypeValue2() == MsgTypeEnum.custom.getValue()) {
            if (getModule().getAttachment() == null) {
                return false;
            }
            if (getModule().getAttachment() instanceof GameAttachment) {
                GameAttachment attachment = (GameAttachment) getModule().getAttachment();
                if (attachment.getModel() != null) {
                    int gameStatus = attachment.getModel().status;
                    return gameStatus == 2
                            || gameStatus == 3
                            || gameStatus == 4
                            || gameStatus == 5
                            || gameStatus == 6
                            || gameStatus == 8;
                }
            }
        }
        return false;
    }

    @Override
    public IMMessage convertToCompatModule() {
        return getModule();
    }

    @Override
    public String getMessageId() {
        // Returns the content field, not the SDK uuid that getSessionId returns.
        return this.content;
    }

    @Override
    public void setMessageId(String messageId) {
        this.content = messageId;
    }

    @Override
    public Object getAttachment2() {
        return getModule().getAttachment();
    }

    @Override
    public long getCreateTime() {
        return getModule().getTime();
    }

    @Override
    public boolean isRevoked() {
        // Reports the SDK remote-read flag.
        return getModule().isRemoteRead();
    }

    @Override
    public void setStatusCallback(UserInfoModule callback) {
        this.userInfo = callback;
    }

    @Override
    public NimMessageModel convertToMeMeModule() {
        // Always returns null.
        return null;
    }

    public int getMsgTypeValue2() {
        return getModule().getMsgType().getValue();
    }

    public boolean shouldShowRetry() {
        // False only for an incoming message flagged always-failed; every outgoing message
        // qualifies, as does every unflagged one.
        return !isRead() || isOutgoing();
    }
}
