package unnamed;

public enum ActionType {
	None,
	Backgroud,
	Cover,
	Avatar,
	Equipment,
	Newtopic,
	Camera,
	Local,
	Crop,
	Crop_System,
	Refresh,
	Invite,
	GetCom,//获取赛事
	GetMyCom,//获取我的赛事
	GetMyComHis,//获取我的历史赛事
	GetInvite,//获取邀请信息
	UpdateInvent,//更新邀请信息
	JoinCom,//参加赛事
	GetComDatail,//赛事信息
	QuitCom,//退赛
	GetAuthorityVersion,    //获取权限码版本号
	GetAuthorityCodeList,   //获取权限码
	DelRunRingEveent,     //删除评论，赞信息
	RequestAddFriend,//加好友
	GetRequestFriendsList,;//好友请求列表
	public int getValue() {
		return ordinal();
	}
	public static ActionType fromValue(int value)
	{
		if(value >= 0 && value < values().length)
			return values()[value];

		return null;
	}
	
	
}
