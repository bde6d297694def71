/*
 * Serializable reply model adding to BaseResponse a list of VersionConfig entries and one
 * DictCatalogue.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class VersionConfigResp extends BaseResponse implements Serializable {
	private static final long serialVersionUID = -7162051809784969739L;
	public List<VersionConfig> tbVersionConfigList;
	public DictCatalogue dictCatalogue;
}
