/*
 * Has the same public fields as AddCompeteResult, including a single tbInventCompete rather than a
 * list.
 */
package com.mellerex.runner.mode.compete;

import java.util.List;

public class QueryCompeteResult {
	
	public String message;

	public String retValue;
	
	public int code;
	
	public long thrdId;
	
	public List<UserRunLog> userRunLogs;
	
	public CompeteEntity compete;
	
	public List<CompeteEntity> competeList;
	
	public InventCompete tbInventCompete;

}
