// Part of the backend stand-in (stubs/backend): stands in for the backend's emoji catalogue (J12):
// the resource list (baseservice/resList: emojResList, each emoji with its grid picture pic1 and the
// picture a sent emoji shows, pic2, served here under /emoji/ as a plain square of the emoji's
// colour; no frames or backgrounds) and the chats' emoji tab (emoj/tabs: one tab, "Meme", holding
// every emoji of the catalogue in its order).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class EmojiHandler {
    /** The tab of the chats' emoji panel. */
    static final int TAB = 1;
    /** id -> name and colour of each emoji. */
    private static final Map<Integer, Object[]> CATALOGUE = new LinkedHashMap<>();
    private static final Map<Integer, byte[]> PICTURES = new LinkedHashMap<>();

    static {
        CATALOGUE.put(1, new Object[]{"Grin", 0xF4C430});
        CATALOGUE.put(2, new Object[]{"Heart", 0xE53935});
        CATALOGUE.put(3, new Object[]{"Wave", 0x1E88E5});
        CATALOGUE.put(4, new Object[]{"Clap", 0x43A047});
    }

    private EmojiHandler() {
    }

    static void register(Router router) {
        router.on("/rest/api/baseservice/resList", call -> {
            JsonObject data = Router.withEmptyLists("emojResList", "frameResList", "bkImgResList");
            for (Map.Entry<Integer, Object[]> emoji : CATALOGUE.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("id", emoji.getKey());
                item.addProperty("pic1", BackendServer.start() + "/emoji/" + emoji.getKey() + ".png");
                item.addProperty("pic2", BackendServer.start() + "/emoji/" + emoji.getKey() + ".png");
                item.addProperty("type", 0);
                JsonObject name = new JsonObject();
                name.addProperty("en", (String) emoji.getValue()[0]);
                item.add("name", name);
                data.getAsJsonArray("emojResList").add(item);
            }
            call.ok(data);
        });
        router.on("/rest/api/baseservice/emoj/tabs", call -> {
            JsonObject tab = new JsonObject();
            tab.addProperty("tabId", TAB);
            JsonArray ids = new JsonArray();
            CATALOGUE.keySet().forEach(ids::add);
            tab.add("emojIds", ids);
            JsonObject name = new JsonObject();
            name.addProperty("en", "Meme");
            tab.add("tabName", name);
            JsonObject data = Router.withEmptyLists("emojTabs");
            data.getAsJsonArray("emojTabs").add(tab);
            call.ok(data);
        });
        router.on("/emoji/", call -> {
            Object[] emoji = CATALOGUE.get(Integer.parseInt(call.path.replaceAll("/emoji/(\\d+)\\.png", "$1")));
            if (emoji == null) {
                call.error(404, 404, "no such emoji: " + call.path);
            } else {
                call.sendBytes("image/png", picture((Integer) emoji[1]));
            }
        });
    }

    private static synchronized byte[] picture(int colour) throws java.io.IOException {
        if (!PICTURES.containsKey(colour)) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, colour);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            PICTURES.put(colour, png.toByteArray());
        }
        return PICTURES.get(colour);
    }
}
