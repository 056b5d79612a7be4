/*
 * Checked exception base for the downloader; each constructor hands its message or cause unchanged
 * to Exception, or takes neither.
 */
package com.fenvonor.meme.common.utils.downloader.exception;

/**
 * Base of the downloader's checked exceptions.
 */
public class BaseException extends Exception {
    private static final long serialVersionUID = 1L;

    public BaseException() {
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
