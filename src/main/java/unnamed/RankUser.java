/*
 * Serializable ranking row holding a user's id, nickname, head picture text and a boxed run
 * length.
 */
package unnamed;

import java.io.Serializable;

public class RankUser implements Serializable {

	private static final long serialVersionUID = 13659879753013L;

	public Integer id;
	public String nickname;
	public String headPic;
	public Double runLength;
}
