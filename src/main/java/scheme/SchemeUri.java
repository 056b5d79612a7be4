package scheme;

import android.text.TextUtils;

public enum SchemeUri {

    // 观看直播
    SCHEMA_WATCH_LIVE("meme://live/"),

    /**
     * 空操作
     */
    SCHEMA_NO_OP("meme://empty"),

    /**
     * 打开主页
     */
    SCHEMA_OPEN_HOME("meme://open/home"),

    /**
     * 打开网页，并在Local WebView中加载
     */
    SCHEMA_NAVIGATE_URL("meme://open/url/"),

    /**
     * 打开网页，并在独立的浏览器中加载
     */
    SCHEMA_EXTERNAL_URL("meme://open/url_out/"),

    /**
     * 打开个人主页
     */
    SCHEMA_PROFILE("meme://open/profile/"),

    /**
     * 打开知识问答
     */
    SCHEMA_ANSWER("meme://open/answer/"),

    /**
     * 进入钱包标签界面
     */
    SCHEMA_PURCHASE("meme://account"),

    /**
     * This string starts with SCHEMA_NAVIGATE_URL's string, so a domain link satisfies matchesUri
     * for both constants. Which one wins depends on the order callers test them.
     */
    SCHEMA_DOMAIN("meme://open/url/domain"),

    /**
     * Likewise overlaps SCHEMA_EXTERNAL_URL, whose string is a prefix of this one.
     */
    SCHEMA_DOMAIN_OUT("meme://open/url_out/domain"),

    /**
     * 首冲
     */
    SCHEMA_FIRST_CHARGE("meme://open/firstCharge"),

    /**
     * 热门列表
     */
    SCHEMA_HOT_RANK("meme://open/hotrank/"),

    /**
     * 打开H5小游戏弹框
     */
    SCHEMA_POPUP_URL("meme://popup/url/"),

    /**
     * 底部弹窗
     */
    SCHEMA_BOTTOM_POPUP_URL("meme://bottom_popup/url/"),

    /**
     * 底部弹窗没标题的
     */
    SCHEMA_BOTTOM_POPUP_NO_TITLE_URL("meme://bottom_popup/no_title/url/"),

    /**
     * 打开动态详情
     */
    SCHEMA_MOMENT_DETAIL_URL("meme://open/moment/"),

    /**
     * 打开七天
     */
    SCHEMA_SEVEN_DAY("meme://open/sevenDay"),

    /**
     * 打开我的动态
     */
    SCHEMA_MOMENTS_LIST("meme://open/personalMoments/"),

    /**
     * 守护详情/开通
     */
    SCHEMA_OPEN_GUARD("meme://open/guard/"),

    /**
     * SVIP界面
     */
    SCHEMA_OPEN_SVIP("meme://open/SVIP"),

    /**
     * 私信列表
     */
    SCHEMA_OPEN_MESSAGE_LIST("meme://open/message_list"),


    SCHEMA_OPEN_IM("meme://open/im"),

    /**
     * 打开爵位详情(SVIP 详情)
     */
    SCHEMA_OPEN_NOBLE_DETAIL("meme://open/noble/detail"),

    /**
     * 推送1v1
     */
    SCHEMA_OPEN_P2P("meme://open/push_1v1"),

    /**
     * 购买VIP
     */
    SCHEMA_BUY_VIP("meme://open/buyVIP"),

    /**
     * 购买SVIP
     */
    SCHEMA_BUY_SVIP("meme://open/buySVIP"),

    /**
     * 新手七天礼包引导页面
     */
    SCHEMA_NEW_GIFT_BAG_GUIDE("meme://open/guideSevenDay"),

    /**
     * 游戏
     */
    SCHEMA_GAME("meme://open/gameurl/"),

    /**
     * 游戏商城
     */
    SCHEMA_GAME_MALL_LIST("meme://open/gamemall_list"),

    /**
     * 进入游戏
     */
    SCHEMA_GAME_TAB("meme://open/gamelist/"),

    /**
     * 根据直播状态跳转直播间/个人主页
     */
    SCHEMA_WATCH_LIVE_OR_PROFILE("meme://open/LiveOrProfile/"),

    /**
     * 升级七天礼包
     */
    SCHEMA_UPGRADE_GIFT_BAG("meme://open/upgradeGiftBag/"),

    /**
     * 打开小窗
     */
    SCHEMA_OPEN_TOP_LIVE("meme://toplive/"),

    /**
     * 绑定手机
     */
    SCHEMA_BINDING_PHONE("meme://open/bindingPhone"),

    /**
     * 游戏
     */
    SCHEMA_COCOS_GAME("meme://open/cocos_game/"),

    /**
     * 独立直播页
     */
    SCHEMA_START_LIVE("meme://open/startlive/"),

    /**
     * 独立直播页
     */
    SCHEMA_START_LIVE_BY_TYPE("meme://open/startlive_by_type/"),

    /**
     * 语音 -- 聊天室列表
     */
    SCHEMA_PARTY_LIST_TAB("meme://open/partylist/"),

    SCHEMA_COCOS_GAME_2("meme://open/full_bet_game/"),

