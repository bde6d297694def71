/*
 * Represents the ping response, type 13, built through the Ack parent; it has an empty variable
 * header and needs no message id.
 */
package us.melretix.bearing.push3.message;

import java.io.IOException;

public   class  PingResp extends  Ack {
    public PingResp( byte info, byte[] variableHeader)  throws IOException {
        // PINGRESP
        super((byte) 13);
    }

    @Override
    protected  byte[]  getVariableHeader(){
        return new byte[0];
    }

    @Override
    public boolean isMessageIdRequired() {
        return false;
    }
}
