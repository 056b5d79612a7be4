/*
 * Retrofit interface for the image check endpoint; the map is sent as form-encoded UTF-8 fields
 * and the raw response body comes back unparsed.
 */
package chat.meme.inke.netease;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface NetEaseApi {

    @FormUrlEncoded
    @POST("v4/image/check/")
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=utf-8")
    Call<ResponseBody> chekImageNetEase(@FieldMap Map<String, String> map);
}
