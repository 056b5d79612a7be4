/*
 * Empty callback hooks for APNG load start, failure and success, overridden by subclasses.
 */
package app.imageloader;

import com.github.sahasbhop.apngview.ApngDrawable;

public class ApngLoadListener {

    protected void onLoadStart() {
    }

    protected void onLoadFailed(Throwable error) {
    }

    protected void onApngLoaded(ApngDrawable drawable) {
    }
}
