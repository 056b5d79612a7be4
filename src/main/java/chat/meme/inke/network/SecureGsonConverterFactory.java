/*
 * Retrofit converter factory that builds Gson-based request and response converters for every body
 * type; it always returns a converter and never passes a type on to the next factory. For response
 * types with exactly one type argument, that argument is also handed to the response converter.
 */
package chat.meme.inke.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class SecureGsonConverterFactory extends Converter.Factory {
	private static final String TAG = "SecureGsonConverterFactory";

	private final Gson gson;

	/**
	 * Uses a Gson with default settings; call create(Gson) to supply a configured instance.
	 */
	public static SecureGsonConverterFactory create() {
		return create(new Gson());
	}

	/**
	 * Create an instance using {@code gson} for conversion.
	 */
	public static SecureGsonConverterFactory create(Gson gson) {
		if (gson == null) throw new NullPointerException("gson == null");
		return new SecureGsonConverterFactory(gson);
	}

	private SecureGsonConverterFactory(Gson gson) {
		this.gson = gson;
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
	                                                        Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		Type actualType = null;

		// Only a parameterized type with one argument yields a value: for ObjectReturn<User> it is
		// User, while Map<K, V> or a plain class leaves it null.
		if (type instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) type;
			Type[] actualTypes = pt.getActualTypeArguments();
			if (actualTypes.length == 1) {
				actualType = actualTypes[0];
			}
		}
		return new SecureGsonResponseBodyConverter<>(gson, adapter, actualType);
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type,
	                                                      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new SecureGsonRequestBodyConverter<>(gson, adapter);
	}
}
