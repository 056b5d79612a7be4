/*
 * Provides newInstance3, a reflective no-argument factory, together with small public holder
 * classes. The holders carry plain values such as text with a count, id lists, emoji panel
 * entries, timestamps, user ids, sessions and IM messages. They only store fields, and several are
 * empty classes that carry no data at all.
 */
package app.chat;

import chat.meme.inke.party.live.model.PartyEmojResListResp;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.im.model.RecentSessionModel;

import java.util.List;

public class ReflectUtils {

    /**
     * Looks the class up again by name and calls its no-argument constructor. Any failure returns
     * null after the stack trace is printed, including a null clazz, an abstract class or a
     * missing accessible constructor. The cast to EVENT is unchecked, so a wrong target type fails
     * only where the caller uses the result.
     */
    public static <EVENT> EVENT newInstance3(Class clazz) {
        EVENT event = null;
        try {
            Class eventClazz = Class.forName(clazz.getName());
            event = (EVENT) eventClazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    public static class TextCountPair {
        public String text;
        public int count;

        public TextCountPair(String text, int count) {
            this.text = text;
            this.count = count;
        }
    }

    public static class IdListHolder {
        public List<Long> ids;
        public IdListHolder(List<Long> ids) {
            this.ids = ids;
        }

        /**
         * Static factory matching the constructor; the list reference is stored as given, not
         * copied.
         */
        public static IdListHolder of(List<Long> ids) {
            return new IdListHolder(ids);
        }
    }

    /**
     * Holds either a title-only entry or a panel with its position, depending on which constructor
     * built it. The fields set by the other constructor stay null or 0.
     */
    public static class EmojiPanelItem {

        public PartyEmojResListResp.EmojiPanelRes panel;
        public int position; // position
        public String title;

        public EmojiPanelItem(String title) {
            this.title = title;
        }

        public EmojiPanelItem(PartyEmojResListResp.EmojiPanelRes panel, int position) {
            this.panel = panel;
            this.position = position;
        }
    }

    public static class TextHolder {
        public String text;

        public TextHolder(String text) {
            this.text = text;
        }
    }

    public static class CountedLabel {
        public String label;
        public int count;
    }

    public static class CountedText {
        public String text;
        public int count;
    }

    /**
     * Each setter returns this so calls chain, e.g. new TextBuilder().setTitle(t).setCount(3).
     */
    public static class TextBuilder {
        public String title;
        public String subtitle;
        public int count;

        public TextBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TextBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public TextBuilder setCount(int count) {
            this.count = count;
            return this;
        }
    }

    /**
     * Empty classes like this carry no fields; only their type tells them apart.
     */
    public static class EmptyMarker {
    }

    public static class PlainMarker {
    }

    public static class TimestampHolder {
        public long timestamp;

        public TimestampHolder(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    public static class UserIdHolder {
        public long userId;

        public UserIdHolder(long userId) {
            this.userId = userId;
        }
    }

    public static class EmptyResult {
    }

    public static class EmptyPayload {
    }

    public static class SessionHolder {
        public RecentSessionModel session;
    }

    public static class ImMessageHolder {
        public IMMessage message;
    }

}
