// Stand-in for the YiXin SDK's YXWebPageMessageData.
package im.yixin.sdk.api;

public class YXWebPageMessageData {
	public String webPageUrl;
}
