/*
 * Fills the room chat with fake messages to exercise how chat rows render. On live ready it reads
 * a debug preference: when the key is absent it writes 0, and only the value 1 triggers
 * sendTestMessages. Each message is built by createTestMessage and pushed into TextRTMManager's
 * queue by enqueueTestMessage. A self-reposting runnable then adds "comer" messages every 1200 ms.
 */
package chat.meme.inke.live.biz_layers;

import android.os.Handler;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import app.util2.PreferenceStore2;

import scheme.SchemeUri;

public class DebugBizLayer extends BaseBizLayer {

    interface REGEX {
    }

    private Handler handler;

    private boolean liveReady;

    protected DebugBizLayer() {
        super(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo stream) {
        super.onLiveReady(streamFeed, stream);
        // -1 is the default, meaning the key is missing. Writing 0 creates the key so it can later
        // be switched to 1; values other than 1 send nothing.
        int sendFakeMsg = PreferenceStore2.getInstance("debug", true).getInt("send_fake_msg", -1);
        if (sendFakeMsg == -1) {
            PreferenceStore2.getInstance("debug", true).putInt("send_fake_msg", 0);
        } else if (sendFakeMsg == 1) {
            sendTestMessages();
        }
        liveReady = true;
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    private void sendTestMessages() {
        // Messages are grouped by category and icon. Each group pairs single-line text with long
        // or newline-split text, so the wrapping can be compared.
        RTMMessage queueItem = createTestMessage("test single", "guide1", R.drawable.live_chat_comment);
        enqueueTestMessage(queueItem);
        enqueueTestMessage(createTestMessage("test multi line line line line", "guide1", R.drawable.live_chat_comment));
        enqueueTestMessage(createTestMessage("test multi line line \nline2 \nline3", "guide1", R.drawable.live_chat_comment));

        enqueueTestMessage(createTestMessage("test single", "guide1", R.drawable.live_chat_heart_beat));
        enqueueTestMessage(createTestMessage("中文 test test multi line line line line", "guide1", R.drawable.live_chat_heart_beat));
        enqueueTestMessage(createTestMessage("test test multi line line \nline2 \nline3", "guide1", R.drawable.live_chat_heart_beat));


        enqueueTestMessage(createTestMessage("test single", "guide1", R.drawable.live_chat_say_hi));
        enqueueTestMessage(createTestMessage("test test multi line line line line", "guide1", R.drawable.live_chat_say_hi));

        enqueueTestMessage(createTestMessage("test single", "guide1", R.drawable.live_chat_share));
        enqueueTestMessage(createTestMessage("Follow test test multi line line line line", "guide1", R.drawable.live_chat_share));

        RTMMessage messageMy = createTestMessage("test single", "guide1", R.drawable.live_chat_share);
        // These two rows also carry the current user's portrait with a border.
        messageMy.imageOnMessage = PersonalInfoHandler.getUserInfo().getPortraitUrl();
        messageMy.hasImageBorder = true;
        enqueueTestMessage(messageMy);
        messageMy = createTestMessage("test test multi line line line line", "guide1", R.drawable.live_chat_share);
        messageMy.imageOnMessage = PersonalInfoHandler.getUserInfo().getPortraitUrl();
        messageMy.hasImageBorder = true;
        enqueueTestMessage(messageMy);

        enqueueTestMessage(createTestMessage("test single", "guide2", R.drawable.live_icon_message_more_game));
        enqueueTestMessage(createTestMessage("test test multi line line line line", "guide2", R.drawable.live_icon_message_more_game));

        enqueueTestMessage(createTestMessage("test single", "system", R.drawable.live_icon_message_notice_gold));
        enqueueTestMessage(createTestMessage("test test multi line line line line", "system", R.drawable.live_icon_message_notice_gold));

        enqueueTestMessage(createTestMessage("test", "systemUser", R.drawable.live_icon_message_notice_gold));
        enqueueTestMessage(createTestMessage("test test multi line line line line", "systemUser", R.drawable.live_icon_message_notice_gold));

        enqueueTestMessage(createTestMessage("test", "systemUserButton", R.drawable.live_icon_message_notice_gold));
        enqueueTestMessage(createTestMessage("Follow test test multi line line line line", "systemUserButton", R.drawable.live_icon_message_notice_gold));

        enqueueTestMessage(createTestMessage("test test end", null, 0));
        // A blank message with a dice game payload; the message after next uses the same setup
        // with a mora payload.
        RTMMessage rtmMessage = createTestMessage("", null, 0);
        rtmMessage.userRole = 0;
        rtmMessage.fromNickName = "";
        rtmMessage.clientGifGameType = "{\"type\":\"dice\",\"value\":3}";
        enqueueTestMessage(rtmMessage);

        enqueueTestMessage(createTestMessage("test test end", null, 0));

        RTMMessage mora = createTestMessage("", null, 0);
        mora.fromNickName = "";
        mora.userRole = 0;
        mora.clientGifGameType = "{\"type\":\"mora\",\"value\":3}";
        enqueueTestMessage(mora);
        //just for debug:mock some level to show test
        for (int i = 0; i < 15; i++) {
            RTMMessage message = createTestMessage("test test end", null, 0);
            message.fromLevel = i + 1;
            if (i % 2 == 0) {
                message.fromNickName = "";
            } else if (i % 3 == 0) {
                message.fromNickName = "";
                message.chatContent = "1";
                message.noble = 3;//贵族用户
                message.setUiCategory(null);
                message.setBorderId2(181); // border
            }
            enqueueTestMessage(message);
        }

        // 发送测试所需要的消息列表
        for (int i = 0; i < placeholderNames.length; i++) {
            String text = null;
            if (i >= sampleTexts.length) {
                text = sampleTexts[i % sampleTexts.length];
            } else {
                text = sampleTexts[i];
            }
            // Content is passed as null and then replaced through chatContent.
            RTMMessage testMsg = createTestMessage(null, null, 0);
            testMsg.chatContent = text;
            testMsg.fromNickName = placeholderNames[i];
            enqueueTestMessage(testMsg);
        }

        // 新用户进入
        postDelayed(new Runnable() {
            // Starts at 1 and is incremented before use, so the first comer is number 2. The
            // runnable reposts while the count is at most 20, which gives 20 messages (2 to 21)
            // spaced 1200 ms apart. Adding the count to fromUid makes each comer a different
            // sender.
            int comerCount = 1;

            @Override
            public void run() {
                // 人数测试
                RTMMessage message = createTestMessage("test", "systemUser", 0);
                message.fromNickName = "Random Comer " + (++comerCount);
                message.chatContent = comerCount + "";
                message.type = 101;
                message.fromUid = message.fromUid + comerCount;
                enqueueTestMessage(message);
                if (comerCount <= 20) {
                    postDelayed(this, 1200);
                }
            }
        }, 1200);
    }

    /**
     * Prefixes "[test] " to the content and fills sender fields from the current user's uid and
     * level. The nick, role, guard, family and potentials values are fixed. Emoji 0 means no
     * image; any other resource id is turned into a URI by ReactionResMgr. Every message carries
     * the live-room share scheme link and the button text "test".
     */
    private RTMMessage createTestMessage(String content, String category, int emoji) {
        RTMMessage message = new RTMMessage("[test] " + content);
        message.setUiCategory(category);
        message.fromUid = UserManager.getUid();
        UserLiteInfo userLiteInfo =
                PersonalInfoHandler.getUserInfo();
        message.fromNickName = "Nick";
        message.fromLevel = userLiteInfo.getLevel();
        message.userRole = 2;
        message.isGuard = true;
        message.joinFamily = true;
        message.familyName = "";
        message.isPotentials = 1;
        if (emoji != 0) {
            message.imageOnMessage = ReactionResMgr.getInstance()
                    .getResourceUri(emoji);
        }
        message.schemeLinkUrl = SchemeUri.SCHEMA_LIVE_ROOM_SHARE.getUri();
        message.buttonText = "test";

        return message;
    }

    private void enqueueTestMessage(RTMMessage rtmMessage) {
        TextRTMManager.getInstance().enqueueMessage(rtmMessage);
    }

    private static final String[] placeholderNames = new String[]{"", "", "", "", "",
            "", "", "", ""};
    /**
     * Sample texts of different lengths, so the rows wrap differently.
     */
    private static final String[] sampleTexts = new String[]{
            "Today at Google I/O 2022, we announced an exciting set of new features available in Android Studio Dolphin Beta and Electric Eel Canary, both available for download.",
            "See Firebase Crashlytics reports directly in Android Studio using the new App Quality Insights window. ",
            "The App Quality Insights window allows you to navigate from stack traces into your code with a few simple clicks",
            "The IDE also highlights lines of code in the editor as you're editing files containing recent crashes",
            "This saves you time by presenting actionable crash information from users directly in the IDE",
            "With the experimental Live Edit feature", "To see all the new features in action",
            "Track recomposition counts for your composables in the Layout Inspector.",
            "Diagnose app issues faster with Logcat V2."};
}
