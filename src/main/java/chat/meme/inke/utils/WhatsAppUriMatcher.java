/*
 * Maps login paths on three hosts to code 1 and bind paths on two hosts to code 2; any other URI
 * matches nothing.
 */
package chat.meme.inke.utils;

import android.content.UriMatcher;
import android.net.Uri;

public class WhatsAppUriMatcher {

    /**
     * NO_MATCH is -1, the same value matchLoginUri returns for a null URI.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("brand.example", "/whatsapp_login", 1);
        uriMatcher.addURI("www.staging.example", "/whatsapp_login", 1);
        uriMatcher.addURI("www.brand.example", "/whatsapp_login", 1);
        uriMatcher.addURI("www.staging.example", "/v3/misc/whatslogin", 1);
        uriMatcher.addURI("www.brand.example", "/v3/misc/whatslogin", 1);
        uriMatcher.addURI("www.staging.example", "/v3/misc/whatsbind", 2);
        uriMatcher.addURI("www.brand.example", "/v3/misc/whatsbind", 2);
    }

    public int matchLoginUri(Uri uri) {
        if (uri == null) {
            return -1;
        }

        return uriMatcher.match(uri);
    }

}
