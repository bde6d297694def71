/*
 * Plain holder for a reply's code, texts, timestamp and compete data; unlike CompeteResp it is not
 * Serializable.
 */
package unnamed;

import java.util.List;

public class CompeteDetail {

	public int code;
	public String retValue;
	public String message;
	public long timestamp;
	public List<Compete> competeList;
	public InventCompete inventCompete;
	public List<RankUser> userRunLogs;
	public Compete compete;

}
