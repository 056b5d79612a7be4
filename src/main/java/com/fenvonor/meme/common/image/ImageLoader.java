/*
 * Builds one Fresco image load for one view. with(view) makes a new loader, the chained setters
 * only record choices in fields, and load, loadUri, loadResource or loadDrawable applies them.
 * applyHierarchy writes placeholder, failure image, scale, fade, overlay, background, rounding and
 * aspect ratio onto the view's GenericDraweeHierarchy. submit then builds the ImageRequest from
 * the resize, blur, priority, progressive and cache settings, and sets a new controller built from
 * the view's old one. The static srcUrl and destUrl are shared by all loaders and read by
 * resolveUrl. INSTANCE has a null view, so it only serves calls that do not touch the view.
 */
package com.fenvonor.meme.common.image;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import chat.meme.inke.network.FlavorConfig;
import imaging.ImageRequestOptions;

/**
 * Fluent Fresco request builder: ImageLoader.with(view).placeholder(..).options(..).load(url)
 * sets a DraweeController on the view. The shared getInstance() supplies controller builders to
 * MeMeDraweeView.initialize and pauses or resumes the image pipeline; resolveUrl turns the
 * server's relative, local and CDN-shifted addresses into ones Fresco can fetch.
 */
public class ImageLoader implements Supplier<PipelineDraweeControllerBuilder> {

    /** shape(..): the image is clipped to a circle. */
    public static final int SHAPE_CIRCLE = 1;

    /**
     * In dp; roundCorner multiplies it by the screen density, so at density 3 the radius is 12 px.
     */
    private static final float DEFAULT_CORNER_RADIUS_DP = 4f;

    private static final ImageLoader INSTANCE = new ImageLoader(null);
    /**
     * Volatile so that a value set through setSrcUrl or setDestUrl on one thread is seen by
     * resolveUrl on another.
     */
    private static volatile String srcUrl;
    private static volatile String destUrl;

    private final DraweeView<GenericDraweeHierarchy> view;
    /**
     * A null or unset field here means the hierarchy keeps its current value for that setting.
     */
    private ScalingUtils.ScaleType scaleType;
    /**
     * Separates "placeholder never called", which leaves the hierarchy alone, from placeholder(0),
     * which clears the placeholder image.
     */
    private boolean placeholderSet;
    private int placeholderRes;
    private Drawable placeholderDrawable;
    private ScalingUtils.ScaleType placeholderScaleType;
    private int failureRes;
    private ScalingUtils.ScaleType failureScaleType;
    private ImageRequestOptions options;
    private ControllerListener<? super ImageInfo> listener;
    private ResizeOptions resizeOptions;
    private boolean resizeToView;
    private int blurRadius;
    private Priority priority;
    private int shape;
    /**
     * A value of -1 keeps the hierarchy's own fade; the same goes for loopCount below, where -1
     * keeps the animation's own loop count.
     */
    private int fadeDuration = -1;
    private float aspectRatio;
    private boolean autoPlayAnimations = true;
    private int loopCount = -1;
    private Drawable overlay;
    private Drawable background;
    private boolean progressive;
    /**
     * Set by roundCorner(false), so that applyHierarchy removes rounding even though options is
     * then null.
     */
    private boolean roundingCleared;

    private ImageLoader(DraweeView<GenericDraweeHierarchy> view) {
        this.view = view;
    }

    public static ImageLoader with(DraweeView<GenericDraweeHierarchy> view) {
        return new ImageLoader(view);
    }

    public static ImageLoader with(DraweeView<GenericDraweeHierarchy> view, ScalingUtils.ScaleType scaleType) {
        return new ImageLoader(view).scaleType(scaleType);
    }

    /**
     * The shared loader that is bound to no view.
     */
    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public PipelineDraweeControllerBuilder get() {
        return Fresco.newDraweeControllerBuilder();
    }

    public void pauseRequests() {
        Fresco.getImagePipeline().pause();
    }

