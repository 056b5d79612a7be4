package chat.meme.inke.network.interceptor;

/**
 * First interceptor of the info-config client: hands the converters a plain body, un-gzipping a
 * response sent with Content-Encoding gzip (the work of UnzipResponseInterceptor, which no other
 * client installs).
 */
public class PlainInterceptor extends UnzipResponseInterceptor {
}
