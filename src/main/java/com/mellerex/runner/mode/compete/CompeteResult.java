/*
 * Serializable compete response extending ResBase; unlike AddCompeteResult it holds
 * tbInventCompete as a list and declares no code or thrdId of its own.
 */
package com.mellerex.runner.mode.compete;

import com.mellerex.runner.mode.track.ResBase;

import java.io.Serializable;
import java.util.List;

public class CompeteResult extends ResBase implements Serializable {

	private static final long serialVersionUID = -7162051809784969739L;

	public String message;

	public String retValue;

	public List<UserRunLog> userRunLogs;

	public CompeteEntity compete;

	public List<CompeteEntity> competeList;

	public List<InventCompete> tbInventCompete;

}
