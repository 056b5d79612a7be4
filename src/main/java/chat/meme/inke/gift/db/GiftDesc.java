/*
 * Localized gift description stored in the gift database, keyed by gift id together with language,
 * with optional batch entries kept in a separate Batch table. Gson fills the text fields, and the
 * transient id, isBatch and mHasConfig are skipped in JSON. getBatches loads the batch rows from
 * the database on demand. getBatchesToSave stamps each batch with this gift's id and language
 * before it is persisted.
 */
package chat.meme.inke.gift.db;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Keep
@Table(database = GiftDatabase.class, useBooleanGetterSetters = false)
public class GiftDesc extends BaseModel {
    @PrimaryKey
    @Column(name = "giftId")
    transient long id;
    @PrimaryKey
    @Column(name = "lang")
    @SerializedName("locale")
    String lang;

    String title;
    String action;
    @SerializedName("global_tips")
    String globalTips;
    @Column(name = "isBatch")
    transient boolean isBatch;

    @SerializedName("fragment_name")
    String fragmentName;

    @SerializedName("batch")
    List<Batch> batches;

    @SerializedName("badge_text")
    String badgeText;

    @SerializedName("description")
    String description;
    @SerializedName("remark")
    String remark;

    /**
     * Set once the batches have been stamped with id and lang, so later calls skip re-stamping.
     */
    private transient boolean mHasConfig;

    /**
     * Stamps each batch with this row's key, then saves all of them in the given database wrapper,
     * or without a wrapper when it is null.
     */
    private void saveBatches(DatabaseWrapper wrapper){
        if(batches != null) {
            for (Batch batch : batches) {
                batch.giftId = id;
                batch.lang = lang;
            }
            if(wrapper != null) {
                FlowManager.getModelAdapter(Batch.class).saveAll(batches, wrapper);
            }else{
                FlowManager.getModelAdapter(Batch.class).saveAll(batches);
            }
        }
    }

    public List<Batch> getBatches() {
        // Queries the database only when isBatch is set and the in-memory list is null or empty;
        // the result replaces the list.
        if(isBatch && (batches == null || batches.isEmpty())){
            batches = SQLite.select().from(Batch.class).where(BatchAdapter.giftIdProperty.eq(id)).and(BatchAdapter.langProperty.eq(lang)).queryList();
        }
        return batches;
    }

    public List<Batch> getBatchesToSave() {
        // Non-batch descriptions never save batch rows.
        if(!isBatch){
            return null;
        }

        // Stamping happens only once; after mHasConfig is set, a list swapped in by setBatch(List)
        // is returned as is.
        if(batches != null && !batches.isEmpty() && !mHasConfig) {
            for (Batch batch : batches) {
                batch.giftId = id;
                batch.lang = lang;
            }
            mHasConfig = true;
        }
        // An empty list returns null, the same as a missing one.
        if(batches != null && batches.isEmpty()){
            return null;
        }
        return batches;
    }
    public void setBatch(List<Batch> batches) {
        this.batches = batches;
    }

    public void setBatch(boolean isBatch) {
        this.isBatch = isBatch;
    }

    public String getAction() {
        return action;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public String getDescription() {
        return description;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public String getGlobalTips() {
        return globalTips;
    }

    public long getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public boolean isBatch() {
        return isBatch;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public void setGlobalTips(String globalTips) {
        this.globalTips = globalTips;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "GiftDesc{" +
                "id=" + id +
                ", isBatch=" + isBatch +
                ", lang='" + lang + '\'' +
                ", title='" + title + '\'' +
                ", action='" + action + '\'' +
                ", globalTips='" + globalTips + '\'' +
                ", fragmentName='" + fragmentName + '\'' +
                ", badgeText='" + badgeText + '\'' +
                ", description='" + description + '\'' +
                ", remark='" + remark + '\'' +
                ", batches=" + batches +
                '}';
    }
}