    public void resumeRequests() {
        Fresco.getImagePipeline().resume();
    }

    public static void setSrcUrl(String url) {
        srcUrl = url;
    }

    public static void setDestUrl(String url) {
        destUrl = url;
    }

    /**
     * A URL with a scheme keeps it, with its CDN host shifted from srcUrl to destUrl when both are
     * set; a path from the root ("/...") is a local file; anything else is relative to the config
     * server. Null and empty text come back as given.
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("/")) {
            return "file://" + url;
        }
        if (!url.contains("://")) {
            return FlavorConfig.getConfigServer() + "/" + url;
        }
        // Each field is read once into a local, so the check and the substring use the same values
        // even if a setter runs between them.
        String src = srcUrl;
        String dest = destUrl;
        // This is a plain text prefix test: with srcUrl "S" and destUrl "D", the url "S/x.jpg"
        // becomes "D/x.jpg". srcUrl must therefore include the scheme to match.
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(dest) && url.startsWith(src)) {
            return dest + url.substring(src.length());
        }
        return url;
    }

    public ImageLoader placeholder(@DrawableRes int resId) {
        // This overload drops any drawable and scale type set earlier; the two-argument forms call
        // it first and then add their scale type.
        placeholderSet = true;
        placeholderRes = resId;
        placeholderDrawable = null;
        placeholderScaleType = null;
        return this;
    }

    public ImageLoader placeholder(@DrawableRes int resId, ScalingUtils.ScaleType scaleType) {
        placeholder(resId);
        placeholderScaleType = scaleType;
        return this;
    }

    public ImageLoader placeholder(Drawable drawable) {
        placeholderSet = true;
        placeholderRes = 0;
        placeholderDrawable = drawable;
        placeholderScaleType = null;
        return this;
    }

    public ImageLoader placeholder(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        placeholder(drawable);
        placeholderScaleType = scaleType;
        return this;
    }

    public ImageLoader failureImage(@DrawableRes int resId) {
        // A resource of 0 leaves the hierarchy's failure image as it is, because applyHierarchy
        // only sets a non-zero resource.
        failureRes = resId;
        failureScaleType = null;
        return this;
    }

    public ImageLoader failureImage(@DrawableRes int resId, ScalingUtils.ScaleType scaleType) {
        failureRes = resId;
        failureScaleType = scaleType;
        return this;
    }

    public ImageLoader options(ImageRequestOptions options) {
        // The options decide the rounding in applyHierarchy and the memory-cache skip in submit.
        // Each call replaces the last, so useCircleCrop followed by cornerRadius keeps only the
        // corners.
        this.options = options;
        return this;
    }

    public ImageLoader useDefaultOptions() {
        return options(ImageRequestOptions.defaultOptions());
    }

    public ImageLoader useCircleCrop() {
        return options(ImageRequestOptions.circle());
    }

    public ImageLoader applyCoverStyle() {
        return scaleType(ScalingUtils.ScaleType.CENTER_CROP);
    }

    public ImageLoader cornerRadius(int radius) {
        return options(ImageRequestOptions.roundedCorners(radius));
    }

    public ImageLoader roundCorner(boolean round) {
        // Needs a view. At density 2 the radius is 8 px; round false sets options to null and
        // marks rounding to be cleared.
        float radius = DEFAULT_CORNER_RADIUS_DP * view.getResources().getDisplayMetrics().density;
        roundingCleared = !round;
        return options(round ? ImageRequestOptions.roundedCorners(radius) : null);
    }

    public ImageLoader shape(int shape) {
        // SHAPE_CIRCLE takes precedence over any rounding in options when applyHierarchy runs.
        this.shape = shape;
        return this;
    }

    public ImageLoader scaleType(ScalingUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ImageLoader listener(ControllerListener<? super ImageInfo> listener) {
        this.listener = listener;
        return this;
    }

    public ImageLoader resize(int width, int height) {
        // Any dimension of zero or less removes the resize, so resize(0, 300) decodes the image at
        // full size.
        resizeOptions = width > 0 && height > 0 ? new ResizeOptions(width, height) : null;
        return this;
    }

    public ImageLoader resize(int side) {
        return resize(side, side);
    }

    /**
     * Decodes at the view's laid-out size; before layout the image is decoded whole.
     */
    public ImageLoader resizeToView() {
        // The view size is read in submit, not here.
        resizeToView = true;
        return this;
    }

