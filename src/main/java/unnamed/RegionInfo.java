/*
 * Serializable region record; RegionResponse.findRegionCode matches on regionName and returns
 * regionCode. Most fields, including codes and lengths, are held as strings.
 */
package unnamed;

import java.io.Serializable;

public class RegionInfo implements Serializable {
	
	private static final long serialVersionUID = 1092853233844L;
	public Integer id;
	public String regionName;
	public String areaCode;
	public String parentTreeCode;
	public String postCode;
	public String phoneLength;
	public String shortName;
	public String treeCode;
	public String quHao;
	public Integer hotFlag;
	public Integer hotSeq;
	public Integer orderSeq;
	public String regionEnlishName;
	public Integer rstatus;
	public String regionCode;

}
