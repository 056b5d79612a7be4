// Part of the backend stand-in (stubs/backend): a plain stand-in for the outside translation
// service that TranslatePresenter calls (language/translate/v2; the app's translate.server setting
// points here). No served package translates text, so it translates nothing: the answer
// (TransLateResultResp's data.translations) is the request's own text (q) back, marked with the
// target language it asks for, as "[target] text".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class TranslateHandler {
    private TranslateHandler() {
    }

    static void register(Router router) {
        router.on("/language/translate/v2", call -> {
            JsonObject translation = new JsonObject();
            translation.addProperty("translatedText", "[" + call.query("target") + "] " + call.query("q"));
            JsonArray translations = new JsonArray();
            translations.add(translation);
            JsonObject data = new JsonObject();
            data.add("translations", translations);
            call.ok(data);
        });
    }
}
