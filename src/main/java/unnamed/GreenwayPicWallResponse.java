/*
 * Base response plus a picture list that starts empty, whereas GreenwayListResponse's list starts
 * null.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 绿道图片列表响应对象
 * 
 */
public class GreenwayPicWallResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 3728816661006413961L;

	public List<GreenwayPicWall> greenwayDetailPicWallList = new ArrayList<GreenwayPicWall>();
}
