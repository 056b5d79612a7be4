/*
 * Defines one entry of the gift animation queue: its animation and audio payloads, layout hints,
 * an optional typed extension for renderers, and two volatile links. NodeManager uses previous to
 * reach the next queued entry, and next for nodes that must play straight after this one.
 * toDebugJson prints the next links as the child chain.
 */
package chat.meme.inke.gift.show;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChainNode<T extends NodeExtension> {

    public String animationPayload;
    public String audioPayload;
    /**
     * 缩放比例
     */
    public @NonNull String scaleBy;
    public @NonNull String dockVertical;
    public @NonNull String dockHorizontal;
    @Deprecated
    public GiftSize legacyDock;
    public int status = -1;
    public int flag = -1;
    public @Nullable
    T extension;

    public @Nullable volatile ChainNode<T> previous;
    public @Nullable volatile ChainNode<T> next;

    private final long id;

    public ChainNode() {
        // The id is the nanoTime clock in microseconds. It is read only by toDebugJson, and two
        // nodes built in the same microsecond share it.
        this.id = System.nanoTime() / 1000L;
    }

    public interface OnPlayRunnable {
        void onCallBackStatus(int status);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayStatusCode {
    }

    public OnPlayRunnable onPlayCallback;

    /**
     * Recurses through next links only, so a node with two chained children prints as three nested
     * objects ending in a child of null; previous links are left out.
     */
    String toDebugJson() {
        return String.format("{\"id\":%s, \"payload\": \"%s\", \"audioPayload\": \"%s\",\"hash\":\"%s\", \"child\":%s}",
                Long.valueOf(id), animationPayload, audioPayload, Integer.toHexString(this.hashCode()),
                next == null ? null : next.toDebugJson());
    }

    @Override
    public String toString() {
        return "ChainNode{" +
                "animationPayload='" + animationPayload + '\'' +
                ", audioPayload='" + audioPayload + '\'' +
                ", scaleBy='" + scaleBy + '\'' +
                ", dockVertical='" + dockVertical + '\'' +
                ", dockHorizontal='" + dockHorizontal + '\'' +
                ", extension=" + extension +
                '}';
    }
}
