/*
 * Builds a subscribe command, type 8, for one or more topic names. The info bits reflect the
 * inherited duplicate flag. The variable header carries a freshly generated UUID string. The
 * payload lists each name followed by a requested level of 1. Retries are allowed.
 */
package us.melretix.bearing.push3.message;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Subscribe extends  CommandMessage{
    private static  final  String LogTag = Subscribe.class.getCanonicalName();
    private String[] names;

    public Subscribe( String ...  names) {
        // SUBSCRIBE
        super((byte) 8);
        this.names = names;
    }

    @Override
    protected byte getMessageInfo() {

        // Bit 0x02 is always set, and 0x08 is added for a resend marked duplicate, giving 0x02
        // first and 0x0A on a duplicate.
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

            // subscribeId 使用UUID字符串
            String  sid = UUID.randomUUID().toString();
            // A new UUID is drawn on each call, so building the header twice yields two different
            // ids. Its 36 characters encode to a 38-byte header.
            Log.d(LogTag, "订阅id : " + sid);
            dos.writeUTF(sid);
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
            // Each entry is a length-prefixed name plus one byte, so names a and bc give 3+1+4+1 =
            // 9 bytes.
            for (int i=0; i< names.length; i++) {
                dos.writeUTF(names[i]);
                // qos 等级 1
                dos.writeByte(1);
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
