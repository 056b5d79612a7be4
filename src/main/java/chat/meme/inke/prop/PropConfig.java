/*
 * Holds one prop's configuration, read only through getters; @Keep stops shrinking from removing
 * or renaming it, so reflection-based parsing such as Gson can fill the fields by name.
 */
package chat.meme.inke.prop;

import androidx.annotation.Keep;

import com.google.gson.internal.LinkedTreeMap;

@Keep
public class PropConfig {

    private long id;
    private String showUrl;
    private int type;
    private LinkedTreeMap desc;

    public LinkedTreeMap getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public int getType() {
        return type;
    }
}
