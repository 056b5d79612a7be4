/*
 * Declares the payment gateway's product-list endpoint in three forms for a Retrofit client, each
 * returning an Rx Observable, plus printf-style deposit paths for several gateways. All three
 * methods call the same GET path and differ only in their query parameters: a fixed set, that set
 * plus an activities filter, or a free-form map. In the deposit formats the order of placeholders
 * differs by gateway. PAYTM takes amount before uid, SP takes uid before amount, and the generic
 * format takes the gateway name first.
 */
package chat.meme.inke.network;

import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.pay.simple_pay.ProductInfoByChannel;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Relative paths like these resolve against the base URL that FunbankClient builds.
 */
public interface FunbankService {
    /**
     * Value for the v query parameter; FunbankClient passes the literal "apiv2" rather than V2.
     */
    String V1 = "apiv1";
    String V2 = "apiv2";
    /**
     * paytm 充值服务
     */
    String PAYTM_URL_FORMAT = "/api/v1/vendor/gateway/paytm/deposit/initial?channel=mobile&amount=%s&uid=%d&passthrough=%s&product_id=%s";

    /**
     * sp 充值服务
     * url: "/api/v1/vendor/gateway/spgateway/deposit/initial?uid=%d&amount=%s&profile=%s&product_id=%s";
     */
    String SP_URL_FORMAT = "/api/v1/vendor/gateway/spgateway/deposit/initial?uid=%d&amount=%s&profile=%s&product_id=%s";

    /**
     * 支付服务，第一个 %s 为支付网关
     */
    String TM_URL_FORMAT = "/api/v1/vendor/gateway/%s/deposit/initial?channel=mobile&uid=%d&amount=%s&product_id=%s";

    /**
     * checkout 支付服务
     */
    String CHECKOUT_URL_FORMAT = "/api/v1/vendor/gateway/checkout/deposit/initial?token=%s&channel=mobile&uid=%s&amount=%s&product_id=%s";

    /**
     * 获取产品列表
     */
    @GET("api/v1/vendor/gateway/products")
    Observable<GetProductResponse> getProducts(
            @Query("v") String v,
            @Query("os") String os,
            @Query("app_id") String appId,
            @Query("app_version") int appVersion,
            @Query("user_id") long userId,
            @Query("country_code") String countryCode,
            @Query("release_channel") String channel
    );

    /**
     * 获取充值弹窗产品列表
     */
    @GET("api/v1/vendor/gateway/products")
    Observable<GetProductResponse> getReChargeDialogProducts(
            @Query("v") String v,
            @Query("os") String os,
            @Query("app_id") String appId,
            @Query("app_version") int appVersion,
            @Query("user_id") long userId,
            @Query("country_code") String countryCode,
            @Query("release_channel") String channel,
            @Query("activities") String activities
    );

    /**
     * 根据查询参数获取商品列表
     */
    @GET("api/v1/vendor/gateway/products")
    Observable<ProductInfoByChannel> getProductsByChannel(@QueryMap Map<String, String> params);
}
