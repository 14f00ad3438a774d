// Stand-in for xUtils 2 ResponseInfo: the result of a request (String body, or the downloaded File).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
