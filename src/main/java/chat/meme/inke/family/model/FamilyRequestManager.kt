/*
 * Runs the family requests (load own family, modify info, put dress master) on the computation
 * scheduler. Each delivers its result to the caller's subscriber on the main thread. All three
 * share one subscription field, so starting any request first cancels whichever is still running,
 * leaving at most one active. cancel() stops the current one.
 */
package chat.meme.inke.family.model

import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseWrapper
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import rx.Subscriber
import app.scheduler.Schedulers

class FamilyRequestManager {
    private var subscription: Subscription? = null

    fun loadMyFamily(subscriber: Subscriber<ResponseWrapper<MyFamilyBean>>) {
        // Cancelling first means a second call before the first finishes drops the first
        // subscriber's result.
        cancelSubscription(subscription)
        subscription = ConfigClient.getInstance().myFamily
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    fun modifyFamilyInfo(request: ModifyInfoFamilyRequest, subscriber: Subscriber<ResponseWrapper<FamilyCommBean>>) {
        cancelSubscription(subscription)
        subscription = ConfigClient.getInstance().modifyInfo(request)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }


    fun putDressMaster2(id: Long, dressType: Int, subscriber: Subscriber<ResponseWrapper<FamilyCommBean>>) {
        cancelSubscription(subscription)
        subscription = ConfigClient.getInstance().putDressMaster(id, dressType)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun cancel() {
        subscription?.let {
            // Skips unsubscribing when the request has already completed or been cancelled.
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }

    /**
     * Works on the subscription passed in rather than the field, and does nothing for null or
     * already-unsubscribed values.
     */
    fun cancelSubscription(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }
}
