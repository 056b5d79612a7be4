/*
 * Reply to a phone-binding check, adding the bound number under the key "number".
 */
package chat.meme.inke.bind.bean;

import chat.meme.inke.bean.response.CodeFpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BindPhoneStateRes extends CodeFpnnResponse {

    @SerializedName("number")
    @Expose
    public String number; // 已绑定手机号

}