    /**
     *  打开自研游戏
     */
    SCHEMA_OUR_GAME("meme://open/our_game"),

    /**
     * 打开社区
     */
    SCHEMA_OPEN_COMMUNITY("meme://open/community"),

    /**
     * 老用户回归
     */
    SCHEMA_OPEN_USER_CALL("meme://open/recall"),
    /**
     * 打开H5游戏列表
     */
    SCHEMA_OPEN_MORE_GAME("meme://open/more_game"),
    /**
     * 打开充值界面
     */
    SCHEMA_OPEN_RECHARGE_DIALOG("meme://openRechargeDialog"),

    /**
     * 将任务挂到最前
     */
    SCHEMA_MOVE_TASK_TO_FRONT("meme://moveTaskToFront"),

    /**
     * liveRoom前缀
     */
    SCHEMA_LIVE_ROOM_PREFIX("meme://liveRoom"),

    /**
     * 直播间 用户任务
     */
    SCHEMA_LIVE_ROOM_USER_TASK("meme://liveRoom/open/userTask"),

    /**
     * 直播间 关注主播
     */
    SCHEMA_LIVE_ROOM_FOLLOW_CASTER("meme://liveRoom/followAnchor"),

    /**
     * 直播间 打开分享
     */
    SCHEMA_LIVE_ROOM_SHARE("meme://liveRoom/share"),

    /**
     * 直播间 打招呼
     */
    SCHEMA_LIVE_ROOM_SAY_HI("meme://liveRoom/sayHi"),

    /**
     * 直播间 主播任务
     */
    SCHEMA_LIVE_ROOM_CAST_TASK("meme://liveRoom/showAnchorTask"),

    /**
     * 直播间 下注
     */
    SCHEMA_LIVE_ROOM_BET("meme://liveRoom/bet"),
    /**
     * 直播间 礼物面板
     */
    SCHEMA_LIVE_ROOM_GIFT_PANEL("meme://liveRoom/showGiftPicker"),
    /**
     * 直播间 关注用户
     */
    SCHEMA_LIVE_ROOM_FOLLOW_USER("meme://liveRoom/followUser"),
    /**
     * 直播间 显示评论引导
     */
    SCHEMA_LIVE_ROOM_COMMENT_GUIDE("meme://liveRoom/commentGuide"),
    /**
     * 直播间 显示关注引导
     */
    SCHEMA_LIVE_ROOM_FOLLOW_GUIDE("meme://liveRoom/followGuide"),
    /**
     * 直播间 显示金榜
     */
    SCHEMA_LIVE_ROOM_GOLD_PATRON("meme://liveRoom/goldPatron"),
    /**
     * 直播间 连接心动直播是否弹窗
     */
    SCHEMA_LIVE_ROOM_HEART_BEAT_NO_DIALOG("meme://liveRoom/connectHeartLiveNoDialog"),
    /**
     * The three connectHeartLive constants share a stem, but none is a prefix of another, so
     * matchesUri tells them apart whatever the test order.
     */
    SCHEMA_LIVE_ROOM_HEART_BEAT_WITH_DIALOG("meme://liveRoom/connectHeartLiveWithDialog"),

    /**
     * 心动直播重新匹配
     */
    SCHEMA_LIVE_ROOM_HEART_BEAT_RE_MATCH("meme://liveRoom/connectHeartLiveRematch"),

    /**
     * The live room handles this one by posting OpenMoreGameEvent; it does not share a prefix with
     * SCHEMA_OPEN_MORE_GAME.
     */
    SCHEMA_LIVE_ROOM_MORE_GAME("meme://liveRoom/moreGame"),
    /**
     * 活动盲盒跳转
     */
    SCHEMA_BLIND_BOX("meme://open/activity"),

    /**
     * 引导直播间戳一戳
     */
    @Deprecated
    SCHEMA_LIVE_ROOM_POKE("meme://liveRoom/poke"),

    /**
     * 打开直播背包界面
     */
    SCHEMA_OPEN_LIVE_BAG_GAME("meme://liveRoom/bagGift"),
    /**
     * 切换分辨率
     */
    SCHEMA_LIVE_ROOM_RESOLUTION_DOWN("meme://liveRoom/resolutionDown"),

    /**
     * 打开装扮中心
     */
    SCHEMA_DRESSUP("meme://open/dressup"),

    /**
     * 消息中的游戏
     */
    SCHEMA_OPEN_MSG_GAME("meme://liveRoom/msgGame"),

    SCHEMA_OPEN_ACTIVITY_CLASS("meme://openActivityClass"),

    SCHEMA_OPEN_FRAGMENT_CLASS("meme://openFragmentClass"),
    ;

    /**
     * The prefix each constant is compared against. It is set once in the constructor and not
     * reassigned in this enum.
     */
    private String uri;

    SchemeUri(String scheme) {
        uri = scheme;
    }

    public boolean matchesUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith(this.uri);
    }

    public int length() {
        return uri.length();
    }

    /**
     * Used to build new links from a constant, as the live-room processor does when routing to
     * SCHEMA_OUR_GAME.
     */
    public String getUri() {
        return uri;
    }

    public static boolean isMemeUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("meme://") || url.startsWith("chika://"));
    }
}
