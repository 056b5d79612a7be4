/*
 * Holds one lyric entry produced by LrcParser: the text and the time it plays at. A text line with
 * several leading tags becomes several LrcLine objects that share the same content and full tag
 * string, each with its own single tag and times.
 */
package app.lyrics;

public class LrcLine {
    /**
     * 解析后的时间戳，单位毫秒，已加上偏移
     */
    private long timestampMs;

    /**
     * 原始时间戳，单位毫秒，未加偏移
     */
    private long originTimestampMs;

    /**
     * 歌词内容
     */
    private String content;

    /**
     * One tag without brackets, such as "01:04.57", split out of the full tag.
     */
    private String singleTimestampTag;

    /**
     * All leading tags of the source line with their brackets, such as "[01:04.57][00:48.31]".
     */
    private String fullTimestampTag;

    public String getContent() {
        return content;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFullTimestampTag(String fullTimestampTag) {
        this.fullTimestampTag = fullTimestampTag;
    }

    public void setOriginTimestampMs(long originTimestampMs) {
        this.originTimestampMs = originTimestampMs;
    }

    public void setSingleTimestampTag(String singleTimestampTag) {
        this.singleTimestampTag = singleTimestampTag;
    }

    public void setTimestampMs(long timestampMs) {
        this.timestampMs = timestampMs;
    }

    @Override
    public String toString() {
        return "LrcLine{" +
                "timestampMs=" + timestampMs +
                ", originTimestampMs=" + originTimestampMs +
                ", content='" + content + '\'' +
                ", singleTimestampTag='" + singleTimestampTag + '\'' +
                ", fullTimestampTag='" + fullTimestampTag + '\'' +
                '}';
    }
}
