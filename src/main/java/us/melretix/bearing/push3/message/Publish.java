/*
 * Parses the body of a received PUBLISH into its topic, message ID and UTF-8 text, and can encode
 * the same topic and ID again as a variable header. The flags nibble given to the constructor is
 * returned by getMessageInfo, so a header built from this message carries the original QoS,
 * duplicate and retain bits.
 */
package us.melretix.bearing.push3.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A received PUBLISH: topic name, then the message ID when QoS is above 0, then the payload as
 * UTF-8 text.
 */
public class Publish extends CommandMessage {
    private final byte info;
    private final String topic;
    private final String message;

    public Publish(byte info, byte[] data) throws IOException {
        // PUBLISH
        super((byte) 3);
        this.info = info;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // readUTF reads a two-byte big-endian length followed by that many bytes, the same layout
        // as the topic string on the wire.
        topic = in.readUTF();
        // Bits 1 and 2 of the flags hold the QoS, and a message ID is present only for QoS 1 or 2.
        // Example: flags 0x02 (QoS 1) read an ID, while 0x01 (retain only) do not.
        if ((info & 0x06) != 0) {
            msgId = in.readUnsignedShort();
        }
        // On a byte-array stream, available() is exactly the number of bytes left, so the payload
        // is the rest of the body and may be empty.
        byte[] payload = new byte[in.available()];
        in.readFully(payload);
        message = new String(payload, "UTF-8");
    }

    public String getTopic() {
        return topic;
    }

    public String getId() {
        // Returns "0" for QoS 0, because no ID was read and msgId keeps its default.
        return String.valueOf(msgId);
    }

    public String getMessage() {
        return message;
    }

    @Override
    protected byte getMessageInfo() {
        return info;
    }

    @Override
    protected byte[] getVariableHeader() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(topic);
            if ((info & 0x06) != 0) {
                dos.writeShort(msgId);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return baos.toByteArray();
    }
}
