/*
 * Declares an empty public class with no declared fields, constructors or methods.
 */
package app.model;

public class StubA {
}
