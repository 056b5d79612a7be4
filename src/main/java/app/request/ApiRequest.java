/*
 * Gson model of a request whose JSON holds a "params" string inside a "body" object.
 */
package app.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiRequest {

    public class RequestBody2 {

        @SerializedName("params")
        @Expose
        public String params;
    }

    @SerializedName("body")
    @Expose
    public app.request.ApiRequest.RequestBody2 body;
}
