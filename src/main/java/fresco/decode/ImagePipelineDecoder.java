/*
 * Chooses how to decode an encoded image. decode first honours a per-request decoder from the
 * options. If the format is not already known, it detects the format from the bytes and stores it
 * on the image, then tries a caller-supplied decoder for that format. Otherwise it hands off to an
 * inner dispatcher, which sends JPEG, GIF and animated WebP to their own paths and rejects unknown
 * formats. The dispatcher decodes every other format as a still bitmap through the platform
 * decoder, applying any bitmap transformation from the options before the result is wrapped.
 */
package fresco.decode;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.platform.PlatformDecoder;
import com.facebook.imagepipeline.transformation.BitmapTransformation;

import java.io.InputStream;
import java.util.Map;

import javax.annotation.Nullable;

import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.common.ImageDecodeOptions;

public class ImagePipelineDecoder implements ImageDecoder {
    /**
     * Reads the format back from the encoded image rather than taking it as a parameter, so it
     * relies on decode having stored any detected format first.
     */
    private final ImageDecoder formatDispatcher = new ImageDecoder() {
        @Override
        public CloseableImage decode(
                EncodedImage encodedImage,
                int length,
                QualityInfo qualityInfo,
                ImageDecodeOptions options) {
            ImageFormat format = encodedImage.getImageFormat();
            if (format == DefaultImageFormats.JPEG) {
                return decodeJpeg(encodedImage, length, qualityInfo, options);
            } else if (format == DefaultImageFormats.GIF) {
                return decodeGif(encodedImage, length, qualityInfo, options);
            } else if (format == DefaultImageFormats.WEBP_ANIMATED) {
                return decodeWebp(encodedImage, length, qualityInfo, options);
            } else if (format == ImageFormat.UNKNOWN) {
                // Reached when byte detection could not identify the format either.
                throw new DecodeException("unknown image format", encodedImage);
            }
            // Any other recognised format, such as PNG, is decoded here as a full-quality still
            // bitmap.
            return decodeStatic(encodedImage, options);
        }
    };

    /**
     * When gifDecoder is null, GIF images are decoded as a still bitmap through decodeStatic.
     */
    private final ImageDecoder gifDecoder;
    private final ImageDecoder webpDecoder;

    /**
     * Optional map from format to decoder, consulted after format detection and before the
     * built-in paths; null means no overrides.
     */
    @Nullable
    private final Map<ImageFormat, ImageDecoder> customDecoders;

    private final PlatformDecoder platformDecoder;

    public ImagePipelineDecoder(
            ImageDecoder gifDecoder,
            ImageDecoder webpDecoder,
            PlatformDecoder platformDecoder) {
        // Delegates with no custom format decoders.
        this(gifDecoder, webpDecoder, platformDecoder, null);
    }

    public ImagePipelineDecoder(
            ImageDecoder gifDecoder,
            ImageDecoder webpDecoder,
            PlatformDecoder platformDecoder,
            @Nullable Map<ImageFormat, ImageDecoder> customDecoders) {
        this.gifDecoder = gifDecoder;
        this.webpDecoder = webpDecoder;
        this.platformDecoder = platformDecoder;
        this.customDecoders = customDecoders;
    }

    /**
     * Decode an image
     *
     * <p>If the image's format is unknown, then a {@link DecodeException} is thrown.
     */
    @Override
    public CloseableImage decode(
            EncodedImage encodedImage,
            int length,
            QualityInfo qualityInfo,
            ImageDecodeOptions options) {
        // A decoder set on the request options takes precedence over detection and every other
        // decoder.
        final ImageDecoder localImageDecoder = options.customImageDecoder;
        if (localImageDecoder != null) {
            return localImageDecoder.decode(encodedImage, length, qualityInfo, options);
        }
        ImageFormat imageFormat = encodedImage.getImageFormat();

        // The format is sniffed only when unset or unknown, so a format already set on the image
        // is used as is.
        if (imageFormat == null || imageFormat == ImageFormat.UNKNOWN) {
            InputStream inputStream = encodedImage.getInputStream();

            // Detect the format from the encoded bytes
            imageFormat = ImageFormatChecker.getImageFormat_WrapIOException(inputStream);

            // Storing the detected format matters because the dispatcher reads it from the image;
            // without this write an image marked UNKNOWN would reach the dispatcher still UNKNOWN
            // and be rejected.
            encodedImage.setImageFormat(imageFormat);
        }

        if (customDecoders != null) {
            ImageDecoder customDecoder = customDecoders.get(imageFormat);
            // A format missing from the map falls through to the built-in dispatch.
            if (customDecoder != null) {
                return customDecoder.decode(encodedImage, length, qualityInfo, options);
            }
        }
        return formatDispatcher.decode(encodedImage, length, qualityInfo, options);
    }

