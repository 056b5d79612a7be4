package chat.meme.inke.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import chat.meme.inke.web.OnWebCallBackListener;

import scheme.SchemeRouter;
import scheme.SchemeUri;

/**
 * URL scheme dispatcher that routes URIs to the appropriate handler.
 */
public class SchemaDispatcher {

    /**
     * Dispatches a URL scheme to handle the corresponding action.
     * Returns true if the URL was handled.
     */
    public static boolean dispatchSchemaWithListener(@NonNull Context context, String url, OnWebCallBackListener listener) {
        // Find the first matching SchemeUri
        for (SchemeUri scheme : SchemeUri.values()) {
            // Only the first matching SchemeUri in values() order is tried. A match with no case
            // below returns false without trying later values.
            if (scheme.matchesUri(url)) {
                switch (scheme) {
                    case SCHEMA_DOMAIN:
                    case SCHEMA_DOMAIN_OUT:
                    case SCHEMA_NAVIGATE_URL:
                    case SCHEMA_EXTERNAL_URL:
                        SchemeRouter.handleUrlOnMain(context, url);
                        return true;
                    case SCHEMA_PURCHASE:
                        CommonUtils.openHomePage(context);
                        return true;
                    case SCHEMA_FIRST_CHARGE:
                        // This counts as handled even with no listener, which is always the case
                        // through dispatchSchema.
                        if (listener != null) {
                            listener.onWebJSCallBack(SchemeUri.SCHEMA_FIRST_CHARGE);
                        }
                        return true;
                    default:
                        break;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Same as dispatchSchemaWithListener with no JS callback.
     */
    public static boolean dispatchSchema(@NonNull Context context, String url) {
        return dispatchSchemaWithListener(context, url, null);
    }
}
