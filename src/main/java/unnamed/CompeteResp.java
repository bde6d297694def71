/*
 * Serializable reply model that adds to BaseResponse the compete list, invitation list, ranked
 * users, a single compete and two text fields.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class CompeteResp extends BaseResponse implements Serializable {
	private static final long serialVersionUID = -7162051809784969739L;
	public List<Compete> competeList;
	public List<InventCompete> tbInventCompete;
	public List<RankUser> userRunLogs;
	public Compete compete;
	public String retValue;
	public String message;
}
