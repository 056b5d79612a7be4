/*
 * Exception that carries an optional HTTP status code along with a message or a cause.
 */
package com.fenvonor.meme.common.utils.downloader.exception;

/**
 * @ClassDescription Http 请求异常
 */
public class HttpException extends BaseException {
    /**
     * Stays 0 unless one of the constructors that take a status code sets it.
     */
    private int statusCode;

    public HttpException() {
    }

    public HttpException(String err) {
        super(err);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int statusCode) {
        this.statusCode = statusCode;
    }

    public HttpException(int statusCode, String err) {
        super(err);
        this.statusCode = statusCode;
    }

    private static final long serialVersionUID = 1L;

    public int getStatusCode() {
        return statusCode;
    }
}
