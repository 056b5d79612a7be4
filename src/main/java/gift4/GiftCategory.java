/*
 * Plain holder for a titled group of gift items; count is set separately and is not tied to the
 * size of items.
 */
package gift4;

import chat.meme.inke.gift.IGiftItem;

import java.util.ArrayList;

public class GiftCategory {

    public String title;
    public int count;
    public ArrayList<IGiftItem> items;
}
