/*
 * Gson target for a resource config: a version plus decoration and magic item lists; a list stays
 * null when its JSON key is absent.
 */
package config2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceConfig {

    @SerializedName("version")
    private int version;

    @SerializedName("decoration")
    private List<ResourceItem> decorationItems;

    @SerializedName("magic")
    private List<ResourceItem> magicItems;

    public List<ResourceItem> getDecorationItems() {
        return decorationItems;
    }


    public List<ResourceItem> getMagicItems() {
        return magicItems;
    }
}
