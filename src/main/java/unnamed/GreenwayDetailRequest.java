/*
 * Request for one greenway by id, adding region and tkValue to the inherited token.
 */
package unnamed;

/**
 * 绿道详情请求参数
 */
public class GreenwayDetailRequest extends BaseRequest {
	public int greenwayId;// 绿道ID
	public String regionCode;
	public String tkValue;

}
