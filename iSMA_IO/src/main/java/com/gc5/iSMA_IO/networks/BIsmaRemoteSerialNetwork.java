/*
 * Runs one serial Modbus network: its slots hold the COM port and line settings, from which it
 * builds a SerialComm wrapped in a PollingThread that receives the messages passed to addRequest.
 * started caches the host's serial ports, schedules the periodic pingDevices action and opens the
 * port only if the port exists and no other network with OK status already uses it, then registers
 * the instance in a static list shared by every serial network. changed restarts the thread and
 * the ping schedule when a communication setting changes, and updateNetworkStatus derives the
 * status from the flags those steps leave. stopped closes the thread and unregisters the instance.
 */
package com.gc5.iSMA_IO.networks;

import com.gc5.iSMA_IO.comm.SerialComm;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.enums.SerialParameters.BBaudrates;
import com.gc5.iSMA_IO.enums.SerialParameters.BDataBits;
import com.gc5.iSMA_IO.enums.SerialParameters.BParityBits;
import com.gc5.iSMA_IO.enums.SerialParameters.BStopBits;
import com.gc5.iSMA_IO.enums.Utilities.Statuses;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.models.SerialCommunicationParametersModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraAction(
        name = "pingDevices",
        flags = Flags.HIDDEN
)
@NiagaraProperties(
        {
                // Defaults are COM1 at 115200 baud with 8 data bits, 1 stop bit and no parity, a
                // ping every 300000 ms (5 minutes), 2 attempts per request and a 100 ms response
                // timeout.
                @NiagaraProperty(
                        name = "portCOM",
                        type = "String",
                        defaultValue = "COM1"
                ),
                @NiagaraProperty(
                        name = "baudRate",
                        type = "BBaudrates",
                        defaultValue = "BBaudrates.Baud_115200"
                ),
                @NiagaraProperty(
                        name = "dataBits",
                        type = "BDataBits",
                        defaultValue = "BDataBits.DataBits8"
                ),
                @NiagaraProperty(
                        name = "stopBits",
                        type = "BStopBits",
                        defaultValue = "BStopBits.StopBits1"
                ),
                @NiagaraProperty(
                        name = "parityBits",
                        type = "BParityBits",
                        defaultValue = "BParityBits.None"
                ),
                @NiagaraProperty(
                        name = "pingFrequency",
                        type = "BRelTime",
                        defaultValue = "BRelTime.make(300000L)",
                        facets = {
                                @Facet(
                                        name = "BFacets.MIN",
                                        value = "BRelTime.make(minimumPingFrequencyValue)"
                                ),
                                @Facet(
                                        name = "BFacets.MAX",
                                        value = "BRelTime.make(maximumPingFrequencyValue)"
                                )
                        }
                ),
                @NiagaraProperty(
                        name = "retryCount",
                        type = "int",
                        defaultValue = "2",
                        facets = {
                                @Facet(
                                        name = "BFacets.MIN",
                                        value = "1"
                                ),
                                @Facet(
                                        name = "BFacets.MAX",
                                        value = "10"
                                )
                        }
                ),
                @NiagaraProperty(
                        name = "responseTimeout",
                        type = "int",
                        defaultValue = "100",
                        facets = {
                                @Facet(
                                        name = "BFacets.MIN",
                                        value = "30"
                                ),
                                @Facet(
                                        name = "BFacets.MAX",
                                        value = "3000"
                                ),
                                @Facet(
                                        name = "BFacets.UNITS",
                                        value = "BUnit.getUnit(\"millisecond\")"
                                )
                        }
                )
        }
)
/**
 * Class that handles polling of devices under the serial network
 *
 */
public class BIsmaRemoteSerialNetwork extends BIsmaNetwork {

    // Bounds in milliseconds for the ping interval, from 1000 ms (1 second) to 86400000 ms (24
    // hours); they feed both the slot facets and validatePingFrequencyValue.
    private static long minimumPingFrequencyValue = 1000;
    private static long maximumPingFrequencyValue = 86400000;

    /**
     * Port COM property.
     */
    public static final Property portCOM = newProperty(0, "COM1" , null);

