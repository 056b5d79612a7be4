/*
 * Registered with the router under IBuildConfig and key "123", it reports a non-debug build with a
 * fixed version code.
 */
package app.router;

import com.fenvonor.meme.common.config.IBuildConfig;
import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = IBuildConfig.class, key = "123")
public class BuildConfigService implements IBuildConfig {

  @Override
  public boolean isDebug() {
    return false;
  }

  @Override
  public int getVersionCode() {
    return 2036;
  }
}
