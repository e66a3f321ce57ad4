package com.zalvolio.children.download;

/**
 * Result callbacks of a NetProgressSubscriber, on the main thread. Failures are handled by the
 * subscriber itself (a toast), so only success is reported here.
 */
public interface SimpleNetResponseListener<T> {

    /**
     * The server's answer; state is the tag the subscriber was created with.
     */
    void onSucceed(T result, String state);

    /**
     * A kept copy of an earlier answer (the "cookie") stands in for the server's; cookieflag is the
     * tag. Only subscribers that keep copies call it.
     */
    void onCookieSucceed(String cookie, String cookieflag);
}
