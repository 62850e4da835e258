package com.gc5.iSMA_IO.networks;

import com.gc5.iSMA_IO.comm.TcpComm;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.enums.Utilities.Statuses;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusReadRequest;
import com.gc5.iSMA_IO.models.TcpCommunicationParametersModel;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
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
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIsmaRemoteIpNetwork represents a network of iSMA-B-All-IO contrllers connected to station by a IP connection.
 */
@NiagaraType
@NiagaraAction(
        name = "pingDevices"
)
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "ipAddress",
                        type = "String",
                        defaultValue = "###.###.###.###"
                ),
                @NiagaraProperty(
                        name = "port",
                        type = "int",
                        defaultValue = "502",
                        facets = {
                                @Facet(name = "BFacets.MIN", value = "0"),
                                @Facet(name = "BFacets.MAX", value = "65535")
                        }
                ),
                @NiagaraProperty(
                        name = "enabledConfig",
                        type = "boolean",
                        defaultValue = "true"
                ),
                @NiagaraProperty(
                        name = "socketOptionTimeout",
                        type = "BRelTime",
                        defaultValue = "BRelTime.make(10000L)",
                        facets = @Facet(name = "BFacets.MIN", value = "BRelTime.make(1000L)")
                ),
                @NiagaraProperty(
                        name = "connectTimeout",
                        type = "BRelTime",
                        defaultValue = "BRelTime.make(10000L)",
                        facets = {
                                @Facet(name = "BFacets.MIN", value = "BRelTime.make(1000L)"),
                                @Facet(name = "BFacets.MAX", value = "BRelTime.make(60000L)")
                        }
                ),
                @NiagaraProperty(
                        name = "pingFrequency",
                        type = "BRelTime",
                        defaultValue = "BRelTime.make(300000L)",
                        facets = {
                                @Facet(name = "BFacets.MIN", value = "BRelTime.make(minimumPingFrequencyValue)"),
                                @Facet(name = "BFacets.MAX", value = "BRelTime.make(maximumPingFrequencyValue)")
                        }
                ),
                @NiagaraProperty(
                        name = "retryCount",
                        type = "int",
                        defaultValue = "2",
                        facets = {
                                @Facet(name = "BFacets.MIN", value = "1"),
                                @Facet(name = "BFacets.MAX", value = "10")
                        }
                )
        }
)
public class BIsmaRemoteIpNetwork extends BIsmaNetwork {

    // The ping period is limited to between 1 second and 1 day (24 × 60 × 60 × 1000 = 86,400,000
    // ms). The pingFrequency facets and validatePingFrequencyValue both use these limits.
    private static long minimumPingFrequencyValue = 1000L;
    private static long maximumPingFrequencyValue = 86400000L;

    /* ****************************************************************
     * Properties
     * ****************************************************************/

    ////////////////////////////////////////////////////////////////////
    // ipAddress property
    ////////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code ipAddress} property.
     * Property representing the IP address of Ethernet port of the controller.
     */
    public static final Property ipAddress = newProperty(0, "###.###.###.###", null);

    /**
     * Get the {@code ipAddress} property.
     * Property representing the IP address of Ethernet port of the controller.
     */
    public String getIpAddress() { return getString(ipAddress); }

    /**
     * Set the {@code ipAddress} property.
     * Property representing the IP address of Ethernet port of the controller.
     */
    public void setIpAddress(String v) { setString(ipAddress, v, null); }

    ////////////////////////////////////////////////////////////////////
    // port property
    ////////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code port} property.
     */
    public static final Property port = newProperty(0, 502, BFacets.make(BFacets.make(BFacets.MIN, 0), BFacets.make(BFacets.MAX, 65535)));

    /**
     * Get the {@code port} property.
     */
    public int getPort() { return getInt(port); }

    /**
     * Set the {@code port} property.
     */
    public void setPort(int v) { setInt(port, v, null); }

    ////////////////////////////////////////////////////////////////////
    // enabledConfig property
    ////////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code enabledConfig} property.
     */
    public static final Property enabledConfig = newProperty(0, true, null);

    /**
     * Get the {@code enabledConfig} property.
     */
    public boolean getEnabledConfig() { return getBoolean(enabledConfig); }

    /**
     * Set the {@code enabledConfig} property.
     */
    public void setEnabledConfig(boolean v) { setBoolean(enabledConfig, v, null); }

    ////////////////////////////////////////////////////////////////////
    // socketOptionTimeout property
    ////////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code socketOptionTimeout} property.
     */
    public static final Property socketOptionTimeout = newProperty(0, BRelTime.make(10000L), BFacets.make(BFacets.MIN, BRelTime.make(1000L)));

    /**
     * Get the {@code socketOptionTimeout} property.
     */
    public BRelTime getSocketOptionTimeout() { return (BRelTime)get(socketOptionTimeout); }

