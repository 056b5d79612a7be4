/*
 * Keep-annotated response bean that adds home live-page switches and two integer settings to
 * whatever JavaBaseResponse already carries; its fields are public and read directly.
 */
package chat.meme.inke.home.main.live;

import androidx.annotation.Keep;

import chat.meme.inke.responsep.JavaBaseResponse;

@Keep
public class LiveConfigBean extends JavaBaseResponse {


    public boolean getScoreRedBag;
    public boolean userBenefitBanner;

    /**
     * 首页动态封面开关（true 开启字段；false 关闭该字段）、
     */
    public boolean dynamicCover;

    //首页新主播广告配置：最大等级，延迟配置
    public int newPerformerLevel;
    public int newPerformerRecInterval;
    public boolean chatTranslation;
    public boolean chatInputTranslation;
}
