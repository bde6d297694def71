/*
 * Public-field holder for an add-compete result: message, retValue, code and thrdId, alongside run
 * logs, compete entries and one InventCompete.
 */
package com.mellerex.runner.mode.compete;

import java.util.List;

public class AddCompeteResult {
	
	public String message;

	public String retValue;
	
	public int code;
	
	public long thrdId;
	
	public List<UserRunLog> userRunLogs;
	
	public CompeteEntity compete;
	
	public List<CompeteEntity> competeList;
	
	public InventCompete tbInventCompete;
	
}
