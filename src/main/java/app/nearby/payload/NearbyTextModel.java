/*
 * Item of type 4 for the nearby list that holds a public, mutable text string.
 */
package app.nearby.payload;

import chat.meme.inke.home.nearby.INearbyContract;

public class NearbyTextModel implements INearbyContract.INearbyModel {

    public String text;

    @Override
    public int getItemType() {
        return 4;
    }

}
