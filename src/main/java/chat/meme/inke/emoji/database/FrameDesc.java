/*
 * Model extending DBFlow's BaseModel with a name and description for an int id in one language.
 * The id and lang fields have no accessors and are package-private, so outside this package they
 * are set only through the constructor or create.
 */
package chat.meme.inke.emoji.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class FrameDesc extends BaseModel {

    int id;
    String lang;

    String name;

    String desc;


    public FrameDesc() {
    }

    public FrameDesc(int id, String lang, String name, String desc) {
        this.id = id;
        this.lang = lang;
        this.name = name;
        this.desc = desc;
    }

    public static FrameDesc create(int id, String lang, String name, String desc) {
        return new FrameDesc(id, lang, name, desc);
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
