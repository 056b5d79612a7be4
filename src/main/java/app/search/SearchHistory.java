/*
 * Keeps a search-keyword history as a JSON string set in one preference entry, with the newest
 * keyword first.
 */
package app.search;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashSet;
import java.util.Set;

import app.util2.PreferenceStore2;
import json.GsonProvider;

public class SearchHistory {

  public static Set<String> getKeywords() {
    String json =
        PreferenceStore2.getInstance("youtube_search_sp")
            .getString("youtube_search_key");
    return GsonProvider.getGson().fromJson(json, new TypeToken<Set<String>>() {
    }.getType());
  }
  /**
   * The new keyword is added first, and LinkedHashSet drops later duplicates, so the keyword moves
   * to the front: stored [a, b, c] plus b gives [b, a, c]. When no set is stored, the result is
   * just [keyword].
   */
  public static void addKeyword(String keyword, boolean delete) {
    Set<String> set = getKeywords();
    Set<String> newSet = new LinkedHashSet<>();
    newSet.add(keyword);
    if (set != null) {
      if (delete) {
        set.remove(keyword);
      }
      newSet.addAll(set);
    }
    PreferenceStore2.getInstance("youtube_search_sp")
        .put("youtube_search_key", GsonProvider.getGson().toJson(newSet));
  }

  public static void clearKeywords() {
    PreferenceStore2.getInstance("youtube_search_sp").remove("youtube_search_key");
  }
}
