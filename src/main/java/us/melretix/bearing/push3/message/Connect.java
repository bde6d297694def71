/*
 * Builds the connect command, type 1. The variable header carries the protocol name, level 3, a
 * connect-flags byte and a 16-bit keep-alive value. The payload carries the client id. Both are
 * serialized through a DataOutputStream over an in-memory buffer.
 */
package us.melretix.bearing.push3.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Connect extends CommandMessage {
    private boolean cleanSession = true;
    private int keepAliveInterval;
    private String clientId;
    public Connect(String clientId) {
        // CONNECT
        super((byte) 1);
        this.clientId =  clientId;
    }

    @Override
    protected byte getMessageInfo() {
        return 0x0;
    }

    @Override
    protected byte[] getVariableHeader() {
        byte[] result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // writeUTF prefixes a two-byte length, so this header is 8 + 1 + 1 + 2 = 12 bytes
            // long.
            dos.writeUTF("MQIsdp");
            dos.write(0x03);
            // With cleanSession at its initial true, the flags byte is 0x02; otherwise every flag
            // bit stays zero.
            byte connectFlags = 0x0;
            if( cleanSession ) {
                connectFlags = 0x02;
            }
            dos.write(connectFlags);
            dos.writeShort(keepAliveInterval);

            dos.flush();
            result = baos.toByteArray();

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return  result;
    }

    @Override
    public byte[] getPayload() {
        byte[] result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // writeUTF throws when the encoded id exceeds 65535 bytes; the catch then leaves
            // result null, and null is returned.
            dos.writeUTF(clientId);
            dos.flush();
            result = baos.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isMessageIdRequired() {
        return false;
    }
}
