package image.decoder;

import androidx.annotation.NonNull;

import chat.meme.inke.image.photoview.decoder.DecoderFactory;

/**
 * A factory for creating decoders using a default public constructor.
 */
public class ClassInstanceDecoderFactory<T> implements DecoderFactory<T> {
	private Class<? extends T> decoderClass;

	/**
	 * Creates a new factory for the given decoder class
	 *
	 * @param decoderClass the decoder class, which must have an accessible no-argument constructor.
	 */
	public ClassInstanceDecoderFactory(@NonNull Class<? extends T> decoderClass) {
		this.decoderClass = decoderClass;
	}

	@Override
	public T make() throws IllegalAccessException, InstantiationException {
		// Each call builds a new decoder through the no-argument constructor. A missing or
		// inaccessible constructor surfaces as one of the declared checked exceptions.
		return decoderClass.newInstance();
	}
}