    public ImageLoader blur(int radius) {
        // A radius above 0 adds an IterativeBoxBlurPostProcessor to the request; 0 or less adds no
        // blur.
        blurRadius = radius;
        return this;
    }

    /**
     * 0 is low, 1 medium, 2 or more high.
     */
    public ImageLoader priority(int priority) {
        Priority[] values = {Priority.LOW, Priority.MEDIUM, Priority.HIGH};
        // Out-of-range values are clamped: priority(-1) gives LOW and priority(5) gives HIGH.
        this.priority = values[Math.max(0, Math.min(priority, values.length - 1))];
        return this;
    }

    public ImageLoader fadeDuration(int durationMs) {
        // A negative duration keeps the hierarchy's fade time.
        fadeDuration = durationMs;
        return this;
    }

    public ImageLoader aspectRatio(float aspectRatio) {
        // Applied to the view only when it is above 0.
        this.aspectRatio = aspectRatio;
        return this;
    }

    public ImageLoader autoPlayAnimations(boolean autoPlay) {
        autoPlayAnimations = autoPlay;
        return this;
    }

    /**
     * An animated image plays this many loops (0: endlessly) instead of its own count.
     */
    public ImageLoader setLoopCount(int loopCount) {
        this.loopCount = loopCount;
        return this;
    }

    public ImageLoader setOverlay(Drawable overlay) {
        this.overlay = overlay;
        return this;
    }

    public ImageLoader background(Drawable background) {
        this.background = background;
        return this;
    }

    public ImageLoader backgroundColor(@ColorRes int colorRes) {
        // The colour resource is resolved now against the view's context, so this needs a view.
        return background(new ColorDrawable(ContextCompat.getColor(view.getContext(), colorRes)));
    }

    public ImageLoader progressive() {
        progressive = true;
        return this;
    }

    /**
     * Loads the image at url (resolved by resolveUrl); empty text shows the placeholder.
     */
    public ImageLoader load(String url) {
        String resolved = resolveUrl(url);
        // When the resolved text is null or empty, submit gets no request builder and sets a
        // controller with no image request, so the placeholder shows.
        return submit(TextUtils.isEmpty(resolved) ? null : ImageRequestBuilder.newBuilderWithSource(Uri.parse(resolved)));
    }

