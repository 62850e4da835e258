package com.gc5.iSMA_IO.networks;

import com.gc5.iSMA_IO.comm.BasicComm;
import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.points.BIsmaIoProxyExt;

import java.io.IOException;
import java.net.SocketException;
import java.util.logging.Logger;

import javax.baja.status.BStatus;

/**
 * The polling thread implementation for polling the Modbus devices. Should not be called outside
 */
public class PollingThread implements Runnable {
    /**
     * Main polling thread variable
     */
    private Thread t;
    /**
     * Communicator Object
     */
    BasicComm comm;

    /**
     * Volatile so that the loop sees a flag set from the thread that calls stopThread.
     */
    volatile boolean stopThread = false;

    private int retryCount;

    private CircularBuffer requests = new CircularBuffer(2048);

    /**
     * Constructor
     *
     * @param c Pollable Communication Object
     */
    PollingThread(BasicComm c) {
        this(c, 3);
    }

    /**
     * Constructor
     *
     * @param c          Pollable Communication Object
     * @param retryCount how many times will repeat the request if something is not ok
     */
    PollingThread(BasicComm c, int retryCount) {
        this.comm = c;
        this.retryCount = retryCount;
    }

    /**
     * Requires start() to have run first, because t is null otherwise. The call waits until the
     * current message's retry cycle ends, then closes comm.
     */
    void stopThread() {
        this.stopThread = true;
        try {
            t.join();
        } catch (InterruptedException ie) {
            log.severe(ie.getLocalizedMessage());
        } finally {
            if (this.comm != null)
                this.comm.close();
        }
    }

    /**
     * Starting the new thread
     */
    public void start() {
        // Only the first call creates a thread; later calls do nothing.
        if (t == null) {
            t = new Thread(this);
            t.start();
        }
    }

