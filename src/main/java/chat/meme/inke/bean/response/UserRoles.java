/*
 * Wraps role names read from the JSON key role; the list starts empty when built through this
 * class's constructor.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserRoles extends SecureParams {

    @SerializedName("role")
    @Expose
    private List<String> roles = new ArrayList<String>();

    public List<String> getRoles() {
        return roles;
    }
}
