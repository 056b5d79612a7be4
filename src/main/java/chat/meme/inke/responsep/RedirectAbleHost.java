/*
 * HostInfo plus a read-only hostSrc string; @Keep keeps the class from being stripped or renamed
 * by code shrinking.
 */
package chat.meme.inke.responsep;

import androidx.annotation.Keep;

@Keep
public class RedirectAbleHost extends HostInfo {
    private String hostSrc;
    public String getHostSrc() {return hostSrc;}
}
