/*
 * Encodes an acknowledgement whose flags nibble is zero and whose variable header is the two-byte
 * message ID. Subclasses such as PubAck set msgId before the header is built.
 */
package us.melretix.bearing.push3.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An acknowledgement (CONNACK, PUBACK, SUBACK ...): no flags, the message ID as variable header.
 */
public class Ack extends CommandMessage {
    public Ack(byte type) {
        super(type);
    }

    @Override
    protected byte getMessageInfo() {
        return 0;
    }

    @Override
    protected byte[] getVariableHeader() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // writeShort writes the low 16 bits of msgId in big-endian order. Writing to a
            // ByteArrayOutputStream does not itself fail.
            new DataOutputStream(baos).writeShort(msgId);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return baos.toByteArray();
    }

    @Override
    public boolean isMessageIdRequired() {
        return true;
    }
}
