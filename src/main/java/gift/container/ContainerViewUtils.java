/*
 * Static helpers for a gift container view. isContainerEnabled always returns false, and two
 * methods do nothing. notifyBusinessSuccess casts data to List, throwing ClassCastException
 * otherwise, and passes it to onBusinessSuccess.
 */
package gift.container;

import chat.meme.inke.gift.panel.ContainerContract;

import java.util.List;

public final class ContainerViewUtils {
  @Deprecated
  public static boolean isContainerEnabled(ContainerContract.IContainerView view) {
    return false;
  }

  public static void onContainerRefresh(ContainerContract.IContainerView view, int selected, List list) {
  }

  @Deprecated
  public static void notifyBusinessSuccess(ContainerContract.IContainerView view, Object data) {
    view.onBusinessSuccess((List) data);
  }

  @Deprecated
  public static void onListUpdated(ContainerContract.IContainerView view, List list) {
  }
}
