package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;
import chat.meme.inke.utils.UserManager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class IntegerReturn extends FpnnResponse {
	@Expose
	@SerializedName("result")
	private String result;

	/**
	 * Filled lazily by extractContent. It stays null while result is null, so decoding is tried
	 * again on every call.
	 */
	private Map<String, Long> response;

	public long getValue() {
		if (response == null)
			extractContent();

		// Returns the first entry of the sorted map, which is the smallest key: {"b":2,"a":7}
		// gives 7. Empty or missing content gives 0.
		if (response == null || response.isEmpty())
			return 0;
		else
			return response.entrySet().iterator().next().getValue();
	}

	public long getValue(String key) {
		if (response == null)
			extractContent();

		if (response == null || !response.containsKey(key))
			return 0;
		else
			return response.get(key);
	}

	/**
	 * result is encrypted. It is decrypted first, then parsed as a JSON object whose values must
	 * each read as a long.
	 */
	private void extractContent() {
		if (result != null) {
			String unpackBody = UserManager.decryptString(result);
			Type type = new TypeToken<Map<String, Long>>() {}.getType();
			response = new GsonBuilder().registerTypeAdapter(type, new JsonDeserializer<Map<String,Long>>() {

				// reads every entry of the object as a long into a sorted map
				@Override
				public TreeMap<String, Long> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
						throws JsonParseException {
					TreeMap<String, Long> result = new TreeMap<>();
					for (Map.Entry<String ,JsonElement>entry: json.getAsJsonObject().entrySet()){
						result.put(entry.getKey(),entry.getValue().getAsLong());
					}
					return result;
				}
			}).create().fromJson(unpackBody, type);
		}
	}
}
