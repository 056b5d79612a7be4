/*
 * Registered with the router without the singleton flag, it answers the network layer's questions
 * about degrade mode, the system config and guest mode. Each answer is read live from ConfigMgr,
 * SettingsHandler and TouristManager.
 */
package app.router;

import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.system.ConfigMgr;

import com.fenvonor.meme.common.service.INetHandler;
import com.sankuai.waimai.router.annotation.RouterService;

import app.tourist.TouristManager;

@RouterService(interfaces = INetHandler.class)
public class NetHandlerService implements INetHandler {
    @Override
    public long getDegradeMode() {
        return ConfigMgr.getInstance().getServiceDegrade();
    }

    @Override
    public SystemConfig getSystemConfig() {
        return SettingsHandler.getSystemConfig();
    }

    @Override
    public boolean isTourist() {
        return TouristManager.getInstance().isGuestMode();
    }
}
