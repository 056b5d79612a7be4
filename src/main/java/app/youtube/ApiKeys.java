/*
 * Holds a list of YouTube API key strings and a current key, initialised to the first entry. The
 * current key is not final, so it can be reassigned.
 */
package app.youtube;

public class ApiKeys {
    public static final String[] apiKeys = {"YOUR_YOUTUBE_API_KEY_1", "YOUR_YOUTUBE_API_KEY_2", "YOUR_YOUTUBE_API_KEY_3", "YOUR_YOUTUBE_API_KEY_4", "YOUR_YOUTUBE_API_KEY_5", "YOUR_YOUTUBE_API_KEY_6", "YOUR_YOUTUBE_API_KEY_7"};
    public static String apiKey = apiKeys[0];
}
