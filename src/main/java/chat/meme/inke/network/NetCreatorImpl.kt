/*
 * Registers a singleton INetCreator with the router that hands every service request to
 * RetrofitFactory, with or without a NetParamManager.
 */
package chat.meme.inke.network

import com.meme.android.common.net.INetCreator
import com.meme.android.menetwork.NetParamManager
import com.sankuai.waimai.router.annotation.RouterService
import network.RetrofitFactory

@RouterService(interfaces = [INetCreator::class], singleton = true)
class NetCreatorImpl : INetCreator {

    override fun <T : Any?> getService(type: Class<T>, url: String): T {
        return RetrofitFactory.createService(type, url)
    }

    /**
     * Same as the plain overload, but passes the parameter manager on to createServiceWithParams.
     */
    override fun <T : Any?> getService(type: Class<T>, url: String, paramManager: NetParamManager): T {
        return RetrofitFactory.createServiceWithParams(type, url, paramManager)
    }

}
