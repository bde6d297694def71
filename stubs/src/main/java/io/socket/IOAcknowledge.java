package io.socket;

/** Stands in for the socket.io 0.9 Java client's IOAcknowledge (io.socket); used only as a parameter type. */
public interface IOAcknowledge {
}