    public CloseableImage decodeGif(
            EncodedImage encodedImage,
            int length,
            QualityInfo qualityInfo,
            ImageDecodeOptions options) {
        // A width or height of -1 means the size was not determined, and such a GIF is refused
        // before any decoder runs.
        if (encodedImage.getWidth() == -1 || encodedImage.getHeight() == -1) {
            throw new DecodeException("image width or height is incorrect", encodedImage);
        }

        // forceStaticImage asks for a single still bitmap even from an animated GIF; the same path
        // is taken when no GIF decoder was supplied.
        if (options.forceStaticImage || gifDecoder == null) {
            return decodeStatic(encodedImage, options);
        }
        return gifDecoder.decode(encodedImage, length, qualityInfo, options);
    }

    public CloseableImage decodeWebp(
            EncodedImage encodedImage,
            int length,
            QualityInfo qualityInfo,
            ImageDecodeOptions options) {
        return webpDecoder.decode(encodedImage, length, qualityInfo, options);
    }

    /**
     * Unlike decodeJpeg it takes no byte length, so the result is marked full quality; it carries
     * the image's rotation angle and EXIF orientation for display.
     */
    public CloseableStaticBitmap decodeStatic(EncodedImage encodedImage, ImageDecodeOptions options) {
        CloseableReference<Bitmap> bitmapReference =
                platformDecoder.decodeFromEncodedImageWithColorSpace(
                        encodedImage,
                        options.bitmapConfig,
                        null,
                        options.colorSpace);
        try {
            applyTransformation(options.bitmapTransformation, bitmapReference);
            return new CloseableStaticBitmap(
                    bitmapReference,
                    ImmutableQualityInfo.FULL_QUALITY,
                    encodedImage.getRotationAngle(),
                    encodedImage.getExifOrientation());
        } finally {
            // Runs on every path, including when the transformation throws, so this method's
            // reference is always closed.
            bitmapReference.close();
        }
    }

    /**
     * Passes length to the platform decoder so only that many bytes are decoded, which lets a
     * partly received JPEG be shown; the caller's qualityInfo is kept so the image records how
     * complete it is.
     */
    public CloseableStaticBitmap decodeJpeg(
            EncodedImage encodedImage,
            int length,
            QualityInfo qualityInfo,
            ImageDecodeOptions options) {
        CloseableReference<Bitmap> bitmapReference =
                platformDecoder.decodeJPEGFromEncodedImageWithColorSpace(
                        encodedImage,
                        options.bitmapConfig,
                        null,
                        length,
                        options.colorSpace);
        try {
            applyTransformation(options.bitmapTransformation, bitmapReference);
            return new CloseableStaticBitmap(
                    bitmapReference,
                    qualityInfo,
                    encodedImage.getRotationAngle(),
                    encodedImage.getExifOrientation());
        } finally {
            bitmapReference.close();
        }
    }

    private void applyTransformation(
            @Nullable BitmapTransformation transformation,
            CloseableReference<Bitmap> bitmapReference) {
        if (transformation == null) {
            return;
        }
        Bitmap bitmap = bitmapReference.get();
        // Marking the bitmap as having alpha before transforming lets pixels that the
        // transformation makes transparent keep that transparency.
        if (transformation.modifiesTransparency()) {
            bitmap.setHasAlpha(true);
        }
        // Transforms the decoded bitmap in place; the returned image wraps this same bitmap.
        transformation.transform(bitmap);
    }
}
