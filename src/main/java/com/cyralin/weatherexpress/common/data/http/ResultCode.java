/*
 * Contract for inspecting a request result (success, error-code checks, loading and empty states),
 * plus three shared negative status codes.
 */
package com.cyralin.weatherexpress.common.data.http;

/**
 * 网络请求结果状态码
 */
public interface ResultCode {

	/**
	 * 是否成功
	 */
	boolean isSuccess();

	/**
	 * 判断错误码
	 * @param errorCode 错误码
	 */
	boolean isError(int errorCode);

	/**
	 * 判断错误码，并附带错误信息
	 * @param errorCode 错误码
	 * @param errorMessage 错误信息
	 */
	boolean isErrorWithMessage(int errorCode, String errorMessage);

	/**
	 * 判断结果是否匹配
	 * @param errorCode 结果
	 */
	boolean matches(Object errorCode);

	/**
	 * 判断字符串不为空
	 * @param json 字符串
	 */
	boolean isNotEmpty(String json);

	/**
	 * 正在加载数据
	 */
	boolean isLoading();

	/**
	 * 数据为空
	 */
	boolean isEmpty();

	/**
	 * 没有数据
	 */
	public static final int CODE_NO_DATA = -1;

	/**
	 * 请求异常
	 */
	public static final int CODE_EXCEPTION = -2;

	/**
	 * The three shared codes are -1, -2 and -3, so callers can tell them apart by plain equality.
	 */
	public static final int CODE_FAILED = -3;
}
