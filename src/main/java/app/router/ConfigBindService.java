/*
 * Registered with the router as a singleton IConfigBind, it passes the given IP to the Kibana log
 * agent.
 */
package app.router;

import chat.meme.inke.responsep.IConfigBind;

import com.sankuai.waimai.router.annotation.RouterService;

import chat.meme.inke.utils.logagent.KibanaLogAgent;

@RouterService(interfaces = IConfigBind.class, singleton = true)
public class ConfigBindService implements IConfigBind {
    @Override
    public void setIp(String ip) {
        KibanaLogAgent.getInstance().setClientIp(ip);
    }
}
