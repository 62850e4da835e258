/*
 * Holds TCP connection settings with the owning network. The no-arg constructor keeps the field
 * defaults (localhost, port 14583, socket timeout 60000, connect timeout 0). The other constructor
 * overwrites all four settings and the network.
 */
package com.gc5.iSMA_IO.models;

import com.gc5.iSMA_IO.networks.BIsmaNetwork;

public class TcpCommunicationParametersModel extends CommunicationParametersModel {
    public String ipAddress = "localhost";

    public int portNumber = 14583;

    public int socketOptionTimeout = 60000;

    public int connectTimeout = 0;

    public TcpCommunicationParametersModel() {
    }

    public TcpCommunicationParametersModel(String ipAddress, int portNumber, int socketOptionTimeout, int connectTimeout,
                                           BIsmaNetwork network) {
        this.ipAddress = ipAddress;
        this.portNumber = portNumber;
        this.socketOptionTimeout = socketOptionTimeout;
        this.connectTimeout = connectTimeout;
        this.network = network;
    }
}
