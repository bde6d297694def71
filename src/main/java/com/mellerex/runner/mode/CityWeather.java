/*
 * Serializable holder for a city's id, name, time, temperature and weather, each kept as text.
 */
package com.mellerex.runner.mode;

import java.io.Serializable;

public class CityWeather implements Serializable {

	private static final long serialVersionUID = -1494929212283668180L;

	public String cityid;

	public String city;

	public String time;

	public String temp;

	public String weather;

}
