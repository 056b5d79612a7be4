package protocol;

/**
 * A thrift wire protocol; the structs' read and write take one. No protocol is implemented here.
 */
public abstract class TProtocol {
}
