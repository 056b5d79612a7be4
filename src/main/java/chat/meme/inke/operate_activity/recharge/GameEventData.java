package chat.meme.inke.operate_activity.recharge;

/**
 * 活动配置信息空数据，需要具体的跳转实体条件相关信息请自定
 */

public interface GameEventData {
}
