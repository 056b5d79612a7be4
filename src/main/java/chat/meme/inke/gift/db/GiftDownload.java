/*
 * Download record for a gift, keyed by gift id together with version, so each version keeps its
 * own progress and state row.
 */
package chat.meme.inke.gift.db;

import androidx.annotation.Keep;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import com.raizlabs.android.dbflow.structure.BaseModel;

@Keep
@Table(database = GiftDatabase.class, useBooleanGetterSetters = false)
public class GiftDownload extends BaseModel {
    /**
     * Together with version this forms the composite primary key, so saving a new version adds a
     * row and keeps the older one.
     */
    @PrimaryKey
    long id;
    int progress;
    int state;
    @Column
    @PrimaryKey
    long version;

    public long getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public long getVersion() {
        return version;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
