/*
 * Serializable weather record whose city, time, temp, weather and cityid fields are all held as
 * strings.
 */
package unnamed;

import java.io.Serializable;

public class WeatherInfo implements Serializable {
	private static final long serialVersionUID = -1494929212283668180L;
	public String city;
	public String time;
	public String temp;
	public String weather;
	public String cityid;
}
