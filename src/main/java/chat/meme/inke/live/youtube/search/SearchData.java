/*
 * Holds one page of YouTube search results: each item pairs a search result with its view count
 * and duration string, kept beside the raw response.
 */
package chat.meme.inke.live.youtube.search;

import com.google.api.services.youtube.model.SearchListResponse;

import java.util.List;

public class SearchData {
    public List<SearchItem> items;
    public SearchListResponse response;

    public SearchData(List<SearchItem> items, SearchListResponse response) {
        this.items = items;
        this.response = response;
    }

    public static class SearchItem {
        public com.google.api.services.youtube.model.SearchResult result;
        public long viewCount;
        public String duration;
    }
}
