/*
 * Holds a feed payload as a JSON string plus a type string in a DBFlow BaseModel, filled through
 * the public fields or the two setters.
 */
package chat.meme.inke.cynedor.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class StreamFeedCacheInfo extends BaseModel {

    public String jsonContent;

    public String type;

    public StreamFeedCacheInfo() {
        // Empty Constructor
    }


    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public void setType(String type) {
        this.type = type;
    }
}
