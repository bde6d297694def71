/*
 * Serializable dictionary entry with an id, numeric code and type, a name, a remark, and status
 * and creation time kept as strings.
 */
package unnamed;

import java.io.Serializable;

public class DictCatalogue implements Serializable {
	private static final long serialVersionUID = -7162052309784969708L;
	public String status;
	public Integer id;
	public Integer dictCode;
	public String dictName;
	public Integer dictType;
	public String remark;
	public String createTime;
}
