/*
 * Three constants, SUSPEND, DROP_OLDEST and DROP_LATEST, with no behaviour attached.
 */
package backpressure;

public enum BackpressureStrategy {
  SUSPEND, DROP_OLDEST, DROP_LATEST;
}
