/*
 * Asks for air-quality data for the one city named by cityName.
 */
package cn.mellerex.btsp.mobile.web.message;

public class PM25Req extends RequestMsg {
	private String cityName;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
