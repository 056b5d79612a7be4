/*
 * Registered with the router as a singleton IBusinessService, it forwards the system config lookup
 * to SettingsHandler.
 */
package app.router;

import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.responsep.SystemConfig;

import com.fenvonor.meme.common.service.IBusinessService;
import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = IBusinessService.class, singleton = true)
public class BusinessService implements IBusinessService {
    @Override
    public SystemConfig getSystemConfig() {
        return SettingsHandler.getSystemConfig();
    }
}
