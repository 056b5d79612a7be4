package chat.meme.inke.gift.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A gift's quantity preset (number) with its title and message in one language; a row of the
 * gift database's Batch table.
 */
public class Batch extends BaseModel {
    public long id;
    public long giftId;
    public String lang;
    public int number;
    public String title;
    public String message;

    public int getNumber() {
        return number;
    }
}