    /**
     * Set the {@code socketOptionTimeout} property.
     */
    public void setSocketOptionTimeout(BRelTime v) { set(socketOptionTimeout, v, null); }

    ////////////////////////////////////////////////////////////////////
    // connectTimeout property
    ////////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code connectTimeout} property.
     */
    public static final Property connectTimeout = newProperty(0, BRelTime.make(10000L), BFacets.make(BFacets.make(BFacets.MIN, BRelTime.make(1000L)), BFacets.make(BFacets.MAX, BRelTime.make(60000L))));

    /**
     * Get the {@code connectTimeout} property.
     */
    public BRelTime getConnectTimeout() { return (BRelTime)get(connectTimeout); }

    /**
     * Set the {@code connectTimeout} property.
     */
    public void setConnectTimeout(BRelTime v) { set(connectTimeout, v, null); }

    ////////////////////////////////////////////////////////////////////
    // pingFrequency property
    ////////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code pingFrequency} property.
     * Property representing given in milliseconds (5 minutes = 300,000 mSec)
     * Since this property is longer time (milliseconds is very low frequency in time) minimum value of this property is second and maximum is 1 day.
     */
    public static final Property pingFrequency = newProperty(0, BRelTime.make(300000L),
            BFacets.make(
                    BFacets.make(BFacets.MIN, BRelTime.make(minimumPingFrequencyValue)),
                    BFacets.make(BFacets.MAX, BRelTime.make(maximumPingFrequencyValue))
            ));

    /**
     * Get the {@code pingFrequency} property.
     * Property representing given in milliseconds (5 minutes = 300,000 mSec)
     * Since this property is longer time (milliseconds is very low frequency in time) minimum value of this property is second and maximum is 1 day.
     */
    public BRelTime getPingFrequency() { return (BRelTime)get(pingFrequency); }

    /**
     * Set the {@code pingFrequency} property.
     * Property representing given in milliseconds (5 minutes = 300,000 mSec)
     * Since this property is longer time (milliseconds is very low frequency in time) minimum value of this property is second and maximum is 1 day.
     */
    public void setPingFrequency(BRelTime v) { set(pingFrequency, v, null); }

    ////////////////////////////////////////////////////////////////////
    // retryCount property
    ////////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code retryCount} property.
     * Number of attempts which the driver will sent messges if no response received. Unit: [1]
     */
    public static final Property retryCount = newProperty(0, 2, BFacets.make(BFacets.make(BFacets.MIN, 1), BFacets.make(BFacets.MAX, 10)));

    /**
     * Get the {@code retryCount} property.
     * Number of attempts which the driver will sent messges if no response received. Unit: [1]
     */
    public int getRetryCount() { return getInt(retryCount); }

    /**
     * Set the {@code retryCount} property.
     * Number of attempts which the driver will sent messges if no response received. Unit: [1]
     */
    public void setRetryCount(int v) { setInt(retryCount, v, null); }

    ////////////////////////////////////////////////////////////////////
    // Action "pingDevices"
    ////////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code pingDevices} action.
     */
    public static final Action pingDevices = newAction(0, null);

