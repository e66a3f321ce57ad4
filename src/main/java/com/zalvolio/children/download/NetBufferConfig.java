package com.zalvolio.children.download;

/**
 * Whether a NetProgressSubscriber keeps a copy of its result. UN_BUFFER: no copy is kept, so the
 * listener's onCookieSucceed is not called. (Without a network RetrofitClient's HTTP cache still
 * answers a GET it has seen, see RetrofitClient.)
 */
public enum NetBufferConfig {
    UN_BUFFER
}
