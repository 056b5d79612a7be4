/*
 * Defines the nearby-screen contract: list items report an item type, the view shows a list of
 * them and can request location permission, and the presenter loads nearby data.
 */
package chat.meme.inke.home.nearby;

import chat.meme.inke.foundation.BaseContract;

import java.util.List;

public interface INearbyContract {
  interface INearbyModel {
    int getItemType();
  }

  interface INearbyView extends BaseContract.BaseLifecycleView<List<INearbyModel>> {
    void updateItem(int position);
    boolean hasLocationPermission();
    void requestPermission();
  }

  interface IPresenter extends BaseContract.IBaseListPresenter<INearbyModel> {
    void getNearbyData();
  }

  interface RequestPermissionListener {
    void onRequestPermission();
  }
}
