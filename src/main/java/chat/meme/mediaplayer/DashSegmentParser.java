/*
 * Finds the first run of four hyphen-separated digit groups in a string. It parses the first three
 * groups into longs that the getters return, and reports success as a boolean.
 */
package chat.meme.mediaplayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DashSegmentParser
{
    public boolean parse(String url)
    {
        Pattern p = Pattern.compile("(\\d*)-(\\d*)-(\\d*)-(\\d*)");
        Matcher m = p.matcher(url);

        if (m.find() && m.groupCount() == 4) {
            try {
                // An empty group makes parseLong throw, and so does a number too large for a long.
                // For example, "12--5-9" matches with an empty second group, so all three parts
                // reset to zero and false is returned.
                firstPart = Long.parseLong(m.group(1));
                secondPart = Long.parseLong(m.group(2));
                thirdPart = Long.parseLong(m.group(3));

                return true;
            }
            catch (NumberFormatException e) {
                firstPart = 0;
                secondPart = 0;
                thirdPart = 0;

                return false;
            }
        }

        // With no match the parts keep the values from the previous parse call.
        return false;
    }

    public long getFirstPart() { return firstPart; }

    public long getSecondPart() { return secondPart; }

    public long getThirdPart() { return thirdPart; }

    private long firstPart = 0;
    private long secondPart = 0;
    private long thirdPart = 0;
}
