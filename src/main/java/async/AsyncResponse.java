package async;

/**
 * The result of an asynchronous thrift call.
 */
public class AsyncResponse {
}
