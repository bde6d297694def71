/*
 * Base response carrying a single Greenway, which is null unless set.
 */
package unnamed;

import java.io.Serializable;

/**
 * 绿道响应对象
 * 
 */
public class GreenwayResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 3728816661006413961L;
	public Greenway greenway;

}
