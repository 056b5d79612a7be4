/*
 * Server reply to an award claim: an award picture URL plus three text maps. Each getter passes
 * one map to LocalizedMapUtils.getCurrentLocaleValue and returns that single string. UserTaskVM
 * posts this object to awardLive only when the claim succeeds.
 */
package chat.meme.inke.task.user_task.model;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.utils.LocalizedMapUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

public class TaskAwardResp extends CodeFpnnResponse {

    @SerializedName("awardName")
    public LinkedTreeMap<String, String> awardName;
    @SerializedName("awardPic")
    public String awardPic;
    @SerializedName("awardMsg")
    public LinkedTreeMap<String, String> awardMsg;
    @SerializedName("backMsg")
    public LinkedTreeMap<String, String> backMsg;

    public String getTitle() {
        return LocalizedMapUtils.getCurrentLocaleValue(awardName);
    }

    public String getTipsMsg() {
        return LocalizedMapUtils.getCurrentLocaleValue(awardMsg);
    }

    public String getBottomMsg() {
        return LocalizedMapUtils.getCurrentLocaleValue(backMsg);
    }
}
