/*
 * Request that pairs a TbTheme and a TbEquipment record with an array of files. The setter keeps
 * the caller's array reference rather than a copy, and all three fields stay null until set.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbEquipment;
import cn.mellerex.btsp.mobile.model.TbTheme;

import java.io.File;

public class RunnerEventImageReq extends RequestMsg {
	private TbTheme	 theme;
	private TbEquipment equipment;
	private File[] files;
	
	public File[] getFiles() {
		return files;
	}
	public void setFiles(File[] files) {
		this.files = files;
	}
	public TbTheme getTheme() {
		return theme;
	}
	public void setTheme(TbTheme theme) {
		this.theme = theme;
	}
	public TbEquipment getEquipment() {
		return equipment;
	}
	public void setEquipment(TbEquipment equipment) {
		this.equipment = equipment;
	}

	
}
