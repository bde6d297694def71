// Stand-in for the YiXin SDK's YXMessage.
package im.yixin.sdk.api;

public class YXMessage {
	public Object messageData;
	public String title;
	public String description;
	public byte[] thumbData;

	public YXMessage() {
	}

	public YXMessage(Object messageData) {
		this.messageData = messageData;
	}
}
