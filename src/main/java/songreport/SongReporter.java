package songreport;

import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import chat.meme.inke.bean.response.UserLiteInfo;

/**
 * Logs karaoke song events to the "karaoke" Kibana flow: the event type (1 a song moved to the
 * top of the queue, 2 a song the caster joined, 3 a song an audience member joined), the song and
 * the room's anchor.
 */
public class SongReporter {
    public static final SongReporter reporter = new SongReporter();

    public void report(int type, String singer, String title, UserLiteInfo anchor) {
        KibanaLogBuilder.create("karaoke")
                .addDetailInfo("sub-flow", "songReport")
                .addDetailInfo("type", type)
                .addDetailInfo("singer", singer)
                .addDetailInfo("title", title)
                .addDetailInfo("anchor-uid", anchor == null ? 0L : anchor.getUid())
                .send();
    }
}
