/*
 * Serializable greenway record whose nested GreenwayDetail items hold picture URLs.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 绿道
 * 
 */
public class Greenway implements Serializable {

	private static final long serialVersionUID = 8738785873200888547L;

	public Integer id;
	public Integer num;
	public String name;
	public String station;
	public double curveLength;
	public double straightLength;
	public String info;
	public String food;
	public String picPath;
	public String smallPicPath;
	public String detail;
	public Integer participateId;

	public String regionCode;
	/**
	 * Coordinates are kept as raw strings, not parsed numbers.
	 */
	public String[] coordinate;
	/**
	 * Starts as an empty list, so a freshly built object can be iterated without a null check.
	 */
	public List<GreenwayDetail> greenwayDetails = new ArrayList<GreenwayDetail>();

	/**
	 * Holds two wd and jd string pairs, all as text.
	 */
	public static class GreenwayCoordinate implements Serializable {
		private static final long serialVersionUID = -9118963124084632069L;

		public String wd;
		public String jd;
		public String wd1;
		public String jd1;

	}

	public static class GreenwayDetail implements Serializable {

		private static final long serialVersionUID = -9118963124084632069L;

		public String picUrl;
		public String smallPicUrl;

	}
}
