package us.melretix.bearing.push3.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * An MQTT 3.1 message: a fixed header (type and flags, then the remaining length in 7-bit groups),
 * a variable header and a payload.
 */
public abstract class CommandMessage {
    private final byte type;
    protected boolean duplicate;
    protected int msgId;

    public CommandMessage(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    protected abstract byte getMessageInfo();

    protected abstract byte[] getVariableHeader();

    public byte[] getPayload() {
        return new byte[0];
    }

    public boolean isMessageIdRequired() {
        return true;
    }

    public boolean isRetryable() {
        return false;
    }

    /**
     * Fixed header plus variable header; the payload is sent after it.
     */
    public byte[] getHeader() {
        byte[] variableHeader = getVariableHeader();
        int length = variableHeader.length + getPayload().length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((type << 4) | getMessageInfo());
        do {
            int digit = length % 128;
            length /= 128;
            out.write(length > 0 ? digit | 0x80 : digit);
        } while (length > 0);
        out.write(variableHeader, 0, variableHeader.length);
        return out.toByteArray();
    }

    /**
     * Reads the first message of the buffer; bytes past its remaining length are ignored.
     */
    public static CommandMessage createWireMessage(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        int first = in.readUnsignedByte();
        int length = 0, multiplier = 1, digit;
        do {
            digit = in.readUnsignedByte();
            length += (digit & 0x7f) * multiplier;
            multiplier *= 128;
        } while ((digit & 0x80) != 0);
        byte[] data = new byte[length];
        in.readFully(data);
        byte type = (byte) (first >> 4), info = (byte) (first & 0x0f);
        if (type == 3) {
            return new Publish(info, data);
        }
        if (type == 13) {
            return new PingResp(info, data);
        }
        return new Ack(type);
    }
}
