/*
 * Two callbacks for the nearby page: onLocationClick receives an ImageView, and onFilterClick
 * takes no arguments.
 */
package chat.meme.inke.home.nearby.holder;

import android.widget.ImageView;

public interface NearbyUserOperationCallback {
    void onLocationClick(ImageView imageView);
    void onFilterClick();
}
