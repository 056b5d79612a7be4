/*
 * Fetches the user's dress info and the party store info from ConfigClient, each as its own Rx
 * request run on the computation scheduler with results delivered on the Android main thread.
 * Successful results go to the optional callback, while failures are only logged. Each request
 * keeps its Subscription in a field, and onDestroy unsubscribes both so that callbacks stop after
 * the lifecycle ends.
 */
package chat.meme.inke.party.store.presenter

import androidx.lifecycle.Lifecycle

import app.scheduler.Schedulers
import chat.meme.inke.foundation.BaseLifecyclePresenter
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.party.store.model.MyDressModel
import chat.meme.inke.party.store.model.PartyStoreModel
import logging.Logger2
import rx.android.schedulers.AndroidSchedulers

import rx.Subscription

class PartyStorePresenter(lifecycle: Lifecycle?, private val callBack: IPartyStoreListener.IPartyStoreCallBack?) : BaseLifecyclePresenter(lifecycle),
        IPartyStoreListener {
    override fun getMyDressInfo() {
        // Storing the subscription lets onDestroy cancel the request if it is still running.
        myDressSubscription = ConfigClient.getInstance().myDress
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<MyDressModel>() {
                    override fun onResponseSucceed(model: MyDressModel) {
                        super.onResponseSucceed(model)
                        // callBack may be null, and in that case the result is dropped.
                        callBack?.bindMyDressInfo(model)
                    }

                    override fun onResponseFailed(rspCode: Int, rspMessage: String) {
                        super.onResponseFailed(rspCode, rspMessage)
                        Logger2.debug("getPartyStore: $rspCode  $rspMessage")
                    }

                })
    }

    /**
     * Each field stays null until its matching get call runs, and each new call overwrites the
     * stored subscription.
     */
    private var myDressSubscription: Subscription? = null
    private var partyStoreSubscription: Subscription? = null

    override fun getPartyStoreInfo() {
        partyStoreSubscription = ConfigClient.getInstance().partyStore
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<PartyStoreModel>() {
                    override fun onResponseSucceed(model: PartyStoreModel) {
                        super.onResponseSucceed(model)
                        callBack?.bindPartyStoreInfo(model)
                    }

                    override fun onResponseFailed(rspCode: Int, rspMessage: String) {
                        super.onResponseFailed(rspCode, rspMessage)
                        Logger2.debug("getPartyStore: $rspCode  $rspMessage")
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe calls are used because either request may never have been started before
        // destruction.
        partyStoreSubscription?.unsubscribe()
        myDressSubscription?.unsubscribe()
    }

}
