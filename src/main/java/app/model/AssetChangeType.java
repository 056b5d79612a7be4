/*
 * Enumerates four kinds of asset change; TimedAssetChange records one with timing.
 */
package app.model;

public enum AssetChangeType {
    blance_changed,
    ticket_changed,
    vcurrency_changed,
    diamond_changed
}
