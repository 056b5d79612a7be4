/*
 * Holds a single icon URL, given through the only constructor.
 */
package chat.meme.inke.profile.pretty.model;

import androidx.annotation.Keep;

@Keep
public class UserMedalData {
    public String iconUrl;

    public UserMedalData(String url) {
        this.iconUrl = url;
    }
}
