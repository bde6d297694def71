/*
 * Paged picture request with the same fields as GreenwayPageRequest, declared separately.
 */
package unnamed;

/**
 * 绿道图片列表请求
 * 
 */
public class GreenwayPicPageRequest extends BaseRequest {
	public String tkValue;
	public String regionCode;
	public int pageCurrent;
	public int pageNum;

}
