/*
 * Non-serializable holder with the same fields as CompeteDetail, only declared in a different
 * order.
 */
package unnamed;

import java.util.List;

public class CompeteSnapshot {

	public int code;
	public String message;
	public String retValue;
	public InventCompete inventCompete;
	public List<Compete> competeList;
	public List<RankUser> userRunLogs;
	public Compete compete;
	public long timestamp;
}
