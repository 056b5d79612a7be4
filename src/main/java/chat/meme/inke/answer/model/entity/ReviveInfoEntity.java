/*
 * Gson mapping of code and fCode strings, an isInvited flag, an isFinish int and a TaskInfoDto.
 */
package chat.meme.inke.answer.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReviveInfoEntity {

    @SerializedName("code")
    private String code;

    /**
     * Boxed Boolean, so getInvited returns null when the key is absent, and unboxing that straight
     * into a boolean throws NullPointerException.
     */
    @SerializedName("isInvited")
    private Boolean isInvited;

    @SerializedName("isFinish")
    private int isFinish;

    @SerializedName("taskInfo")
    private TaskInfoDto taskInfo;

    @SerializedName("fCode")
    private String fCode;

    public String getCode() {
        return code;
    }

    public Boolean getInvited() {
        return isInvited;
    }

    public TaskInfoDto getTaskInfo() {
        return taskInfo;
    }

    public String getfCode() {
        return fCode;
    }

    /**
     * Despite the is prefix this returns the raw int, 0 when absent; the setter is named
     * setIsFinish, so the pair does not follow one naming pattern.
     */
    public int isFinish() {
        return isFinish;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setInvited(Boolean invited) {
        isInvited = invited;
    }

    public void setIsFinish(int finish) {
        isFinish = finish;
    }

    public void setTaskInfo(TaskInfoDto taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setfCode(String fCode) {
        this.fCode = fCode;
    }
}
