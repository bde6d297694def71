/*
 * Holds one TCP connection to a push server and frames its traffic. startup() opens a blocking
 * socket channel on a background thread and calls the OnConnected listener. It then starts
 * OnMessageThread, which loops doMessage to read one framed message at a time and hand it as a
 * CommandMessage to the OnMessage listener. send() writes a message's header and payload to the
 * same channel. Connect, write and read failures go to the OnError listener with a PushError code,
 * so all three listeners must be set before startup(); the connected and message listeners are
 * static, so every instance shares them.
 */
package us.melretix.bearing.push3;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;

import us.melretix.bearing.push3.message.CommandMessage;

public final class PushClient {
    private static OnConnected _onConnected;
    private static OnMessage _onMessage;
    private static String LogTag = PushClient.class.getCanonicalName();
    private final String Host;
    private final int Port;
    private static Thread mThread = null;
    private SocketChannel mSocketChannel = null;
    private OnError _onError;
    private OnMessageThread onMessageThread;

    public PushClient(String host, int port) {
        this.Host = host;
        this.Port = port;
    }

    void startup() {
        // Connecting runs off the caller's thread because connect blocks for up to its 20-second
        // timeout.
        mThread = new Thread("startup") {
            @Override
            public void run() {
                try {
                    mSocketChannel = SocketChannel.open();
                    mSocketChannel.configureBlocking(true);
                    Socket mSocket = mSocketChannel.socket();
                    // Disabling Nagle sends small commands at once; a zero linger makes close()
                    // reset the connection and drop unsent data instead of waiting.
                    mSocket.setTcpNoDelay(true);
                    mSocket.setSoLinger(true, 0);
                    mSocket.setKeepAlive(true);
                    mSocket.setTrafficClass(0x14);
                    SocketAddress address = new InetSocketAddress(PushClient.this.Host, PushClient.this.Port);
                    mSocket.connect(address, 20000);
                    Log.d(LogTag, mSocket.toString());
                    // The reader thread starts only after OnConnected has returned, so a message
                    // sent from that callback goes out before any reply is read.
                    if (mSocket.isConnected()) {
                        _onConnected.onConnected(PushClient.this);
                        onMessageThread = new OnMessageThread();
                        onMessageThread.start();
                    }
                } catch (IOException e) {
                    // Closes the channel left open by the failed connect; a ConnectException is
                    // reported as FailedToConnect and any other I/O error as NotDefinition.
                    if (mSocketChannel != null) {
                        try {
                            mSocketChannel.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (e instanceof ConnectException) {
                        _onError.onError(new PushError(PushError.FailedToConnect, e));
                    } else {
                        _onError.onError(new PushError(PushError.NotDefinition, e));
                    }
                }
            }
        };

        mThread.start();
    }

    public void setOnConnected(OnConnected onConnected) {
        _onConnected = onConnected;
    }

    public void send(CommandMessage message) {
        Log.d(LogTag, message.toString());
        if (mSocketChannel.isConnected()) {
            // Header and payload together must fit in 1024 bytes, or put throws
            // BufferOverflowException; flip limits the write to exactly the bytes put.
            ByteBuffer connectBuffer = ByteBuffer.allocate(1024);
            connectBuffer.put(message.getHeader());
            connectBuffer.put(message.getPayload());
            connectBuffer.flip();
            try {
                mSocketChannel.write(connectBuffer);
            } catch (IOException e) {
                _onError.onError(new PushError(PushError.NotDefinition, e));
            }
        }
    }

    public void onMessage(CommandMessage message) {
        _onMessage.onMessage(this, message);
    }

    public void close() {
    }

    public void setOnMessage(OnMessage onMessage) {
        PushClient._onMessage = onMessage;
    }

    public void setOnError(OnError onError) {
        this._onError = onError;
    }

    /**
     * Reads one whole message: the fixed header, then as many bytes as its remaining length gives,
     * over as many reads as that takes. A message that follows in the same read stays for the next
     * call.
     */
    private void doMessage(SocketChannel mChannel) {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        try {
            DataInputStream in = new DataInputStream(Channels.newInputStream(mChannel));
            int first = in.read();
            if (first == -1) {
                // end of stream: stop reading and report the broken connection
                onMessageThread.interrupt();
                mChannel.close();
                this._onError.onError(new PushError(PushError.FailedToRead, new Exception("read = -1 error!")));
            } else {
                message.write(first);
                // Each length byte adds its low 7 bits times a growing power of 128, and a set
                // high bit means another byte follows, e.g. bytes 0xC1 0x02 give 65 + 2*128 = 321.
                int length = 0, multiplier = 1, digit;
                do {
                    digit = in.readUnsignedByte();
                    message.write(digit);
                    length += (digit & 0x7f) * multiplier;
                    multiplier *= 128;
                } while ((digit & 0x80) != 0);
                byte[] data = new byte[length];
                // Blocks until all body bytes arrive; if the stream ends first, EOFException is
                // handled below like any other read error.
                in.readFully(data);
                message.write(data);
                Log.d(LogTag, "read message buf: " + message.size());
                // CommandMessage parses the whole frame, including the header and length bytes,
                // and the result is delivered on the reader thread.
                onMessage(CommandMessage.createWireMessage(message.toByteArray()));
            }
        } catch (IOException e) {
            // Ends the read loop after this pass and closes the channel before reporting, so the
            // listener sees a connection that is already down.
            onMessageThread.interrupt();
            try {
                mChannel.close();
            } catch (IOException ignored) {
            }
            this._onError.onError(new PushError(PushError.NotDefinition, e));
        }
    }

    /**
     * False until startup() has opened a channel.
     */
    public boolean isOnline() {
        if (mSocketChannel!=null) {
            return mSocketChannel.isConnected();
        }
        return false;
    }

    private class OnMessageThread extends Thread {
        OnMessageThread() {
            super("onMessage");
        }

        @Override
        public void run() {
            // Each pass reads one message; the loop runs until doMessage interrupts this thread on
            // end of stream or a read error.
            while (!isInterrupted()) {
                doMessage(mSocketChannel);
            }
        }
    }

    public interface OnError {
        void onError(PushError e);
    }

    public interface OnConnected {
        void onConnected(PushClient client);
    }

    public interface OnMessage {
        void onMessage(PushClient client, CommandMessage message);
    }

}
