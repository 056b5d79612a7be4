/*
 * Finds a place name for the publish screen and pushes it to ILocationView. The name is the admin
 * area of LocationUtil's last address. requestLocation checks permissions, starts locating, and
 * reads the last address, then hands the result to onLocationResult. That method substitutes a
 * localized fallback for an empty result, stores it, and when loop is true schedules one recheck
 * four seconds later through scheduleLocationLookup. Each method cancels its own earlier
 * subscription before starting a new one, and onDestroy cancels both.
 */
package chat.meme.inke.moments.publish;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;

import com.chika.live.R;
import com.fenvonor.meme.common.utils.permission.PermissionRequest;

import app.scheduler.Schedulers;
import app.util2.LocationUtil;
import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class LocationPresenter extends BaseLifecyclePresenter {

    private final ILocationView view;
    private Subscription locationSubscription;
    private Subscription searchSubscription;

    /**
     * The last place shown to the view, readable through getAddress. It stays null until the first
     * result arrives.
     */
    private String address;

    public LocationPresenter(ILocationView view) {
        super(view.getLifecycle());
        this.view = view;
    }

    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void onLocationResult(boolean retry, String result) {
        // An empty or null name is replaced by the R.string.mars text, so the view always gets
        // something to display.
        if (TextUtils.isEmpty(result)) {
            result = StreamingApplication.getLocalizedContext().getString(R.string.mars);
        }
        this.address = result;
        if (view != null) {
            view.onUpdateLocation(result);
        }

        // scheduleLocationLookup does not reschedule itself, so each requestLocation(true) gives
        // at most one follow-up read.
        if (retry) {
            scheduleLocationLookup();
        }
    }

    /**
     * Unlike onLocationResult, this stores and shows an empty name as is, with no fallback.
     */
    private void updateLocation(String address) {
        this.address = address;
        if (view != null) {
            view.onUpdateLocation(address);
        }
    }

    private void scheduleLocationLookup() {
        // Cancelling first keeps only one delayed recheck pending.
        unsubscribeQuietly(searchSubscription);

        // Reads the last known address again after a delay, once locating has had time to run.
        searchSubscription = Observable.just(1)
                .delay(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer integer) {
                        String address = "";
                        try {
                            if (LocationUtil.getLastAddress() != null) {
                                address =
                                        LocationUtil.getLastAddress().getAdminArea();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            address = "";
                        }
                        return address;
                    }
                }).subscribe(address -> updateLocation(address),
                        throwable -> {
                            throwable.printStackTrace();
                        });
    }

    public void requestLocation(boolean loop) {
        // Both are cancelled so that an older request or recheck cannot overwrite the address
        // after a newer request.
        unsubscribeQuietly(locationSubscription);
        unsubscribeQuietly(searchSubscription);

        locationSubscription = Observable.just(1)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Integer, String>() {
                    // Because map comes after observeOn, this block runs on the Android main
                    // thread, not on the computation scheduler.
                    @Override
                    @SuppressLint("MissingPermission")
                    public String call(Integer integer) {
                        String address = "";
                        try {
                            if (view != null) {
                                // Coarse and fine permissions are both required. For example, with
                                // loop true and fine permission missing, the empty result becomes
                                // the fallback, and the recheck still reads the last address four
                                // seconds later.
                                if (!(PermissionRequest.create().hasPermissions(
                                        StreamingApplication.getInstance2(),
                                        Manifest.permission.ACCESS_COARSE_LOCATION)
                                        && PermissionRequest.create().hasPermissions(
                                        StreamingApplication.getInstance2(),
                                        Manifest.permission.ACCESS_FINE_LOCATION))) {
                                    return address;
                                }
                                // With a null view, locating is not started, but the last known
                                // address is still read.
                                LocationUtil.startLocating(view.getContext().getApplicationContext());
                            }
                            if (LocationUtil.getLastAddress() != null) {
                                address =
                                        LocationUtil.getLastAddress().getAdminArea();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            address = "";
                        }
                        return address;
                    }
                }).subscribe(address -> onLocationResult(loop, address),
                        throwable -> logError(throwable));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending lookup from calling back after the lifecycle owner is gone.
        unsubscribeQuietly(locationSubscription);
        unsubscribeQuietly(searchSubscription);
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    public String getAddress() {
        return address;
    }

    public interface ILocationView extends BaseContract.BaseLifecycleView<Void> {

        void onUpdateLocation(String address);

        Context getContext();
    }
}
