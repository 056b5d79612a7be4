/*
 * Gson model for score data: per-level task info keyed by id, a list of progress-color entries, a
 * total score and an animation archive reference. The archive reference reuses
 * ActivityInfoResponse.AnimationZipInfo under the same "animationzipInfo" key, so both responses
 * read that object identically.
 */
package activity;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ScoreResponse extends JavaBaseResponse {

    @SerializedName("data")
    @Expose
    public ScoreData data;

    public static class ScoreData {
        @SerializedName("taskLevelInfoList")
        @Expose
        public Map<Long, TaskLevelInfo> taskLevelInfoList;

        @SerializedName("processColorInfo")
        @Expose
        public List<ProcessColorInfo> processColorInfo;

        @SerializedName("allScore")
        @Expose
        public long allScore;

        @SerializedName(value = "animationzipInfo")
        @Expose
        public ActivityInfoResponse.AnimationZipInfo animationZipInfo;

    }

    public static class TaskLevelInfo {
        @SerializedName("id")
        @Expose
        public long id;

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("staticImage")
        @Expose
        public String staticImage;

        @SerializedName("dynamicImage")
        @Expose
        public String dynamicImage;

        @SerializedName("specialImage")
        @Expose
        public String specialImage;

        @SerializedName("level")
        @Expose
        public int level;

        @SerializedName("type")
        @Expose
        public int type;

        @SerializedName("score")
        @Expose
        public long score;

        @SerializedName("totalScore")
        @Expose
        public long totalScore;

        /**
         * Read from a JSON boolean; absent means false.
         */
        @SerializedName("topLevel")
        @Expose
        public boolean topLevel;

        @SerializedName("ctime")
        @Expose
        public long ctime;

        @SerializedName("utime")
        @Expose
        public long utime;

    }

    /**
     * Pairs an int process value with a list of color strings; the list is null when "color" is
     * absent, so readers must check it before iterating.
     */
    public static class ProcessColorInfo {
        @SerializedName("process")
        @Expose
        public int process;

        @SerializedName("color")
        @Expose
        public List<String> color;

    }

}
