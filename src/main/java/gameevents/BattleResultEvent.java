package gameevents;

/**
 * EventBus event: battle result.
 */
public class BattleResultEvent {
}
