/*
 * A report record that Gson serializes under its field names and that is stored as a DBFlow model.
 */
package chat.meme.inke.nobility.report;

import chat.meme.inke.utils.UserManager;

import com.google.gson.annotations.SerializedName;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class NobilityReport extends BaseModel {
    @SerializedName("ownId")
    public long ownId;
    @SerializedName("content")
    public String content;
    @SerializedName("lastTime")
    public long lastTime;
    @SerializedName("shown")
    public boolean shown;

    public NobilityReport() {

    }


    /**
     * The owner is the current user, and the time is converted from seconds to milliseconds; for
     * example, 1700 becomes 1700000.
     */
    public NobilityReport(String content, long lastTimeSeconds) {
        this.ownId = UserManager.getUid();
        this.content = content;
        this.lastTime = lastTimeSeconds * 1000;
    }

}
