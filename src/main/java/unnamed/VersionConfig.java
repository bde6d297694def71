/*
 * Serializable model of one version entry with string code and name, a numeric vnum, status,
 * remark and id.
 */
package unnamed;

import java.io.Serializable;

/**
 * <p>
 * <b>功能说明</b>：后台服务器对版本设定的一些配置
 * </p>
 */
public class VersionConfig implements Serializable {
	private static final long serialVersionUID = -1162051887784969725L;
	public String vcode;
	public String vname;
	public Integer vnum;
	public Integer status;
	public String remark;
	public Integer id;
}
