/*
 * Builds a signature from the protocol data (skipped when null), a fixed number, the package name
 * and a fixed string, with part of that text passed through Md5Util2. isBlank treats null or
 * whitespace-only text as blank.
 */
package im.yixin.sdk.channel;

import unnamed.Md5Util2;

public class ChannelSignature {
    public static final byte[] sign(String protocolData, String contextPackageName) {
        StringBuffer buffer = new StringBuffer();
        if (protocolData != null) {
            buffer.append(protocolData);
        }
        buffer.append(10000L);
        buffer.append(contextPackageName);
        buffer.append("wDERqmMcFVCpTr");
        return Md5Util2.md5Hex(buffer.toString().substring(1, 9).getBytes()).getBytes();
    }

    public static final boolean isBlank(String str) {
        return (str == null) || (str.trim().length() < 1);
    }
}
