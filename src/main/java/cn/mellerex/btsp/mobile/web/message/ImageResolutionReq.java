/*
 * Request with one string field; because the field itself is named getImageResolution, its
 * accessors read getGetImageResolution and setGetImageResolution.
 */
package cn.mellerex.btsp.mobile.web.message;

public class ImageResolutionReq extends RequestMsg {
	private String getImageResolution;

	public String getGetImageResolution() {
		return getImageResolution;
	}

	public void setGetImageResolution(String getImageResolution) {
		this.getImageResolution = getImageResolution;
	}
	
	
}
