/*
 * Applies the current skin to the home navigation bar: a nine-patch background inflated from a
 * ViewStub, one two-state drawable per tab icon, and the start-cast image. Skin data comes from
 * the SkinHelper singleton, read once on construction and again for each SkinHelper.SkinEvent of
 * type 7, 1 or 8 delivered on the main thread. Tab icons are applied only when SkinHelper reports
 * every icon file cached; they are decoded on the io scheduler and set on the main thread.
 * ON_DESTROY unregisters the EventBus subscription that the constructor makes.
 */
package chat.meme.inke.theme.skin;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.StateSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.NinePatchHelper;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;

public class NavigationSkin implements Skin, LifecycleObserver {

    private ViewStub bgStub;
    /**
     * Tab icon views, matched by index to the skin's selector list; the two lengths must be equal
     * for any icon to change.
     */
    private ImageView[] navIcons;
    private SimpleDraweeView startCastView;
    /**
     * The view bgStub inflated into; null until the first background is applied, then reused for
     * every later skin.
     */
    private ImageView navBgView;

    /**
     * The default live icon is loaded before loadSkin, so it stays unless the current skin
     * supplies its own start-cast image.
     */
    public NavigationSkin(ViewStub bgStub, ImageView[] navIcons, SimpleDraweeView startCastView, Lifecycle lifecycle) {
        lifecycle.addObserver(this);
        this.bgStub = bgStub;
        this.navIcons = navIcons;
        this.startCastView = startCastView;
        ImageLoader.with(startCastView).loadResource(R.drawable.home_tab_live);
        EventBus.getDefault().register(this);
        loadSkin();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reads the latest skin from SkinHelper on every event, since the event carries only a type
     * number; types other than 7, 1 and 8 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinHelper.SkinEvent skinEvent) {
        SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
        if (skinRes == null) {
            return;
        }
        switch (skinEvent.type) {
            case 7: // home navigation background
                applyBackground(skinRes);
                break;
            // Type 1 is posted when prefetching ends, but readiness is checked again against the
            // skin that is current now.
            case 1: // home navigation icons
                if (SkinHelper.getInstance().isHomeNavReady()) {
                    applyIcons(skinRes);
                }
                break;
            case 8: // start cast icon
                applyStartCast(skinRes);
                break;
            default:
                break;
        }
    }

    /**
     * Applies a skin that was already loaded before this object registered for events.
     */
    private void loadSkin() {
        SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
        if (skinRes == null) {
            return;
        }
        applyBackground(skinRes);
        applyStartCast(skinRes);
        if (SkinHelper.getInstance().isHomeNavReady()) {
            applyIcons(skinRes);
        }
    }

    private void applyBackground(SkinRes skinRes) {
        String bgUrl = skinRes.getHomeNavBg();
        if (TextUtils.isEmpty(bgUrl) || bgStub == null) {
            return;
        }
        // ViewStub.inflate works only once, so the inflated view is kept and reused.
        if (navBgView == null) {
            navBgView = (ImageView) bgStub.inflate();
        }
        if (navBgView == null) {
            return;
        }
        new NinePatchHelper(navBgView.getContext(), new NinePatchHelper.LoadCallback() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                navBgView.setImageDrawable(drawable);
            }

            @Override
            public void onLoadFailed() {

            }
        }).load(bgUrl);
    }

    private void applyIcons(SkinRes skinRes) {
        final List<SkinRes.SelectorRes> icons = skinRes.getHomeNavIcs();
        // With 4 tab views and a 5-entry selector list nothing is applied, so views and selectors
        // never pair up wrongly.
        if (icons == null || navIcons.length != icons.size()) {
            return;
        }
        int length = icons.size();
        // Bitmaps are read from disk on an io thread; each ready pair is set on the main thread as
        // soon as it is emitted, and errors are ignored.
        Observable.<Pair<ImageView, StateListDrawable>>create(emitter -> buildIconStates(length, icons, emitter)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<ImageView, StateListDrawable>>() {
            @Override
            public void onNext(Pair<ImageView, StateListDrawable> imageViewStateListDrawablePair) {
                imageViewStateListDrawablePair.first.setImageDrawable(imageViewStateListDrawablePair.second);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * Builds one StateListDrawable per tab from the cached normal and selected files at the paths
     * SkinHelper.getLocalPath gives, emitting each view with its drawable.
     */
    private void buildIconStates(int length, List icons, Subscriber emitter) {
        for (int i = 0; i < length; i++) {
            SkinRes.SelectorRes selectorRes = (SkinRes.SelectorRes) icons.get(i);
            String normalP = SkinHelper.getInstance().getLocalPath(selectorRes.getNormal());
            String selectedP = SkinHelper.getInstance().getLocalPath(selectorRes.getSelected());
            // A missing file ends the loop without onCompleted: tabs before it keep their new
            // drawables, and it and later tabs keep their old ones.
            if (!FileHelper.fileExists(normalP) || !FileHelper.fileExists(selectedP)) {
                return;
            }
            View icon = navIcons[i];
            StateListDrawable drawable = new StateListDrawable();
            drawable.mutate();
            // The selected state is added first because a StateListDrawable uses the first
            // matching entry, and the wildcard entry matches every state.
            drawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(icon.getResources(), selectedP));
            drawable.addState(StateSet.WILD_CARD, new BitmapDrawable(icon.getResources(), normalP));
            emitter.onNext(Pair.create(icon, drawable));
        }
        emitter.onCompleted();
    }

    /**
     * Nothing changes when the skin has no start-cast URL; the default live icon is the
     * placeholder while the URL loads.
     */
    private void applyStartCast(SkinRes skinRes) {
        String url = skinRes.getStartCastIc();
        if (!TextUtils.isEmpty(url) && startCastView != null) {
            ImageLoader.with(startCastView).fadeDuration(0).placeholder(R.drawable.home_tab_live).load(url);
        }
    }
}
