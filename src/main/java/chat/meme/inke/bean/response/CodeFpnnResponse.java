/*
 * Response carrying a result code and an optional error text from the ex key; isSuccess treats
 * only code 0 as success.
 */
package chat.meme.inke.bean.response;

import androidx.annotation.Nullable;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 返回错误码
 */
public class CodeFpnnResponse extends FpnnResponse {

    @SerializedName(value = "code")
    @Expose
    public int code;

    @SerializedName(value = "retCode")
    @Deprecated
    private int retCode;

    @Nullable
    @SerializedName(value = "ex")
    @Expose
    public String errorMessage;

    public int getCode() {
        return this.code;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Deprecated
    public int getRetCode() {
        return this.retCode;
    }

    public boolean isSuccess() {
        return this.code == 0;
    }

    @Override
    public String toString() {
        // Includes retCode next to code and the error text.
        return "CodeFpnnResponse{code=" + this.code + ", retCode=" + this.retCode + ", errorMessage=" + this.errorMessage + "}";
    }

}