    public ImageLoader loadUri(Uri uri) {
        // A Uri without a scheme goes through resolveUrl as text. A Uri with a scheme is used as
        // given, without the CDN host shift.
        if (uri != null && uri.getScheme() == null) {
            return load(uri.toString());
        }
        return submit(uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri));
    }

    public ImageLoader loadResource(@DrawableRes int resId) {
        // Resource id 0 is sent as an empty request, just like an empty URL.
        return submit(resId == 0 ? null : ImageRequestBuilder.newBuilderWithResourceId(resId));
    }

    /**
     * Shows the drawable at once; a request still running on the view is dropped.
     */
    public ImageLoader loadDrawable(Drawable drawable) {
        GenericDraweeHierarchy hierarchy = applyHierarchy();
        // Clearing the controller stops the result of an earlier request from replacing this
        // drawable. setImage with progress 1 and immediate true shows the drawable at once, with
        // no fade.
        view.setController(null);
        hierarchy.setImage(drawable, 1f, true);
        return this;
    }

    private GenericDraweeHierarchy applyHierarchy() {
        // A view without a hierarchy gets a default one first, so the setters below always have a
        // target.
        if (!view.hasHierarchy()) {
            view.setHierarchy(new GenericDraweeHierarchyBuilder(view.getResources()).build());
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // Precedence: a drawable wins; if there is none, resource 0 clears the placeholder;
        // otherwise the resource is set with or without its scale type.
        if (placeholderSet) {
            if (placeholderDrawable != null) {
                hierarchy.setPlaceholderImage(placeholderDrawable);
            } else if (placeholderRes == 0) {
                hierarchy.setPlaceholderImage(null);
            } else if (placeholderScaleType != null) {
                hierarchy.setPlaceholderImage(placeholderRes, placeholderScaleType);
            } else {
                hierarchy.setPlaceholderImage(placeholderRes);
            }
        }
        if (failureRes != 0) {
            if (failureScaleType != null) {
                hierarchy.setFailureImage(failureRes, failureScaleType);
            } else {
                hierarchy.setFailureImage(failureRes);
            }
        }
        if (scaleType != null) {
            hierarchy.setActualImageScaleType(scaleType);
        }
        if (fadeDuration >= 0) {
            hierarchy.setFadeDuration(fadeDuration);
        }
        if (overlay != null) {
            hierarchy.setOverlayImage(overlay);
        }
        if (background != null) {
            hierarchy.setBackgroundImage(background);
        }
        // Rounding order is circle shape, then options, then an explicit clear; if none applies,
        // the hierarchy keeps its existing rounding.
        if (shape == SHAPE_CIRCLE) {
            hierarchy.setRoundingParams(RoundingParams.asCircle());
        } else if (options != null) {
            hierarchy.setRoundingParams(options.toRoundingParams());
        } else if (roundingCleared) {
            hierarchy.setRoundingParams(null);
        }
        if (aspectRatio > 0) {
            view.setAspectRatio(aspectRatio);
        }
        return hierarchy;
    }

    private ImageLoader submit(ImageRequestBuilder requestBuilder) {
        applyHierarchy();
        if (requestBuilder != null) {
            // When the view is laid out, its size replaces any explicit resize and is stored in
            // resizeOptions; before layout, an explicit resize still applies.
            if (resizeToView && view.getWidth() > 0 && view.getHeight() > 0) {
                resize(view.getWidth(), view.getHeight());
            }
            if (resizeOptions != null) {
                requestBuilder.setResizeOptions(resizeOptions);
            }
            if (blurRadius > 0) {
                requestBuilder.setPostprocessor(new IterativeBoxBlurPostProcessor(blurRadius));
            }
            if (priority != null) {
                requestBuilder.setRequestPriority(priority);
            }
            if (progressive) {
                requestBuilder.setProgressiveRenderingEnabled(true);
            }
            // The memory cache is skipped only when the options ask for it.
            if (options != null && options.isSkipMemoryCache()) {
                requestBuilder.disableMemoryCache();
            }
        }
        // Passing the view's current controller lets Fresco reuse it for the new request.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setAutoPlayAnimations(autoPlayAnimations)
                .setImageRequest(requestBuilder == null ? null : requestBuilder.build());
        // The forwarding listener is set even when empty. The loop-count listener is added before
        // the caller's listener, so it is the first one registered.
        ForwardingControllerListener<ImageInfo> listeners = new ForwardingControllerListener<>();
        if (loopCount >= 0) {
            listeners.addListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    // Only AnimatedDrawable2 results are changed; still images and other animation
                    // types keep their own behaviour.
                    if (animatable instanceof AnimatedDrawable2) {
                        AnimatedDrawable2 drawable = (AnimatedDrawable2) animatable;
                        drawable.setAnimationBackend(new LoopCountAnimationBackend(drawable.getAnimationBackend(), loopCount));
                    }
                }
            });
        }
        if (listener != null) {
            listeners.addListener(listener);
        }
        controllerBuilder.setControllerListener(listeners);
        // The new controller replaces the old one on the view, which starts the load.
        view.setController(controllerBuilder.build());
        return this;
    }
}
