/*
 * Numbers request kinds by position: fromValue(1) gives Login, and values outside 0 to 10 give
 * null.
 */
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
	
	public static RequestCode fromValue(int value)
	{
		if(value >= 0 && value < values().length)
			return values()[value];

		return null;
	}
	
	public int getValue()
	{
		return ordinal();
	}
}
