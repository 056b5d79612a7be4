package core;

/**
 * Receives the events of a thrift processor; the processors here call none of its hooks.
 */
public class TProcessorEventHandler {
}
