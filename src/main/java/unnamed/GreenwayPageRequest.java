/*
 * Paged greenway request adding region, tkValue and two paging integers to the token.
 */
package unnamed;

public class GreenwayPageRequest extends BaseRequest {
	public String regionCode;
	public String tkValue;
	public int pageCurrent;
	public int pageNum;


}
