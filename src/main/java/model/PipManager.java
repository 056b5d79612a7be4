package model;

/**
 * The request struct of the new history call.
 */
public class PipManager {
}
