/*
 * Plain public-field holder for a concert's status, stream id and url, start time and pictures.
 */
package chat.meme.inke.system.cfg;

import androidx.annotation.Keep;

@Keep
public class ConcertCfg {
    public int status;
    public long streamId;
    public String streamUrl;
    public long startTime;
    public String pic;
    public String picTime;
}
