/*
 * Defines the disconnect command, type 14, with zero info bits, an empty variable header and no
 * message id required.
 */
package us.melretix.bearing.push3.message;

public class Disconnect extends CommandMessage {
    public Disconnect() {
        // DISCONNECT
        super((byte) 14);
    }

    @Override
    protected byte getMessageInfo() {
        return 0;
    }

    @Override
    protected byte[] getVariableHeader() {
        return new byte[0];
    }

    @Override
    public boolean isMessageIdRequired() {
        return false;
    }
}
