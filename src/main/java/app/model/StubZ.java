/*
 * Empty final class, so it cannot be subclassed and declares no members.
 */
package app.model;

public final class StubZ {
    

}
