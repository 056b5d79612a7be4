/*
 * Item of type 5 for the nearby list that carries a permission-request listener, set once at
 * construction and exposed as a final field.
 */
package app.nearby.payload;

import chat.meme.inke.home.nearby.INearbyContract;

public class NearbyPermissionModel implements INearbyContract.INearbyModel {

    public final INearbyContract.RequestPermissionListener permissionListener;

    public NearbyPermissionModel(INearbyContract.RequestPermissionListener listener) {
        this.permissionListener = listener;
    }

    @Override
    public int getItemType() {
        return 5;
    }

}
