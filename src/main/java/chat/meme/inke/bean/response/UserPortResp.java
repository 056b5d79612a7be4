/*
 * Holds portraitUrl and covertUrl from a coded server response, exposed only through getters.
 */
package chat.meme.inke.bean.response;

import androidx.annotation.Keep;

@Keep
public class UserPortResp extends CodeFpnnResponse {
    String portraitUrl;
    String covertUrl;

    public String getCovertUrl() {
        return covertUrl;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
