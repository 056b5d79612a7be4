/*
 * Empty public class with no declared state or behavior of its own.
 */
package app.model;

public class StubL {
    

}
