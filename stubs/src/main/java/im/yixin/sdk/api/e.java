// Stand-in for the YiXin SDK's (obfuscated) send-message request holder.
package im.yixin.sdk.api;

public class e {
	public static class a extends im.yixin.sdk.api.a {
		public YXMessage d;
		public int e;

		@Override
		public int a() {
			return 1;
		}

		@Override
		public boolean b() {
			return d != null && d.messageData != null;
		}
	}
}
