/*
 * Declares a public class whose body holds no members at all.
 */
package app.model;

public class StubS {
    

}
