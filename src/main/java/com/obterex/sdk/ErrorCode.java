package com.obterex.sdk;

/**
 * These are the failure reasons passed to ObteRexID$ObteRexIDHandler.onFailure.
 */
public enum ErrorCode {
    UnknownError,
    SigError,
    ParseError,
    NetworkError;
}
