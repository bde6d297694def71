package com.mellerex.runner.mode.track;

/**
 * Subclasses add the payload. Check that code is 0 before reading it.
 */
@SuppressWarnings("all")
public class ResBase {
	/** 处理结果代码  0：处理成功，其他失败，详见错误代码说明 */
	public int code;
	/** 错误详细描述  example : "获取数据错误" */
	public String message;
	/** 处理结果数据 */
	public String retValue;
}
