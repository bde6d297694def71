/*
 * Base response plus a greenway list, which stays null unless it is set.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 绿道列表响应对象
 * 
 */
public class GreenwayListResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 3728816661006413961L;
	public List<Greenway> greenwayList;
}
