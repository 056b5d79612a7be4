// Stand-in for CombineBitmap (com.othershe.combinebitmap, not served): told when combining starts
// and given the combined picture. Written from the app's callers.
package com.othershe.combinebitmap.listener;

import android.graphics.Bitmap;

public interface OnProgressListener {

    void onStart();

    void onComplete(Bitmap bitmap);
}
