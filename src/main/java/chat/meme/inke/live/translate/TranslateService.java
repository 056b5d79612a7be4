/*
 * Retrofit declaration of one GET call to language/translate/v2, sending key, text, target
 * language and format as query parameters.
 */
package chat.meme.inke.live.translate;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface TranslateService {
    @GET("language/translate/v2")
    Observable<TransLateResultResp> getTranslateResult(@Query("key") String key, @Query("q") String encodeMsg, @Query("target") String lanCode, @Query("format") String format);
}
