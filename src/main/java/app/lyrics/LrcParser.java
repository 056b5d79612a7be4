/*
 * Reads an LRC lyrics file line by line and builds a LyricsInfo. Each line is matched against one
 * pattern with three alternatives: a length tag, an offset tag, or one or more time tags followed
 * by text. parseTimeTags expands each time-tag line into one LrcLine per tag, shifted by the
 * offset read so far. The list is sorted by timestamp once input ends. A missing file or a failure
 * opening it yields null; an exception while reading returns what was collected so far, unsorted.
 */
package app.lyrics;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 简单解析本地lrc歌词文件
 */
public class LrcParser {

    private static final String TAG = "e";

    /**
     * Shared format in the default time zone, used both for the zero point and to check each
     * single time tag.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("mm:ss.SS");

    public static LyricsInfo parseFile(String absoluteFilePath) {
        File lrcFile = new File(absoluteFilePath);
        if (!lrcFile.exists()) {
            Log.e(TAG, "lrc file not exist!");
            return null;
        } else {
            try {
                return parseReader(new FileReader(lrcFile));
            } catch (Exception e) {
                Log.e(TAG, "parse: ", e);
            }
        }
        return null;
    }

    private static LyricsInfo parseReader(Reader reader) {
        // Starts at zero and changes only when an offset tag is read, so it shifts only the lines
        // that come after that tag.
        long offset = 0;
        long startTimeOffset = 0;
        try {
            // Zero point parsed with the same default-zone format; at UTC+8 it is 28800000, and
            // the parsed length below is subtracted from it.
            startTimeOffset = Math.abs(TIME_FORMAT.parse("00:00" + "." + "00").getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LyricsInfo lyricsInfo = new LyricsInfo();
        ArrayList<LrcLine> lines = new ArrayList<>();
        lyricsInfo.setLines(lines);
        BufferedReader br = null;
        try {
            // Groups used below: 1 is the length text, 2 the signed offset, 6 the run of bracketed
            // time tags and 8 the lyric text after them.
            Pattern compileOne = Pattern.compile("\\[length:(.*)\\]|\\[offset:((\\+|\\-)?(\\d.*))\\]|((\\[(\\d.*:\\d.*)\\])+(.*))");
            Pattern compileTwo = Pattern.compile("(\\[(\\d.*:\\d.*)\\])+");
            br = new BufferedReader(reader);
            while (true) {
                String rawLrcLine = br.readLine();
                if (rawLrcLine != null) {
                    Matcher matcher = compileOne.matcher(rawLrcLine);
                    // find() accepts a match anywhere in the line; lines that fit none of the
                    // alternatives are skipped.
                    if (matcher.find()) {
                        String lengthStr = matcher.group(1);
                        String offsetStr = matcher.group(2);
                        String content = matcher.group(8);
                        if (lengthStr != null) {
                            try {
                                long remoteLength = new SimpleDateFormat("mm:ss").parse(lengthStr).getTime();
                                // At UTC+8, "[length:03:20]" parses to -28600000, its absolute
                                // value is 28600000, and 28800000 minus that gives 200000 ms.
                                lyricsInfo.setLength(startTimeOffset - Math.abs(remoteLength));
                            } catch (Exception e) {
                                Log.e(TAG, "parseInternal: ", e);
                            }
                        } else if (offsetStr != null) {
                            try {
                                // The value is multiplied by 1000, so "[offset:+500]" stores
                                // 500000; an unparsable value is logged and the previous offset is
                                // kept.
                                offset = Long.parseLong(offsetStr) * 1000;
                                lyricsInfo.setOffset(offset);
                            } catch (NumberFormatException e) {
                                Log.e(TAG, "parseInternal: ", e);
                            }
                        } else if (content != null) {
                            parseTimeTags(startTimeOffset, lines, compileTwo, offset, matcher, content);
                        }
                    }
                } else {
                    // Sorting is needed because a line like the example in parseTimeTags adds its
                    // tags in descending order.
                    Collections.sort(lines, (o1, o2) -> Long.compare(o1.getTimestampMs(), o2.getTimestampMs()));
                    return lyricsInfo;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseInternal: ", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lyricsInfo;
    }

    /**
     * Splits the tag run captured in group 6 into single tags and adds one LrcLine per tag, all
     * with the same content. A tag that TIME_FORMAT cannot parse throws, which ends the whole read
     * in parseReader.
     */
    private static void parseTimeTags(long length, ArrayList<LrcLine> lines, Pattern compileTwo, long timeOffset, Matcher matcher, String content) throws ParseException {
        String timeTag = matcher.group(6);
        if (timeTag != null) {
            Matcher timeTagMatcher = compileTwo.matcher(timeTag);
            if (timeTagMatcher.find()) {
                String tagAllStr = timeTagMatcher.group();
                String timeTagStrs = timeTagMatcher.group(2);
                if (timeTagStrs != null) {
                    String[] times = timeTagStrs.split("\\]\\[");
                    for (String timeTagTmp : times) {
                        Date timeTmp = TIME_FORMAT.parse(timeTagTmp);
                        LrcLine lrcLine = new LrcLine();
                        // [01:04.57][00:48.31][00:32.19][00:08.77]我在人海中川流不息 藏在你房后
                        // [][][][]未尾标签
                        lrcLine.setFullTimestampTag(tagAllStr);
                        lrcLine.setSingleTimestampTag(timeTagTmp);
                        lrcLine.setContent(content);
                        // The fraction is scaled by its digit count, so [01:04.57] gives 64570 in
                        // any time zone.
                        long originTimestamp = parseTagMs(timeTagTmp);
                        lrcLine.setOriginTimestampMs(originTimestamp);
                        lrcLine.setTimestampMs(originTimestamp + timeOffset);
                        lines.add(lrcLine);
                    }
                }
            }
        }
    }

    /**
     * Converts "m:s.f" by right-padding the fraction to three digits: "00:08.7" gives 8700 and
     * "00:08.77" gives 8770. Minutes are not limited to two digits, and text with no such match
     * throws NumberFormatException.
     */
    private static long parseTagMs(String tag) {
        Matcher m = Pattern.compile("(\\d+):(\\d+)\\.(\\d{1,3})").matcher(tag);
        if (!m.find()) {
            throw new NumberFormatException(tag);
        }
        String fraction = (m.group(3) + "00").substring(0, 3);
        return Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + Long.parseLong(fraction);
    }
}
