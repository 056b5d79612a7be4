// Stand-in for CombineBitmap (com.othershe.combinebitmap, not served): draws the loaded pictures
// into one square picture of size x size pixels. Written from the app's callers.
package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;

public interface ILayoutManager {

    Bitmap combineBitmap(int size, int strokeWidth, int gap, int strokeColor, Bitmap[] bitmaps);
}
