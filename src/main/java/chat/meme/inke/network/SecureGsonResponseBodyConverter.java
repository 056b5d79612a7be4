/*
 * Reads a Retrofit response body into T through a Gson adapter. When a type argument was captured
 * and the result is an ObjectReturn, getResultObj is called with that type before the result is
 * returned.
 */
package chat.meme.inke.network;

import chat.meme.inke.bean.response.ObjectReturn;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class SecureGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

	private final Gson gson;
	private final TypeAdapter<T> adapter;
	private final Type actualTypeArgument;

	SecureGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type actualTypeArgument) {
		this.gson = gson;
		this.adapter = adapter;
		this.actualTypeArgument = actualTypeArgument;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		JsonReader jsonReader = gson.newJsonReader(value.charStream());
		try {
			T t = adapter.read(jsonReader);

			if (actualTypeArgument != null) {
				if (t instanceof ObjectReturn)
					((ObjectReturn) t).getResultObj(actualTypeArgument);
			}

			return t;
		} finally {
			// The body is closed in every case, including when reading throws.
			value.close();
		}
	}
}
