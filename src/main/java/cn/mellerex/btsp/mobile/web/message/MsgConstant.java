/*
 * Shared status codes and one string key for the message classes. Success is 1 and every failure
 * code is negative: -1 to -9 run consecutively, with -99 set apart.
 */
package cn.mellerex.btsp.mobile.web.message;

public class MsgConstant {
	/**
	 * These are compile-time constants, so Java inlines them into the classes that use them;
	 * changing a value needs those classes recompiled.
	 */
	public static final int            SUCCESS                                  = 1;
	public static final int            UNKNOW_ERROR                             = -99;
	public static final int            ERROR                                    = -1;
	/**
	 * Each failure code must stay distinct, since callers can tell the outcomes apart only by
	 * comparing these ints.
	 */
	public static final int            PARAM_ERROR                              = -2;
	public static final int            INVALID_DATA_ERROR                       = -3;
	public static final int            NO_LOGIN                                 = -4;
	public static final int            IO_ERROR                                 = -5;
	public static final int            ORG_INFO_NOTFOUND                        = -6;
	public static final int            POST_INFO_NOTFOUND                       = -7;
	public static final int            USER_INFO_NOTFOUND                       = -8;
	public static final int            BIND_MOBILE_EXIST                        = -9;

	/**
	 * It is also a compile-time constant, so its value is copied into every class that references
	 * it.
	 */
	public static final String         MULTIPART_REQUEST_JSON_KEY               = "data";

}
