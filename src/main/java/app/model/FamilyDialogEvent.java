package app.model;

/**
 * Asks the family dialog to open.
 */
public class FamilyDialogEvent {
}
