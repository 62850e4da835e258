/*
 * Turns text serial settings into Niagara serial values and stores them with a timeout and the
 * parent network. The constructor runs one parser per setting, and any parser that rejects its
 * input makes the whole construction throw.
 */
package com.gc5.iSMA_IO.models;

import com.gc5.iSMA_IO.networks.BIsmaNetwork;

import javax.baja.serial.BSerialBaudRate;
import javax.baja.serial.BSerialDataBits;
import javax.baja.serial.BSerialParity;
import javax.baja.serial.BSerialStopBits;

public class SerialCommunicationParametersModel extends CommunicationParametersModel {

    public String comPort;
    public BSerialBaudRate baudrate;
    public BSerialDataBits dataBits;
    public BSerialStopBits stopBits;
    public BSerialParity parityBits;
    public int timeout;

    // *******************************************************************************************************
    // * Methods
    // *******************************************************************************************************

    public SerialCommunicationParametersModel(String comPort, String baudrate, String dataBits, String stopBits,
                                              String parityBits, int timeout, BIsmaNetwork network) {

        setComPort(comPort);
        setBaudrate(baudrate);
        setDataBits(dataBits);
        setStopBits(stopBits);
        setParityBits(parityBits);
        this.timeout = timeout;
        this.network = network;

    }

    private void setComPort(String comPort) {

        // A null port name throws NullPointerException here.
        this.comPort = comPort.toUpperCase();

    }

    private void setBaudrate(String baudrate) {

        // Every character except digits and dots is removed, so "9600 baud" becomes 9600. A
        // leftover dot, as in "9600.0", or an input with no digits makes parseInt throw
        // NumberFormatException.
        this.baudrate = BSerialBaudRate.make(Integer.parseInt(baudrate.replaceAll("[^\\d.]", "")));

    }

    private void setDataBits(String dataBits) {

        // Only the last character is read, so "Data8" yields 8. An empty string throws
        // StringIndexOutOfBoundsException.
        this.dataBits = BSerialDataBits.make(Integer.parseInt(Character.toString(dataBits.charAt(dataBits.length() - 1))));

    }

    private void setStopBits(String stopBits) {

        // Stop bits use the same rule, so "Stop1" yields 1.
        this.stopBits = BSerialStopBits.make(Integer.parseInt(Character.toString(stopBits.charAt(stopBits.length() - 1))));

    }

    private void setParityBits(String parity) {
        // Matching ignores case, so "ODD" and "odd" both give parity 1.
        switch (parity.toLowerCase()) {
            case "none":
                this.parityBits = BSerialParity.make(0);
                break;
            case "odd":
                this.parityBits = BSerialParity.make(1);
                break;
            case "even":
                this.parityBits = BSerialParity.make(2);
                break;
            default:
                throw new IllegalArgumentException("Parity: " + parity);
        }
    }

}