    /**
     * Get the port COM property.
     */
    public String getPortCOM() {
        return getString(portCOM);
    }

    /**
     * Set the port COM property.
     */
    public void setPortCOM(String v) {
        setString(portCOM, v, null);
    }

    /**
     * Baud Rate property.
     */
    public static final Property baudRate = newProperty(0, BBaudrates.Baud_115200 , null);

    /**
     * Get the Baud Rate property.
     */
    public BBaudrates getBaudRate() {
        return (BBaudrates) get(baudRate);
    }

    /**
     * Set the Baud Rate property.
     */
    public void setBaudRate(BBaudrates v) {
        set(baudRate, v, null);
    }

    /**
     * Data Bits property.
     */
    public static final Property dataBits = newProperty(0, BDataBits.DataBits8 , null);

    /**
     * Get the Data Bits property.
     */
    public BDataBits getDataBits() {
        return (BDataBits) get(dataBits);
    }

    /**
     * Set the Data Bits property.
     */
    public void setDataBits(BDataBits v) {
        set(dataBits, v, null);
    }

    /**
     * Stop Bits property.
     */
    public static final Property stopBits = newProperty(0, BStopBits.StopBits1 , null);

    /**
     * Get the Stop Bits property.
     */
    public BStopBits getStopBits() {
        return (BStopBits) get(stopBits);
    }

    /**
     * Set the Stop Bits property.
     */
    public void setStopBits(BStopBits v) {
        set(stopBits, v, null);
    }

    /**
     * Parity Bits property.
     */
    public static final Property parityBits = newProperty(0, BParityBits.None , null);

    /**
     * Get the Parity Bits property.
     */
    public BParityBits getParityBits() {
        return (BParityBits) get(parityBits);
    }

    /**
     * Set the Parity Bits property.
     */
    public void setParityBits(BParityBits v) {
        set(parityBits, v, null);
    }

    /**
     * Ping Frequency property.
     */
    public static final Property pingFrequency = newProperty(0, BRelTime.make(300000L) , BFacets.make(BFacets.make(
            BFacets.MIN , BRelTime.make(BIsmaRemoteSerialNetwork.minimumPingFrequencyValue)) , BFacets.make(
            BFacets.MAX , BRelTime.make(BIsmaRemoteSerialNetwork.maximumPingFrequencyValue)) ));

    /**
     * Get the Ping Frequency property.
     */
    public BRelTime getPingFrequency() {
        return (BRelTime) get(pingFrequency);
    }

    /**
     * Set the Ping Frequency property.
     */
    public void setPingFrequency(BRelTime v) {
        set(pingFrequency, v, null);
    }

    /**
     * Retry Count property.
     */
    public static final Property retryCount = newProperty(0, 2 , BFacets.make(BFacets.make(
            BFacets.MIN , 1) , BFacets.make(
            BFacets.MAX , 10) ));

    /**
     * Get the Retry Count property.
     */
    public int getRetryCount() {
        // Read only when a PollingThread is built, so a new value takes effect through changed,
        // which rebuilds the thread.
        return getInt(retryCount);
    }

    /**
     * Set the Retry Count property.
     */
    public void setRetryCount(int v) {
        setInt(retryCount, v, null);
    }

    /**
     * Response Timeout property.
     */
    public static final Property responseTimeout = newProperty(0, 100 , BFacets.make(BFacets.make(BFacets.make(
            BFacets.MIN , 30) , BFacets.make(
            BFacets.MAX , 3000)) , BFacets.make(
            BFacets.UNITS , BUnit.getUnit("millisecond")) ));

    /**
     * Get the Response Timeout property.
     */
    public int getResponseTimeout() {
        // Passed into the communication model, so like the retry count it applies only after
        // changed restarts transmission.
        return getInt(responseTimeout);
    }

    /**
     * Set the Response Timeout property.
     */
    public void setResponseTimeout(int v) {
        setInt(responseTimeout, v, null);
    }

    //region Action "pingDevices"

    /**
     * Slot for the pingDevices action.
     */
    public static final Action pingDevices = newAction(Flags.HIDDEN, null);

    // Invoking the action makes Niagara run doPingDevices; the periodic clock invokes the same
    // action.
    public void pingDevices() {
        invoke(pingDevices, null, null);
    }

