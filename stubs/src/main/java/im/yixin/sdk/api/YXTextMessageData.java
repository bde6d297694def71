// Stand-in for the YiXin SDK's YXTextMessageData.
package im.yixin.sdk.api;

public class YXTextMessageData {
	public String text;
}
