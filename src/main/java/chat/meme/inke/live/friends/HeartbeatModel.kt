/*
 * A ViewModel that requests heartbeat data through HeartbeatRequester and posts each successful
 * HeartbeatInfo to liveData. postValue allows the response to arrive on any thread. Exceptions
 * thrown while starting the request are only printed, and the requester is released when the
 * ViewModel is cleared.
 */
package chat.meme.inke.live.friends

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import chat.meme.inke.network.response.ResponseSubscriber


class HeartbeatModel : ViewModel() {
    private val heartbeatApi = HeartbeatRequester()

    val liveData = MutableLiveData<HeartbeatInfo>()

    fun loadHeartbeat() {
        try {
            heartbeatApi.fetchHeartbeat(object : ResponseSubscriber<HeartbeatInfo>("getVideoFriendInfo") {
                override fun onResponseSucceed(info: HeartbeatInfo) {
                    super.onResponseSucceed(info)
                    liveData.postValue(info)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCleared() {
        super.onCleared()
        heartbeatApi.release()
    }
}
