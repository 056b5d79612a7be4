/*
 * Mutable description of where a view renders: its bounds, visibility, view id and z order, all
 * set directly.
 */
package app.rtc;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public class RenderRegion {
    public Rect bounds;
    public boolean visible;
    public long viewId;
    public int zOrder;

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
