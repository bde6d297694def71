/*
 * Serializable base for responses, holding a numeric code, a message and a return value.
 */
package unnamed;

import java.io.Serializable;

/**
 * 基础响应对象
 * 
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 183432592369802L;

	public int code;
	public String message;
	public String retValue;

}
