// Stand-in for the YiXin SDK's (obfuscated) handler of messages from the YiXin app.
package im.yixin.sdk.api;

public interface d {
}