    //endregion Action "pingDevices"
    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BIsmaRemoteSerialNetwork.class);

    //endregion Type

    @Override
    public void addRequest(ModbusMessage modbusMessage){
        // Before the first successful startTransmission there is no thread and the message is
        // dropped.
        if(pollingThread != null)
            pollingThread.addRequest(modbusMessage);
    }

    //region Lifecycle

    /**
     * Called once the driver is started.
     */
    @Override
    public void started() throws Exception{
        if (!isRunning())
            return;
        
        // Runs before the port check below, which needs the cached port list.
        getAvailableSerialPorts();

        super.started();

        // start the loop
        pollDevicesClock = Clock.schedulePeriodically(this, getPingFrequency(), pingDevices, /*array of arguments*/null);

        if(validateComPort() && !checkDuplicatedComPort()) {
            getCommunicationParametersModel();
            startTransmission();
        }

        // Registration happens after the duplicate check, so this instance never sees itself
        // there; networkStarted lets changed start reacting.
        ismaRemoteSerialNetworks.add(this);
        networkStarted = true;
    }

    // Only networks with OK status can claim a port, so a faulted network does not block another
    // from using the same port.
    private boolean checkDuplicatedComPort() {
        for (BIsmaRemoteSerialNetwork remoteSerialNetwork:
             ismaRemoteSerialNetworks) {
            if(remoteSerialNetwork.equals(this))
                continue;
            
            if (!remoteSerialNetwork.getStatus().isOk())
                continue;
            
            // The comparison ignores case, so "com1" and "COM1" count as the same port; a match
            // also pushes DUPLICATED_PORT to the status slots at once.
            if (remoteSerialNetwork.getPortCOM().toUpperCase().equals(getPortCOM().toUpperCase())) {
                networkStatus = Statuses.DUPLICATED_PORT;
                setStatusAndFaultCauseSlots();
                return true;
            }
        }
        return false;
    }

    // The port name must appear in the cached list exactly, case included, unlike the duplicate
    // check.
    private boolean validateComPort() {
        if (serialPortsList == null)
            return false;
        
        return Arrays.asList(serialPortsList).contains(getPortCOM());
    }

    // The port list is fetched once and shared by every instance; if SerialComm returns null, the
    // next call tries again because the list is still null.
    private static void getAvailableSerialPorts() {
        if (serialPortsList != null)
            return;

        serialPortsList = SerialComm.getSerialPorts();

        if (serialPortsList == null)
            return;

        numberOfSerialPorts = serialPortsList.length;
    }

    @Override
    public void changed(Property property, Context context) {
        if (!isRunning())
            return;
        
        // Changes before started finishes, or on invalid hardware, are ignored; status and
        // faultCause are not communication settings and are skipped too.
        if (!networkStarted || !validHardware || property == status || property == faultCause)
            return;

        // Disabling only stops the thread; the ping clock keeps running, and re-enabling later
        // goes through the restart branch below.
        if (property == enabled && !getEnabled()) {
            stopTransmission();
            updateNetworkStatus();
            notifyObservers(x -> x.networkUpdated(property));
            return;
        }

        // An out-of-range interval leaves the previous schedule in place instead of rescheduling.
        if (property == pingFrequency && validatePingFrequencyValue())
            restartDevicesPollingClock();

        // Any line setting, the retry count, the timeout or re-enabling rebuilds the thread with
        // the current slot values; an invalid or duplicated port stops the thread instead.
        if (property == enabled || property == portCOM || property == baudRate || property == dataBits ||
                property == stopBits || property == parityBits || property == retryCount || property == responseTimeout) {
            try {
                if (validateComPort() && !checkDuplicatedComPort()) {
                    getCommunicationParametersModel();
                    startTransmission();
                    restartDevicesPollingClock();
                } else {
                    stopTransmission();
                }
            } catch (Exception e) {
                stopTransmission();
                log.severe(e.getLocalizedMessage());
            }
        }

        // Reached for every remaining property, so observers hear about every handled change,
        // including ones that needed no restart.
        updateNetworkStatus();
        notifyObservers(x -> x.networkUpdated(property));
    }

    @Override
    public void transmissionFailed(ModbusMessage mm) {
        // nothing here for this one
    }

    private boolean validatePingFrequencyValue() {
        BRelTime pingFrequency = getPingFrequency();
        // Both ends are inclusive: 1000 ms and 86400000 ms pass, while 999 ms fails.
        if (pingFrequency.getMillis() < minimumPingFrequencyValue || pingFrequency.getMillis() > maximumPingFrequencyValue)
            return false;
        return true;
    }

    // Cancel errors are swallowed so a ticket that is already finished cannot prevent the new
    // schedule; the devices are pinged immediately instead of waiting a full interval.
    private void restartDevicesPollingClock() {
        if (pollDevicesClock != null) {
            try {
                pollDevicesClock.cancel();
            } catch (Exception e) {
            }
        }
        doPingDevices();
        pollDevicesClock = Clock.schedulePeriodically(this, getPingFrequency(), pingDevices, /*array of arguments*/null);
    }

    private SerialCommunicationParametersModel getCommunicationParametersModel() {
        return new SerialCommunicationParametersModel(getPortCOM(), getBaudRate().getTag(),
                getDataBits().getTag(),
                getStopBits().getTag(),
                getParityBits().getTag(),
                getResponseTimeout(),
                this
        );
    }

    // Any running thread is stopped first, so one network owns at most one thread and one open
    // port at a time.
    private void startTransmission() {
        if (!getEnabled())
            return;
        
        try{
            stopTransmission();
            pollingThread = new PollingThread(new SerialComm(getCommunicationParametersModel()), getRetryCount());
            pollingThread.start();
            couldNotOpenComPort = false;
        }catch(Exception ex){
            if(pollingThread != null)
                pollingThread.stopThread();
            // A failure to build or start the comm sets this flag, which updateNetworkStatus
            // reports as COULD_NOT_OPEN_COM_PORT until a later start succeeds.
            couldNotOpenComPort = true;
            updateNetworkStatus();
            log.severe(ex.getLocalizedMessage());
        }
    }

    private void stopTransmission() {
        if(pollingThread != null)
            pollingThread.stopThread();
    }

    public void doPingDevices() {
        // Every registered listener must be a BIsmaRemoteDevice, or the cast throws a
        // ClassCastException.
        for (INetworkListener listener : listeners) {
            ((BIsmaRemoteDevice) listener).pingDevice();
        }
    }

    @Override
    public void updateNetworkStatus() {
        // Checks run in priority order and the first match wins; for example, a disabled network
        // on a missing port reports DISABLED, not INVALID_PORT.
        if (!getEnabled())
            networkStatus = Statuses.DISABLED;
        else if (!validHardware)
            networkStatus = Statuses.INVALID_HARDWARE;
        else if (!validateComPort())
            networkStatus = Statuses.INVALID_PORT;
        else if (couldNotOpenComPort)
            networkStatus = Statuses.COULD_NOT_OPEN_COM_PORT;
        else if (checkDuplicatedComPort())
            networkStatus = Statuses.DUPLICATED_PORT;
        else
            networkStatus = Statuses.OK;

        setStatusAndFaultCauseSlots();
    }

    @Override
    boolean checkDuplicatedNetwork() {
        return false;
    }

    /**
     * Called once the driver is stopped.
     */
    public @Override
    void stopped() throws Exception{
        // The thread is stopped and its comm closed before the superclass stops; removal from the
        // static list then frees the port for the duplicate check of other networks.
        if(pollingThread != null)
            pollingThread.stopThread ();
        
        super.stopped();
        
        ismaRemoteSerialNetworks.remove(this);
    }

    //endregion Lifecycle
    private boolean couldNotOpenComPort = false;
    protected boolean networkStarted = false;
    // Static, so every serial network shares one port list and one registry of running instances.
    private static String[] serialPortsList = null;
    private static int numberOfSerialPorts = 0;
    private static ArrayList<BIsmaRemoteSerialNetwork> ismaRemoteSerialNetworks = new ArrayList<>();
    private PollingThread pollingThread;
    protected final Logger log = Logger.getLogger("iSMA_IO::iSMAIOSerialNetwork");

}
