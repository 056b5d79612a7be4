/*
 * Static helpers for a location view: getViewContext returns null for any view, and setViewText
 * does nothing.
 */
package chat.meme.inke.moments.publish;

import android.content.Context;

public final class LocationViewHelper {
   public static Context getViewContext(LocationPresenter.ILocationView view) {
      return null;
   }

   // No-op.
   public static void setViewText(LocationPresenter.ILocationView view, String text) {
   }
}
