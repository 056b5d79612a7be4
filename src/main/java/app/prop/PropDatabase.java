package app.prop;

/**
 * Names the database that holds PropTable, for FlowManager.getDatabase. Declares no fields or
 * methods.
 */
public class PropDatabase {
}