    /**
     * Invoke the {@code pingDevices} action.
     */
    public void pingDevices() { invoke(pingDevices, null, null); }


    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIsmaRemoteIpNetwork.class);

    //endregion

    //region Base Ord methods

    @Override
    public void started() throws Exception {

        if (!isRunning())
            return;

        super.started();

        // The periodic ticket invokes the pingDevices action, which runs doPingDevices.
        pollDevicesClock = Clock.schedulePeriodically(this, getPingFrequency(), pingDevices, null);
        startTransmission();

        // Registering here makes this network visible to the duplicate-IP checks of the others.
        // networkStarted is set last, so changed ignores events raised during startup.
        ismaRemoteIpNetworks.add(this);
        networkStarted = true;
    }


    // Only networks whose status is ok count, so a network already marked as duplicated never
    // blocks another one. The addresses are compared as exact strings.
    private boolean checkDuplicatedIpAddress() {
        for (BIsmaRemoteIpNetwork remoteIpNetwork: ismaRemoteIpNetworks) {
            if (remoteIpNetwork.equals(this))
                continue;
            if (remoteIpNetwork.getStatus().isOk() && remoteIpNetwork.getIpAddress().equals(getIpAddress())) {
                return true;
            }
        }
        return false;
    }

    private boolean validateIpAddress() {
        try {
            // Host names may trigger a lookup. Any exception, including one for a value that does
            // not resolve, counts as invalid.
            InetAddress.getByName(getIpAddress());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }


    @Override
    public void changed(Property property, Context context)  {

        // faultCause is skipped because setStatusAndFaultCauseSlots writes it, and handling it
        // would re-enter this method.
        if (!isRunning() || !networkStarted || !validHardware || property == faultCause)
            return;

        // Disabling stops the thread, sets DISABLED, notifies listeners and skips everything
        // below.
        if (property == enabled && !getEnabled()) {
            stopTransmission();
            updateNetworkStatus();

            notifyObservers(x -> x.networkUpdated(property));
            return;
        }

        //restartPingDevices
        if (property == pingFrequency && validatePingFrequencyValue()) {
            restartDevicesPingingClock();
        }

        // enabled can only mean re-enabled here. If the IP is duplicated or invalid, transmission
        // stays stopped and the ping clock is left unchanged.
        if (property == enabled || property == ipAddress ||
                property == port || property == socketOptionTimeout ||
                property == connectTimeout || property == retryCount) {
            try {
                stopTransmission();
                if (!checkDuplicatedIpAddress() && validateIpAddress()) {
                    startTransmission();
                    restartDevicesPingingClock();
                }
            }
            catch (Exception exception) {
                stopTransmission();
                log.severe(exception.getLocalizedMessage());
            }
        }

        // status is skipped because updateNetworkStatus writes it, which would recurse back into
        // this method.
        if (property != status) {
            updateNetworkStatus();
        }

        notifyObservers(x -> x.networkUpdated(property));
    }

    @Override
    public void stopped() throws Exception {
        stopTransmission();
        // super.stopped refreshes sibling BIsmaIoNetwork instances. This network leaves the shared
        // list only afterwards.
        super.stopped();
        ismaRemoteIpNetworks.remove(this);
    }


    private TcpCommunicationParametersModel getCommunicationParametersModel() {
        return new TcpCommunicationParametersModel(
                this.getIpAddress(),
                this.getPort(),
                (int) this.getSocketOptionTimeout().getMillis(),
                (int) this.getConnectTimeout().getMillis(),
                this
        );
    }

    private void startTransmission() {

        // This does nothing when disabled, when the IP is invalid or when it is duplicated. The
        // caller's status update reports which case applied.
        if (!getEnabled() || !validateIpAddress() || checkDuplicatedIpAddress())
            return;

        try {
            if (pollingThread != null)
                stopTransmission();

            comm = new TcpComm(getCommunicationParametersModel());
            // The polling thread is started before the socket is opened, and it receives the retry
            // count.
            pollingThread = new PollingThread(comm,getRetryCount());
            pollingThread.start();

            if (!comm.open()) {
                throw new SocketException("Failed to open socket");
            }

            if (!sendInitialMessage())
                throw new Exception(getIpAddress() + ":" + getPort() + ": could not open socket");

            couldNotOpenSocket = false;
        }
        catch (Exception ex) {
            // On any failure the polling thread keeps running. A one-register read is queued on
            // it, and the status becomes COULD_NOT_OPEN_SOCKET.
            if (comm != null)comm.close();

            makeMpmInitialMessage();

            couldNotOpenSocket = true;
            updateNetworkStatus();
        }
    }

    /**
     * Building MPM to make initial message for enable TCP communication for network.
     */
    private void makeMpmInitialMessage() {
        Method m = null;
        try {
            // getMethod finds only public methods, so initialMessageParseResponse must stay public
            // and keep this name and parameter type.
            m = BIsmaRemoteIpNetwork.class.getMethod("initialMessageParseResponse", ModbusMessage.class);
            // Device address 1, read holding registers, start 0, quantity 1.
            ModbusReadRequest mrr = new ModbusReadRequest(this, m, 1, Functions.ReadHoldingRegisters, 0, 1);
            addRequest(mrr);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Response handler of the initial Modbus read request.
     * @param m - Modbus final command
     * @return true if the response was parsed successfully
     */
    public boolean initialMessageParseResponse(ModbusMessage m) {
        if (!m.parseResponse()) {
            return false;
        }
        return true;
    }

    private boolean sendInitialMessage() {
        try {
            byte[] openSocketPingMessage = {0b1, 0b11, 0b0, 0b0, 0b0, 0b1};
            if (!comm.write(openSocketPingMessage))
                return false;

            // The reply content is discarded.
            comm.receive();
            return true;
        }
        catch (IOException ex) {
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }


    // Only the polling thread is stopped and dropped. The connection object stays until
    // startTransmission replaces it.
    protected void stopTransmission(){

        if (pollingThread != null) {

            pollingThread.stopThread();
            pollingThread = null;
        }
    }


    @Override
    public void updateNetworkStatus() {

        // Causes are checked in a fixed order: disabled, hardware, IP address, duplicate, socket,
        // ok. Unlike the base class, invalid hardware is reported here rather than skipped.
        if (!this.getEnabled()) {

            networkStatus = Statuses.DISABLED;

        } else if (!validHardware){

            networkStatus = Statuses.INVALID_HARDWARE;

        } else if (!validateIpAddress()){

            networkStatus = Statuses.INVALID_IP_ADDRESS;

        } else if (checkDuplicatedIpAddress()) {

            networkStatus = Statuses.DUPLICATED_ADDRESS;

        } else if (couldNotOpenSocket) {

            networkStatus = Statuses.COULD_NOT_OPEN_SOCKET;

        } else {

            networkStatus = Statuses.OK;
        }

        setStatusAndFaultCauseSlots();
    }


    private boolean validatePingFrequencyValue() {
        BRelTime pingFrequency = getPingFrequency();
        // Both bounds are inclusive, so 1,000 and 86,400,000 ms are accepted.
        if (pingFrequency.getMillis() < minimumPingFrequencyValue || pingFrequency.getMillis() > maximumPingFrequencyValue)
            return false;
        else
            return true;
    }

    private void restartDevicesPingingClock() {
        // Errors from cancelling are ignored. Devices are pinged at once and then rescheduled, so
        // they do not wait a full period.
        if (pollDevicesClock != null) {
            try {pollDevicesClock.cancel();}
            catch (Exception ignored) {}
        }
        doPingDevices();
        pollDevicesClock = Clock.schedulePeriodically(this, getPingFrequency(), pingDevices, null);
    }
    //endregion

    //region Action "pingDevices" implementation

    /**
     * Pings every device registered as a listener of this network.
     */
    public void doPingDevices() {
        // Every listener must be a BIsmaRemoteDevice, otherwise the cast throws. The list is
        // iterated without its lock.
        for (INetworkListener listener: listeners) {
            ((BIsmaRemoteDevice)listener).pingDevice();
        }
    }

    @Override
    public void addListener(INetworkListener listener){
        super.addListener(listener);

        // Overriden if need to implement something when adding each device to network
    }

    @Override
    public void removeListener(INetworkListener listener){
        super.removeListener(listener);

        // Overriden if need to implement something when removing device from the network
    }
    //endregion

    //region Checking for the same network
    @Override
    boolean checkDuplicatedNetwork() {
        // Duplicates are detected by IP address instead, so this always returns false.
        return false;
    }
    //endregion

    //region Sending/receiving Modbus

    @Override
    public void addRequest(ModbusMessage modbusMessage) {
        if (pollingThread != null)
            pollingThread.addRequest(modbusMessage);
    }

    @Override
    public void transmissionFailed(ModbusMessage mm) {
        // restartCommunication blocks the calling thread until the socket reopens or the polling
        // thread is told to stop.
        try {
            log.info(getName() + ": trying to reopen socket and establish communication");
            restartCommunication();
            restartDevicesPingingClock();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void tryReopenSocket() throws Exception {
        // There are three open attempts with no delay between them.
        int defaultValue = 3;
        int repeatTry = 0;

        while (repeatTry < defaultValue) {
            // stop trying once the polling thread has been told to stop
            if (pollingThread.stopThread)
                break;

            if (comm != null && comm.open()) {

                break;
            }
            repeatTry++;
        }

        // repeatTry reaches 3 only when every attempt failed. Breaking out because of stopThread
        // leaves it below 3 and falls through to the initial message.
        if (repeatTry >= defaultValue) {
            comm.close();
            throw new Exception("Could not properly reopen socket.");
        }

        if (sendInitialMessage())
            return;

        comm.close();
        throw new Exception("Could not properly reopen socket.");
    }

    public void restartCommunication() throws InterruptedException {

        // Closing first guarantees that the loop condition comm.isClosed() holds on entry. The
        // loop ends once the socket reopens or the thread is stopping.
        comm.close();

        while ((!pollingThread.stopThread) && comm.isClosed()) {
            try {
                this.tryReopenSocket();
                couldNotOpenSocket = false;
                updateNetworkStatus();
            }
            catch (Exception ex) {
                log.warning(ex.getMessage());
                couldNotOpenSocket = true;
                updateNetworkStatus();

                // empty buffer
                if (pollingThread != null && pollingThread.getBuffer().available())
                    pollingThread.getBuffer().clear();

                // delay for new try of reopening socket
                if (!pollingThread.stopThread)
                    Thread.sleep(10000);
            }
        }
    }
    //endregion


    /// COMMUNICATION VARIABLES

    private boolean couldNotOpenSocket = false;

    private PollingThread pollingThread;

    private TcpComm comm = null;

    // Set at the end of started. Until then, changed ignores every property.
    protected boolean networkStarted = false;

    // This list is shared by every remote IP network. Each network is a member from the end of
    // started until stopped.
    private static ArrayList<BIsmaRemoteIpNetwork> ismaRemoteIpNetworks = new ArrayList<BIsmaRemoteIpNetwork>();

    protected final Logger log = Logger.getLogger("iSMA_IO::iSMARemoteIpNetwork");
}
