/*
 * Serializable base for request objects; subclasses inherit the public token field.
 */
package unnamed;

import java.io.Serializable;

/**
 * 基础请求参数对象
 * 
 */
public class BaseRequest implements Serializable{

	private static final long serialVersionUID = 15645004459783L;
	public String token;
	
}
