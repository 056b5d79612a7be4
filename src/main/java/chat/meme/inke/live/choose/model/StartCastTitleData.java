/*
 * Holds a list of title strings; @Keep stops code shrinking from removing or renaming it.
 */
package chat.meme.inke.live.choose.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class StartCastTitleData {
    private List<String> titleList;

    public List<String> getTitleList() {
        return titleList;
    }

}
