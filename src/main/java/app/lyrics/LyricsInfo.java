/*
 * Result object for LrcParser: the lines list, the offset from an offset tag and the length from a
 * length tag, both in milliseconds.
 */
package app.lyrics;

import java.util.ArrayList;

/**
 * 歌词解析完毕的对象
 */
public class LyricsInfo {

    /**
     * 时间单位毫秒
     */
    private long offset;
    private long length;
    private ArrayList<LrcLine> lines;

    public ArrayList<LrcLine> getLines() {
        return lines;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setLines(ArrayList<LrcLine> lines) {
        this.lines = lines;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
