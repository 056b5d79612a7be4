/*
 * Gson model for an activity reward push: JSON keys map onto the public fields, and
 * CapsuleRewardHandler reads actData and its nested resourceData to build and show the reward
 * text.
 */
package capsule;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityData {

    @SerializedName("activityId")
    public int activityId;

    @SerializedName("liveId")
    public int liveId;

    @SerializedName("actData")
    public ActData actData;

    //各种type下奖励等相关信息
    public static class ActData {
        /**
         * Selects the branch in buildRewardText: 1 fills nick, item title and score; 2 and 3 pass
         * params as format arguments; other values produce no text.
         */
        @SerializedName("type")
        public int actType;
        @SerializedName("invisible")
        public int invisible;
        @SerializedName("resourceKey")
        public String resourceKey;//资源名称key
        @SerializedName("targetTitleKey")
        public String targetTitleKey;//目标名称
        @SerializedName("playSeconds")
        public int playSeconds;//播放时间 单位:秒
        @SerializedName("resourceData")
        public ResourceData resourceData;

        /**
         * 1 shows a chat message, 2 a banner, 3 both; other values show nothing.
         */
        @SerializedName("raceLamp")
        public int raceLamp;

        @SerializedName("target")
        public String target;

        @SerializedName("broadcast")
        public int broadcast;
    }

    public static class ResourceData {

        @SerializedName("uid")
        public long uid;

        @SerializedName("nick")
        public String nick;

        @SerializedName("portraitUrl")
        public String portraitUrl;

        @SerializedName("pType")
        public int pType;

        @SerializedName("pid")
        public int pid;

        @SerializedName("score")
        public int score;  //奖励得分
        @SerializedName("params")
        public List<String> params; //奖励名称

    }

}
