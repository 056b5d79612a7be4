/*
 * Empty public class; only the implicit no-argument constructor exists.
 */
package app.model;

public class StubF {
    

}
