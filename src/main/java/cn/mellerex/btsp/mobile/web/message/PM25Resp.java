/*
 * Air-quality answer that holds aqi and quality as plain strings, which the caller parses or shows
 * as it needs.
 */
package cn.mellerex.btsp.mobile.web.message;

public class PM25Resp extends ResponseMsg {
	private String aqi;
	private String quality;

	public String getAqi() {
		return aqi;
	}

	public void setAqi(String aqi) {
		this.aqi = aqi;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}
}
