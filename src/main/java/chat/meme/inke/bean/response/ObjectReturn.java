package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class ObjectReturn<T> {
	@SerializedName("result")
	@Expose
	private String result;

	/**
	 * Caches the first non-null decode. Later calls return it whatever type or class they pass.
	 */
	private T innerObj;

	@Deprecated
	public T getResultObj(Type objType) {
		// A null result gives null without decoding.
		if (result == null)
			return null;

		if (innerObj == null) {
			String unpackBody = UserManager.decryptString(result);
			innerObj = JsonUtils.fromJsonType(unpackBody, objType);
		}

		return innerObj;
	}

	@Deprecated
	public T getReturnObject(Class<T> clazz) {
		if (result == null)
			return null;

		if (innerObj == null) {
			String unpackBody = UserManager.decryptString(result);
			innerObj = JsonUtils.fromJsonString(unpackBody, clazz);
		}

		return innerObj;
	}

	/**
	 * Returns only the cache, which stays null until one of the getters above has decoded a value.
	 */
	public T getReturnObject() {
		return innerObj;
	}

	public String getResultSting() {
		return "";
	}
}
