/*
 * Empty subclass of ParentStub that adds no members or behavior.
 */
package stubs;

import stubparent.ParentStub;

public class StubBase extends ParentStub {
}