    /**
     * Polling loop: takes queued requests and sends them to the devices
     */
    @Override
    public void run() {
        while (!stopThread) {
            try {
                ModbusMessage mm = requests.get();
                if (mm == null) {
                    // An empty queue is polled every 10 ms instead of blocking.
                    Thread.sleep(10);
                    continue;
                }
                long start = System.nanoTime();
                Thread.sleep(0, 243056);
                byte[] myFrame = mm.getFrame();
                // Retry loop

                boolean badCommRS = false;
                boolean outStreamProblem = false;

                int repeatTry = 0;
                // retryCount is the total number of attempts, not extra ones: a value of 2 means
                // at most two writes.
                for (; repeatTry < retryCount; repeatTry++) {
                    try {
                        outStreamProblem = false;
                        if (!comm.write(myFrame)) {
                            outStreamProblem = true;
                            log.warning("Unsuccessful write to device with address " + (myFrame[0] & 0xFF));
                            continue;   //Try again
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mm.setOutput();
                        // a failed write is no success: give up the retries and tell the network
                        outStreamProblem = true;
                        // Setting repeatTry to retryCount makes the exhausted-attempts branch
                        // below run for this message.
                        repeatTry = retryCount;
                        break;
                    }

                    //Write successful
                    try {
                        badCommRS = false;

                        mm.prepareResponseArray(comm.receive());
                    } catch (SocketException ex) {
                        // A connection reset reports the failure at once and retries without
                        // calling setOutput.
                        log.fine("Connection reset triggered by: " + ex.getMessage());
                        networkFeedback(mm);
                        continue;   //Try again
                    } catch (IOException ex) {
                        // An IOException still reaches setOutput, which decides whether the
                        // response is usable.
                        badCommRS = true;
                    }

                    if (mm.setOutput()) {
                        //Response ok, process the response and exit repeat loop
                        break;
                    } else {
                        log.severe("Response error: " + mm.getResponseError() + " from device with address " + (myFrame[0] & 0xFF));
                    }
                    //Try again
                }
                // all attempts gone and nothing seems to work
                if (repeatTry >= retryCount) {
                    log.severe("Writing problem or response error: " + mm.getResponseError() + " for device with address " + (myFrame[0] & 0xFF));

                    // Feedback is sent when a write failed, or when the last receive succeeded but
                    // setOutput rejected the response. If the last attempt's receive threw
                    // IOException and no write failed, nothing is sent.
                    boolean sendFeedback = outStreamProblem || !badCommRS;
                    if (sendFeedback) {
                        networkFeedback(mm);
                    }
                } else {
                    long diff = (System.nanoTime() - start) / 1000000;
                    log.finest("Cycle takes: " + diff + " ms");
                    start = System.nanoTime();
                }

            } catch (Exception ie) {
                // Catching everything keeps the loop alive, so one bad message does not stop
                // polling.
                log.severe("Error : " + ie.getMessage());
            }
        }
        log.fine("Thread stopped");
    }

    /**
     * Informing the network that the transmission of a message failed
     */
    private void networkFeedback(ModbusMessage modbusMessage) {
        BIsmaNetwork network = comm.getCommunicationModel().network;

        if (network != null)
            network.transmissionFailed(modbusMessage);
    }

    /**
     * Adding new polling request
     *
     * @param modbusMessage ModbusMessage request
     */
    public void addRequest(ModbusMessage modbusMessage) {
        // Messages that fail validation are dropped silently and never queued.
        try {
            if (!validateModbusMessage(modbusMessage))
                return;
            requests.put(modbusMessage);
        } catch (Exception ie) {
            log.severe(ie.getLocalizedMessage());
        }
    }

    /**
     * Validates and returns true if there is a requests which can be done. Validation is done via statuses
     *
     * @param modbusMessage Modbus Message instance
     * @return if we can add this message or not. False means that we will skip it
     */
    private boolean validateModbusMessage(ModbusMessage modbusMessage) {
        // Only proxy extensions, devices and networks are accepted. A message whose object is any
        // other type is dropped.
        Object object = modbusMessage.getObject();
        if (object instanceof BIsmaIoProxyExt)
            return validateComponent((BIsmaIoProxyExt) object, modbusMessage);
        if (object instanceof BIsmaCommonIoDevice)
            return validateDevice((BIsmaCommonIoDevice) object);
        if (object instanceof BIsmaNetwork)
            return true;
        return false;
    }

    /**
     * Device validation checks
     *
     * @param device CommonIO device
     * @return if the device is operational and can be polled
     */
    private boolean validateDevice(BIsmaCommonIoDevice device) {
        // check if we are in limit range
        if (device == null ||
                !device.isInDeviceLimitRange() ||
                device.getNetwork() == null ||
                !device.getNetwork().getStatus().isOk() ||
                device.getStatus().equals(BStatus.disabled))
            return false;

        // Only a status equal to disabled is filtered here; other non-ok device statuses still
        // pass.
        return true;
    }

    /**
     * Component validation checks
     *
     * @param component iSMA IO Proxy component
     * @return if the component is operational and can be polled
     */
    private boolean validateComponent(BIsmaIoProxyExt component, ModbusMessage modbusMessage) {
        // The parent must be exactly ok, while the point itself only needs to be not disabled at
        // this stage.
        if (component == null ||
                !component.isInPointLimitRange() ||
                component.getStatus().equals(BStatus.disabled) ||
                component.parentComponent == null ||
                !component.parentComponent.getStatus().equals(BStatus.ok)
            )
            return false;
        // ping and force requests skip the component status check
        if (!modbusMessage.isPingRequest() && !modbusMessage.isForceRequest()) {
            if (!component.getStatus().equals(BStatus.ok))
                return false;
        }

        return true;
    }

    public CircularBuffer getBuffer() {
        return requests;
    }

    /**
     * Main logger
     */
    private static final Logger log = Logger.getLogger("iSMA_IO::PollingThread");

    public static Logger getLogger() { return log; }
}
