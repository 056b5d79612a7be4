package incomeevents;

/**
 * Posted when the performer's income changed; the cast screen then reloads the user info, whose
 * accumulated beans it shows.
 */
public class PerformerIncomeEvent {
}
