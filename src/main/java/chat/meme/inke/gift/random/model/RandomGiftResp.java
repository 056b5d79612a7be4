/*
 * Reply model for the last random-gift query. It holds the default hit and loop texts, the loop
 * list of FindGiftInfo entries used to build ticker lines, and a map of HitGiftInfo keyed by gift
 * id string. @Keep stops code shrinking from renaming or removing these fields.
 */
package chat.meme.inke.gift.random.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.response.CodeFpnnResponse;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

@Keep
public class RandomGiftResp extends CodeFpnnResponse {
    private String defaultHitMsg;

    // 构建默认提示消息时会用到这个文案
    private String defaultLoopMsg;

    private ArrayList<FindGiftInfo> loopList;

    private ArrayList<String> giftIds;

    /**
     * Exposed through getGiftHintMap; GiftRandomHomePresenter looks entries up by String.valueOf
     * of a gift id.
     */
    private LinkedTreeMap<String, HitGiftInfo> giftId;

    public String getDefaultHitMsg() {
        return defaultHitMsg;
    }

    public String getDefaultLoopMsg() {
        return defaultLoopMsg;
    }

    public LinkedTreeMap<String, HitGiftInfo> getGiftHintMap() {
        return giftId;
    }

    public ArrayList<String> getGiftIds() {
        return giftIds;
    }

    public ArrayList<FindGiftInfo> getLoopList() {
        return loopList;
    }

    @Keep
    public static class FindGiftInfo {
        private String actualGiftName;
        private String giftName;
        private String sendNick;

        /**
         * Returns actualGiftName, the name placed after the "turnup" text as the second
         * highlighted name in a ticker line.
         */
        public String getFindGiftName() {
            return actualGiftName;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getSendNick() {
            return sendNick;
        }
    }

    @Keep
    public static class HitGiftInfo {
        private String fromNick;
        private String fromPortrait;
        private long time;
        private String toNick;
        private String toPortrait;

        public String getFromNick() {
            return fromNick;
        }

        public String getFromPortrait() {
            return fromPortrait;
        }

        public long getTime() {
            return time;
        }

        public String getToNick() {
            return toNick;
        }

        public String getToPortrait() {
            return toPortrait;
        }

    }
}
