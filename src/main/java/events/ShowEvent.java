/*
 * Empty sticky marker; StickyEventListener removes it once isReady returns true.
 */
package events;

@Deprecated
public class ShowEvent {

}
