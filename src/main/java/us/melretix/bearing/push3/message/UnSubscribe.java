/*
 * Builds an unsubscribe command, type 10, for one or more topic names. Its info bits follow the
 * same rule as subscribe. The variable header holds the inherited message id. The payload lists
 * the names alone, with no level bytes. Retries are allowed.
 */
package us.melretix.bearing.push3.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UnSubscribe extends CommandMessage {
    private String[] names;
    public UnSubscribe(String ... names) {
        // UNSUBSCRIBE
        super((byte) 10);
        this.names = names;
    }

    @Override
    protected byte getMessageInfo() {

        // 0x02 is always set; a duplicate resend adds 0x08, giving 0x0A.
        byte result = 0x0;
        result |= 0x02;
        if (duplicate) {
            result |= 0x08;
        }

        return result;
    }

    @Override
    protected byte[] getVariableHeader() {
        byte[] result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // writeShort emits the low 16 bits of msgId big-endian, so an id of 300 becomes bytes
            // 0x01 0x2C.
            dos.writeShort(msgId);
            dos.flush();
            result = baos.toByteArray();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public byte[] getPayload() {
        byte[] result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // With no names the loop writes nothing, and the payload is an empty array.
            for (int i=0; i<names.length; i++) {
                dos.writeUTF(names[i]);
            }
            result = baos.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;

    }

    @Override
    public boolean isRetryable() {
        return true;
    }
}
