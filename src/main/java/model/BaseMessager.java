package model;

/**
 * The request struct of the rtm gated service's history calls.
 */
public class BaseMessager {
}
