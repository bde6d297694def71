package unnamed;

public enum RequestCode {
	None,
	Login,
	ResetPwd,
	NewVersion,
	GetVerify,
	CheckVerify,
	UpdateProfile,
	PrivacySetting,
	LoginInfo,
	GreenwayRelease,
	SaveYoukeInfo;
	
	public static RequestCode fromValue(int p_nVal)
	{
		if(p_nVal >= 0 && p_nVal < values().length)
			return values()[p_nVal];

		return null;
	}
	
	public int getValue()
	{
		return ordinal();
	}
}
