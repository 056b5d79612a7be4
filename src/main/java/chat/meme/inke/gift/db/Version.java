/*
 * Holds one version number and a hasParse flag as a DBFlow row, with plain accessors that store
 * and return them unchanged.
 */
package chat.meme.inke.gift.db;

import androidx.annotation.Keep;

@Keep
public class Version extends com.raizlabs.android.dbflow.structure.BaseModel {
    long ver;
    boolean hasParse;

    public long getVer() {
        return ver;
    }

    public boolean isHasParse() {
        return hasParse;
    }

    public void setVer(long ver) {
        this.ver = ver;
    }

    public void setHasParse(boolean hasParses) {
        this.hasParse = hasParses;
    }

}
