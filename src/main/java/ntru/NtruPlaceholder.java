/*
 * An empty class with no fields, methods or behaviour.
 */
package ntru;

public class NtruPlaceholder {

}
