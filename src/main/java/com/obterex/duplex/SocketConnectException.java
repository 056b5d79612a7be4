/*
 * IOException whose toString puts the quoted host and port fields before the inherited exception
 * text, on a new line.
 */
package com.obterex.duplex;

import java.io.IOException;

public class SocketConnectException extends IOException {
    private String host;
    private int port;

    @Override
    public String toString() {
        return "host='" + host + '\'' + ", port='" + port + '\'' + " \n" + super.toString();
    }
}
