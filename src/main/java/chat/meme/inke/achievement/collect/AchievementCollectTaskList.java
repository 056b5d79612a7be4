/*
 * Holds a reply for a gift collection task: guard level, task status, end time and a list of gift
 * ids, each with a done flag. Gson reads these through the Expose and SerializedName keys. Fields
 * absent from the JSON keep what the no-argument constructor set.
 */
package chat.meme.inke.achievement.collect;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AchievementCollectTaskList extends FpnnResponse {
    @Expose
    @SerializedName("guardLevel")
    public int guardLevel = 0;

    @Expose
    @SerializedName("taskStatus")
    public int taskStatus;

    @Expose
    @SerializedName("endtime")
    public long endtime = 0;

    @Expose
    @SerializedName("giftList")
    public List<GiftTask> giftList;

    // Fills in a preset list of completed gift tasks.
    public AchievementCollectTaskList() {
        // Replaces the 0 initializer with the current time in milliseconds. A parsed endtime
        // overwrites it.
        endtime = System.currentTimeMillis();
        // A reply that carries giftList replaces this whole list rather than adding to it.
        giftList = new ArrayList<>();
        giftList.add(new GiftTask(100411, true));
        giftList.add(new GiftTask(100560, true));
        giftList.add(new GiftTask(100394, true));
        giftList.add(new GiftTask(100388, true));
    }

    public static class GiftTask {
        @Expose
        @SerializedName("giftId")
        public long giftId;

        @Expose
        @SerializedName("isDone")
        public boolean isDone;

        public GiftTask(long giftId, boolean isDone) {
            this.giftId = giftId;
            this.isDone = isDone;
        }
    }
}
