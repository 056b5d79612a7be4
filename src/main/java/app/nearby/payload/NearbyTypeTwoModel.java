/*
 * Item of type 2 for the nearby list that carries a single public int value.
 */
package app.nearby.payload;

import chat.meme.inke.home.nearby.INearbyContract;

public class NearbyTypeTwoModel implements INearbyContract.INearbyModel {

    public int value;

    @Override
    public int getItemType() {
        return 2;
    }
}
