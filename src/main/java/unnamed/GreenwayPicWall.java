/*
 * One picture entry, holding its two URLs, a Greenway, and a nested UserInfo with id, nickname and
 * headPic.
 */
package unnamed;

import java.io.Serializable;

/**
 * 绿道图片
 */
public class GreenwayPicWall implements Serializable {
	private static final long serialVersionUID = -4017421916144524316L;
	public String picUrl;
	public String smallPicUrl;
	public Greenway greenway;
	public UserInfo tbUser;

	public static class UserInfo implements Serializable {
		private static final long serialVersionUID = -7414015268134634104L;

		public Integer id;
		public String nickname;
		public String headPic;
	}
}
