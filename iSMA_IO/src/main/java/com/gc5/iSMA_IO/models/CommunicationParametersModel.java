package com.gc5.iSMA_IO.models;

import com.gc5.iSMA_IO.networks.BIsmaNetwork;

/**
 * Base of the serial and TCP parameter sets; both subclass constructors assign network.
 */
public class CommunicationParametersModel {

    // region Parent Network

    public BIsmaNetwork network;

    // end region Parent Network

}
