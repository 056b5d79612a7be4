/*
 * DBFlow model for an EmojiDesc row: a name and description for an id in one language, keyed by id
 * plus lang. EmojiDescTable reads and writes the package-private fields directly, building
 * instances through the empty constructor.
 */
package chat.meme.inke.emoji.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class EmojiDesc extends BaseModel {

    int id;
    String lang;

    String name;
    String desc;


    public EmojiDesc() {
    }

    public EmojiDesc(int id, String lang, String name, String desc) {
        this.id = id;
        this.lang = lang;
        this.name = name;
        this.desc = desc;
    }

    public static EmojiDesc create(int id, String lang, String name, String desc) {
        return new EmojiDesc(id, lang, name, desc);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
