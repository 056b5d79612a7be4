package stubparent;

/**
 * Base of the stub classes.
 */
public class ParentStub {
}
