// Stand-in for xUtils 2 HttpException: a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String msg) {
        super(msg);
    }
}
