/*
 * Serializable user profile with login name and pwd, nickname, head picture, body measures, sex,
 * flags, contact and device details. UserReq, UpdatePassReq, UserResp and UserHeadResp carry one,
 * and the friend, friend-request and search responses carry lists of them. BMIFragment reads its
 * height and weight to place its sliders.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;

public class TbUser implements Serializable {
	private Integer id;
	private String name;
	private String pwd;
	private String nickname;
	private String headPic;
	/**
	 * weight and height are Double, but BMIFragment truncates them with intValue(), so 170.9
	 * becomes 170; when either is null it falls back to 60 kg or 170 cm.
	 */
	private Double weight;
	private Double height;
	/**
	 * sex and isForbidRelease are Short codes; this class stores any value, including null, and
	 * checks none of them.
	 */
	private Short sex;
	private Short isForbidRelease;
	/**
	 * isFriend is a Boolean wrapper, so null is a third state beside true and false, and unboxing
	 * it while null throws NullPointerException.
	 */
	private Boolean isFriend;
	private Double movementDistance;
	private String remark;
	private String email;
	/**
	 * Spelled imsiCode here as in TbNewLoginInfo, while TbVisitor uses ismiCode.
	 */
	private String imsiCode;
	private String phoneBand;
	private String phoneType;
	private String osType;
	private String version;

	/**
	 * Leaves every field null, so reflection-based mappers can build the object first and fill it
	 * through the setters.
	 */
	public TbUser() {
	}

	/**
	 * Sets only id, name, pwd and nickname; the other fourteen fields stay null.
	 */
	public TbUser(Integer id, String name, String pwd, String nickname) {
		this.id = id;
		this.name = name;
		this.pwd = pwd;
		this.nickname = nickname;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public Double getHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public Short getSex() {
		return sex;
	}

	public void setSex(Short sex) {
		this.sex = sex;
	}

	public Short getIsForbidRelease() {
		return isForbidRelease;
	}

	public void setIsForbidRelease(Short isForbidRelease) {
		this.isForbidRelease = isForbidRelease;
	}

	public Boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(Boolean isFriend) {
		this.isFriend = isFriend;
	}

	public Double getMovementDistance() {
		return movementDistance;
	}

	public void setMovementDistance(Double movementDistance) {
		this.movementDistance = movementDistance;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImsiCode() {
		return imsiCode;
	}

	public void setImsiCode(String imsiCode) {
		this.imsiCode = imsiCode;
	}

	public String getPhoneBand() {
		return phoneBand;
	}

	public void setPhoneBand(String phoneBand) {
		this.phoneBand = phoneBand;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
