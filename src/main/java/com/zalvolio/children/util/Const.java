/*
 * Shared constants: integer flags for success/failure and for login state, a maximum voice
 * recording length, and three base server URLs that share one host and differ only by port.
 * SUCCESS_FLAG and LOGIN_STATE are both 1, and FAIL_FLAG and LOGOUT_STATE are both 0, so each
 * value only has meaning within its own pair.
 */
package com.zalvolio.children.util;

public class Const {

    /**
     * 定义成功标志常量
     */
  public static final int SUCCESS_FLAG = 1;
    /**
     * 定义失败标志常量
     */
  public static final int FAIL_FLAG=0;

    /**
     * 定义未登录状态常量
     */

    public static final int LOGOUT_STATE = 0;
    /**
     * 定义已经登录状态常量
     */
    public static final int LOGIN_STATE = 1;

    /**
     * 定义语音最大长度
     */
    public static final int MAX_RECORD_TIME_LENGTH = 60;


    /**
     * 定义获取语音地址的url
     */
   public static final String VOICE_INFO_URL = "https://service.company.example/";

    /**
     * 用户组及服务二维码url 端口18080
     */
   public static final   String USER_GROUP_URL = "https://service.company.example:18080/";


    /**
     * 获取验证二维码的url
     */
   public static final   String VERIFY_CODE_URL = "https://service.company.example:18081/";
}
