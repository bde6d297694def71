/*
 * Value holder that pairs a third-party type code with that party's user key. It is serializable
 * and compares by both fields, so instances with equal values match in equals and in hash-based
 * collections.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;

/**
 * 第三方用户key
 */
public class TbUserKey implements Serializable{
	private Integer otherType;      // 第三方code
	private String otherUserKey;    // 第三方用户key
	
	public Integer getOtherType() {
		return otherType;
	}
	
	public void setOtherType(Integer otherType) {
		this.otherType = otherType;
	}
	
	public String getOtherUserKey() {
		return otherUserKey;
	}
	
	public void setOtherUserKey(String otherUserKey) {
		this.otherUserKey = otherUserKey;
	}
	
	@Override
	public boolean equals(Object that) {
		if (this == that)
            return true;
		if (that == null)
            return false;
		if (!(that instanceof TbUserKey))
            return false;
		TbUserKey c = (TbUserKey) that;
		// The != test only passes when both values are the same reference or both are null.
		// Otherwise both must be non-null and equal, so one null and one set value never match.
		if (this.getOtherType() != c.getOtherType()
                && (this.getOtherType() == null || c.getOtherType() == null || !this
                        .getOtherType().equals(c.getOtherType())))
            return false;
		if (this.getOtherUserKey() != c.getOtherUserKey()
                && (this.getOtherUserKey() == null || c.getOtherUserKey() == null || !this
                        .getOtherUserKey().equals(c.getOtherUserKey())))
            return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		int result = 17;
		// A null field counts as 0. For example, type 1 with a null key gives 31*17+1 = 528, then
		// 31*528+0 = 16368.
		result = 31 * result + (getOtherType() == null ? 0 : getOtherType().hashCode());
		result = 31 * result + (getOtherUserKey() == null ? 0 : getOtherUserKey().hashCode());
		return result;
	}
}
