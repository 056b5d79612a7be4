package model;

/**
 * EventBus event: recharge banner click.
 */
public class RechargeBannerClickEvent {
}
