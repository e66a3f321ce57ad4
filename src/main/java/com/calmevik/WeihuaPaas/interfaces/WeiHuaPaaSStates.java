package com.calmevik.WeihuaPaas.interfaces;

/**
 * Result codes from the facade and values passed to the failure callbacks.
 */
public enum WeiHuaPaaSStates {
    /**
     * 成功
     */
    WH_SUCCESS,
    /**
     * 无效字段
     */
    ERR_WH_INVALIDARG,

    /**
     * 未初始化
     */
    ERR_WH_NOTINIT,

    /**
     * 未登录
     */
    ERR_WH_NOTLOGIN,
    /**
     * 登陆时Token值无效
     */
    LFSTATE_INVALID_TOKEN,
    /**
     * 未知错误
     */
    UnKnowError,
    /**
     * 对方不在线
     */
    DFSTATE_CALLEE_OFF_LINE,
    /**
     * 对方无法接通
     */
    DFSTATE_CALLEE_CANNOT_CONNECT,

    /**已经在通话中**/
    ERR_WH_ALREADY_INCALLING,
    /**
     * 对方忙线
     */
    DFSTATE_CALLEE_BUSY,
    /**
     * 对方拒绝
     */
    HUPSTATE_CALLEE_REFUSED,
    /**
     * 对方无应答
     */
    DFSTATE_CALLEE_NO_RESPONSE,
    /**
     * 其它原因 媒体服务器错误
     */
    DFSTATE_FAILED_MEDIA_ERR,
    /**
     * 其它原因 非媒体服务器错误
     */
    DFSTATE_FAILED_WITH_OTHER_ERR,
    /**
     * 媒体协商失败
     */
    DFSTATE_NOT_ACCEPTABLE,
    /**
     * Its ordinal equals the number of states above it, so new states go before it.
     */
    StatusCount,
}
