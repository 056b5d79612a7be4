package model;

/**
 * The request struct of the new p2p history call.
 */
public class P2PHistoryRequest {
}
