package us.melretix.bearing.push3.message;

/**
 * PUBACK answers a PUBLISH with its message ID.
 */
public class PubAck extends Ack {
    public PubAck(Publish publish) {
        // PUBACK
        super((byte) 4);
        msgId = publish.msgId;
    }
}
