package com.obterex.sdk;

/**
 * Options of an ObteRex device id request.
 */
public class ObteRexIDOption {
}
