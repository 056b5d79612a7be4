package intent.result;

/**
 * Posted when the user joins a family.
 */
public class FamilyJoinEvent {
}
