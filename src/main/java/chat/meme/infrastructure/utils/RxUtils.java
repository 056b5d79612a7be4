package chat.meme.infrastructure.utils;

import android.view.View;

import androidx.annotation.NonNull;

import logging.Logger2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class RxUtils {
    /**
     * A null array and null entries are skipped, and subscriptions that are already unsubscribed
     * are left alone, so repeated calls are harmless.
     */
    public static void unsubscribeAll(Subscription... subs) {
        if (subs == null) {
            return;
        }
        for (Subscription sub : subs) {
            if ((sub != null) && (!sub.isUnsubscribed())) {
                sub.unsubscribe();
            }
        }
    }

    /**
     * <p>
     * throttle clicks for defence frequent click events(default in 2 seconds)
     *
     * @param view              the view which monitor click events
     * @param duration          the time in SECONDS to debounce
     * @param onClickCallBacker function if debounce time is matched
     */
    public static void throttleClicks(@NonNull View view, long duration, final ClickListener onClickCallBacker) {
        // Fails fast with NullPointerException before any click listener is installed on the view.
        checkNotNull(view);
        Observable.create(new ClickObservable(view))
                .throttleFirst(duration, TimeUnit.SECONDS)
                .subscribe(new Action1<View>() {
                    @Override
                    public void call(View v) {
                        onClickCallBacker.onClick(v);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the click callback is not called for them.
                        Logger2.error(throwable);
                    }
                });
    }

    private static <T> void checkNotNull(T generic) {
        if (generic == null) {
            throw new NullPointerException("generic value here is null");
        }
    }

    /**
     * <p>
     * you can simply used this method instead of {@link #throttleClicks(View, long, ClickListener)} without duration param
     *
     * @param view            the view which monitor click events
     * @param onViewClickback function should callback if click is desired
     */
    public static void setThrottledClick(@NonNull View view, ClickListener onViewClickback) {
        // Fixed window of 2 seconds, the default named in throttleClicks' doc.
        throttleClicks(view, 2L, onViewClickback);
    }

    public interface ClickListener {
        void onClick(View view);
    }

    /**
     * Emits the clicked view for every click once subscribed; nothing here removes the listener
     * again.
     */
    private static class ClickObservable implements Observable.OnSubscribe<View> {
        private View view;

        public ClickObservable(View view) {
            this.view = view;
        }

        @Override
        public void call(final Subscriber<? super View> emitter) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks that arrive after unsubscription are dropped instead of being sent to
                    // a finished subscriber.
                    if (!emitter.isUnsubscribed()) {
                        emitter.onNext(view);
                    }
                }
            };
            // Replaces any click listener the view already had.
            view.setOnClickListener(onClickListener);
        }
    }
}
