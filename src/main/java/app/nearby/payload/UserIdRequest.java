/*
 * Gson payload that carries one user id under the key uid.
 */
package app.nearby.payload;

import com.google.gson.annotations.SerializedName;

public class UserIdRequest {

    @SerializedName("uid")
    public long userId;

    public UserIdRequest(long userId) {
        this.userId = userId;
    }

}
