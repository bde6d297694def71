/*
 * Defines the ping request command, type 12, with zero info bits, an empty variable header and no
 * message id required.
 */
package us.melretix.bearing.push3.message;

public class PingReq extends CommandMessage {
    public PingReq() {
        // PINGREQ
        super((byte) 12);
    }

    @Override
    public boolean isMessageIdRequired() {
        return false;
    }

    @Override
    protected byte[] getVariableHeader() {
        return  new byte[0];
    }

    @Override
    protected byte getMessageInfo() {
        return 0;
    }
}
