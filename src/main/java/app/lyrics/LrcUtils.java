/*
 * Finds the start time of the lyric line playing at a given time, for a list in ascending order as
 * LrcParser returns it.
 */
package app.lyrics;

import java.util.List;

public class LrcUtils {
    /**
     * 逐一对比每一条歌词的时间，找到时间最接近参数的那条歌词的起始时间
     *
     * @param lrcLine  歌词列表
     * @param timeInMs 要对比的时间
     * @return 最接近的歌词的起始时间，没有匹配的则由起始时间为可比对的时间戳，否则返回-1
     */
    public static long findNearestTimestamp(List<LrcLine> lrcLine, long timeInMs) {
        long timestampTag = -1;
        if (lrcLine != null && !lrcLine.isEmpty()) {
            timestampTag = 0;
            long timestampInMsTmp = lrcLine.get(0).getTimestampMs();
            // A timeInMs of 0, or a time before the first line, returns the first line's
            // timestamp.
            if (timeInMs != 0 && timestampInMsTmp <= timeInMs) {
                long minDisTmp = Long.MAX_VALUE;
                for (LrcLine line : lrcLine) {
                    long lineTimestampTmp = line.getTimestampMs();
                    if (timeInMs <= lineTimestampTmp) {
                        continue;
                    }
                    long disTmp = timeInMs - lineTimestampTmp;
                    disTmp = Math.min(disTmp, minDisTmp);
                    if (disTmp <= minDisTmp) {
                        minDisTmp = disTmp;
                        timestampTag = lineTimestampTmp;
                    } else {
                        break;
                    }
                }
            } else {
                timestampTag = timestampInMsTmp;
            }
        }
        return timestampTag;
    }
}
