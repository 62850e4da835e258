/*
 * Abstract Niagara component base for iSMA Modbus I/O devices: it tracks a device status,
 * identifies the hardware with a one-register read, and polls subscribed proxy points on up to
 * three background threads. On start it caches its address and parent network, registers as a
 * network listener and sends the type/version request. The response handler fills in capabilities
 * and tells device listeners the device was pinged or, the first time, confirmed.
 * updateDeviceStatus is where status and faultCause get their values, from shadow-device limit
 * state, parent network status, enablement, address and duplicates. Points subscribe by poll
 * frequency into fast, normal or slow lists guarded by the device monitor. One thread per
 * non-empty list calls each point's doPoll at the matching rate, and the thread stops when its
 * list empties or the device stops.
 */
package com.gc5.iSMA_IO.devices;

import com.gc5.iSMA_IO.enums.BPollFreqConf;
import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.enums.Utilities.Statuses;
import com.gc5.iSMA_IO.licenses.BShadowDevice;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusReadRequest;
import com.gc5.iSMA_IO.networks.BIsmaNetwork;
import com.gc5.iSMA_IO.networks.INetworkListener;
import com.gc5.iSMA_IO.points.BIsmaIoProxyExt;
import com.gc5.iSMA_IO.points.PollingThreadModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Common device with common functionality for devices
 *
 *
 */
@NiagaraType
@NiagaraProperties({
        // These annotation values match the hand-written newProperty definitions below: status and
        // faultCause are read-only and reset on clone, and the three poll rates default to 1, 5
        // and 30 seconds with a 100 ms minimum.
        @NiagaraProperty(name = "status", type = "BStatus", flags = Flags.READONLY | Flags.DEFAULT_ON_CLONE, defaultValue = "BStatus.ok"),
        @NiagaraProperty(name = "faultCause", type = "String", flags = Flags.READONLY | Flags.DEFAULT_ON_CLONE, defaultValue = ""),
        @NiagaraProperty(name = "enabled", type = "boolean", flags = Flags.SUMMARY | Flags.OPERATOR, defaultValue = "true"),
        @NiagaraProperty(
                name = "fastRate",
                type = "BRelTime",
                defaultValue = "BRelTime.make(1000)",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "BRelTime.make(100)"),
                        @Facet(name = "\"showMilliseconds\"", value = "BBoolean.TRUE")
                }
        ),
        @NiagaraProperty(
                name = "normalRate",
                type = "BRelTime",
                defaultValue = "BRelTime.make(5000)",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "BRelTime.make(100)"),
                        @Facet(name = "\"showMilliseconds\"", value = "BBoolean.TRUE")
                }
        ),
        @NiagaraProperty(
                name = "slowRate",
                type = "BRelTime",
                defaultValue = "BRelTime.make(30000)",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "BRelTime.make(100)"),
                        @Facet(name = "\"showMilliseconds\"", value = "BBoolean.TRUE")
                }
        )
})

public abstract class BIsmaCommonIoDevice extends BComponent implements INetworkListener, BIStatus {
    /*
    -------------------------------------------------------------------------------------------------------------------
    Properties
    -------------------------------------------------------------------------------------------------------------------
    */
    /*-
    status property
    -*/
    public static final Property status = newProperty( Flags.READONLY | Flags.DEFAULT_ON_CLONE, BStatus.ok, null);

    public BStatus getStatus() { return (BStatus) get( status ); }

    public void setStatus( BStatus v ) { set( status, v, null ); }

    /**
     * Fault cause property
     */
    public static final Property faultCause = newProperty(Flags.READONLY | Flags.DEFAULT_ON_CLONE, "", null);

    public String getFaultCause() { return getString(faultCause); }

    // Written only from updateDeviceStatus, together with status, so the two always describe the
    // same Statuses entry.
    public void setFaultCause(String v ) { setString( faultCause, v, null ); }

    /*-
    enabled property
    -*/
    public static final Property enabled = newProperty( Flags.SUMMARY | Flags.OPERATOR, true, null);

    public boolean getEnabled() { return getBoolean( enabled ); }

    public void setEnabled(boolean v ) {setBoolean( enabled, v, null ); }


    /*-
    fastRate property
    -*/
    public static final Property fastRate = newProperty(    0,
            BRelTime.make(1000),
            BFacets.make( BFacets.make(BFacets.MIN, BRelTime.make(100)),
                    BFacets.make("showMilliseconds", BBoolean.TRUE)));

    public BRelTime getFastRate() { return (BRelTime) get(fastRate); }

    public void setFastRate(BRelTime v ) { set( fastRate, v, null ); }

    /*-
    normalRate property
    -*/
    public static final Property normalRate = newProperty(    0,
            BRelTime.make(5000),
            BFacets.make( BFacets.make(BFacets.MIN, BRelTime.make(100)),
                    BFacets.make("showMilliseconds", BBoolean.TRUE)));

    public BRelTime getNormalRate() { return (BRelTime) get(normalRate); }

    public void setNormalRate(BRelTime v ) { set( normalRate, v, null ); }

    /*-
    slowRate property
    -*/
    public static final Property slowRate = newProperty(    0,
            BRelTime.make(30000),
            BFacets.make( BFacets.make(BFacets.MIN, BRelTime.make(100)),
                    BFacets.make("showMilliseconds", BBoolean.TRUE)));

    public BRelTime getSlowRate() { return (BRelTime) get(slowRate); }

    public void setSlowRate(BRelTime v ) { set( slowRate, v, null ); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIsmaCommonIoDevice.class);


    /*
    -------------------------------------------------------------------------------------------------------------------
    Lifecycle
    -------------------------------------------------------------------------------------------------------------------
    */
    /*
    Starts device and registers listener to parent network
     */
    public void started() throws Exception {
        if (!isRunning())
            return;
        // Order matters: devAddr and network are cached first because setPathToNetwork,
        // updateDeviceStatus and the request all read them. Status is computed before registering,
        // and the ping is sent last so its response finds the device already set up.
        devAddr = getDevAddr();
        network = getNetwork();
        setPathToNetwork();
        updateDeviceStatus(Statuses.STATUS_UNKNOWN_YET);
        registerDeviceToNetwork();
        sendDeviceTypeVersionReq();
    }

    //Attach device listener to network
    private void registerDeviceToNetwork(){
        // The instanceof test also rejects a null network. An IllegalArgumentException from
        // addListener is swallowed, so a repeated registration does not abort start.
        if (network instanceof BIsmaNetwork){
            try {
                network.addListener(this);
            }catch (IllegalArgumentException ignored){}
        }
    }

    //Update device status upon device change
    public void changed(Property property, Context cx) {

        // if we are not running yet, return...
        if (!isRunning())
            return;
        // status and faultCause are skipped because updateDeviceStatus itself sets them;
        // recomputing on those changes would re-enter this method on every status update.
        if ((property != faultCause) && (property != status)){
            updateDeviceStatus(Statuses.STATUS_UNKNOWN_YET);
        }
    }
    /*
    -------------------------------------------------------------------------------------------------------------------
    Observer and listener functions
    -------------------------------------------------------------------------------------------------------------------
    */
    /**
     * Execute application function on each listener registered
     * @param func function to be executed
     */
    public void notifyObservers(Consumer<IDeviceListener> func) {
        //run consumer with each listener, dropping null entries
        synchronized (listeners) {
            // Runs under the listeners lock for the whole pass, so add/remove calls from other
            // threads wait until every callback has returned. Null entries are pruned in place
            // through the iterator rather than passed to func.
            Iterator<IDeviceListener> iter = listeners.iterator();
            while (iter.hasNext()) {
                IDeviceListener ix = iter.next();
                if (ix == null) iter.remove();
                else func.accept(ix);
            }
        }
    }

    /** Device listeners */
    private final List<IDeviceListener> listeners = new ArrayList<>();
    // Set in started from getNetwork(); null when no parent network was found. addRequest then
    // drops requests, and updateDeviceStatus reports BAD_PARENT.
    protected BIsmaNetwork network;
    protected boolean validParent;

    /**
     * Retrieve all registered listeners
     * @return list object of registered listeners
     */
    public ArrayList<IDeviceListener> getListeners() {
        // Returns a snapshot copy, so callers can iterate or modify it without holding the lock or
        // affecting registration.
        return new ArrayList<>(listeners);
    }

    /**
     * Add device listener
     * @param listener object of registering listener
     */
    public void addListener(IDeviceListener listener) {
        synchronized (listeners) {
            // contains uses equals, so a listener equal to a registered one counts as a duplicate
            // and is rejected with an exception rather than added twice.
            if (checkListenerPresent(listener))
                throw new IllegalArgumentException(listener + " already added to the list of listeners.");
            listeners.add(listener);
        }
    }

    /**
     * Remove device listener
     * @param listener object of listener to be removed
     */
    public void removeListener(IDeviceListener listener) {
        synchronized (listeners) {
            // Removing an unregistered listener is an error here, not a no-op.
            if (!checkListenerPresent(listener))
                throw new IllegalArgumentException(listener + " not found in the list of listeners.");
            listeners.remove(listener);
        }
    }

    /**
     * Check if listener is present in listeners list
     * @param listener object of listener
     * @return true if present otherwise false
     */
    boolean checkListenerPresent(IDeviceListener listener){
        if (listeners.contains(listener))
            return true;
        return false;
    }

    /*
    -------------------------------------------------------------------------------------------------------------------
    Device connections
    -------------------------------------------------------------------------------------------------------------------
    */
    public void pingDevice() { sendDeviceTypeVersionReq(); }

    /**
     * Send GetTypeVersion request
     */
    void sendDeviceTypeVersionReq() {

        // check for invalid device number
        if (checkDeviceNumber() || !getEnabled())
            return;

        // The reply is routed back through a reflective Method handle. When the request invokes it
        // on this object, normal virtual dispatch reaches a subclass override such as
        // BIsmaIoDevice's. The request reads one holding register at offset 0 of devAddr.
        try {
            // response is handled by updateDeviceTypeVersion
            Method m = BIsmaCommonIoDevice.class.getMethod("updateDeviceTypeVersion", ModbusMessage.class);
            ModbusReadRequest mrr = new ModbusReadRequest(this,
                    m,
                    devAddr,
                    Functions.ReadHoldingRegisters,
                    0,
                    1);
            addRequest(mrr);
        } catch (Exception e) {
            // Any failure to build or queue the request is only logged; no status change follows.
            log.severe(e.getLocalizedMessage());
        }
    }

    /**
     * Analyse DeviceTypeVersion response from device
     * @param mm incoming message from device
     */
    public boolean updateDeviceTypeVersion(ModbusMessage mm){
        try {
            // A reply that does not parse marks the device DEVICE_DOWN; updateDeviceStatus still
            // lets parent, enable and address problems take precedence.
            if (!mm.parseResponse()) {
                updateDeviceStatus(Statuses.DEVICE_DOWN);
                return false;
            }
            // get and set the type
            int typeVersionRegister = mm.getRegister(0);
            // The low 7 bits hold the type code, and bits 8–15 hold the firmware revision in
            // tenths. For example, register 0x1B03 gives type 3 and firmware 27/10 = "2.7".
            int deviceType = typeVersionRegister & 0x007f;
            String deviceName = DeviceTypes.getDeviceType(deviceType);
            // An unrecognised type code clears name and firmware to the unknown marker and leaves
            // deviceCapabilities as they were.
            if (deviceName == null){
                updateDeviceStatus(Statuses.INVALID_DEVICE);
                setDeviceName(DeviceTypes.DEVICE_UNKNOWN);
                setDeviceFirmwareVersion(DeviceTypes.DEVICE_UNKNOWN);
                return false;
            }

            setDeviceFirmwareVersion(getFirmwareRevision(typeVersionRegister));
            setDeviceName(deviceName);
            setCapabilities(deviceType);
            // STATUS_UNKNOWN_YET here means "recompute"; with no other problem the result is OK.
            updateDeviceStatus(Statuses.STATUS_UNKNOWN_YET);
            notifyObservers(x -> x.devicePinged());
            // devicePinged fires on every good reply, deviceConfirmed only on the first one after
            // construction, because deviceIsReady is never reset here.
            if (!deviceIsReady) {
                deviceIsReady = true;
                notifyObservers(x -> x.deviceConfirmed());
            }
            return true;
        } catch (Exception ex) {
            log.severe(ex.getLocalizedMessage());
            // Exceptions are logged and rethrown to whoever invoked the response handler.
            throw ex;
        }
    }

    private void setCapabilities(int deviceType){
        deviceCapabilities = DeviceTypes.getDeviceCapabilities(deviceType);
    }

    private String getFirmwareRevision(int typeVersionRegister){
        // Shifts out the type byte, masks the revision byte and divides by 10.0f. 0x1B (27)
        // becomes "2.7", and 0x00 becomes "0.0".
        return Float.toString(((typeVersionRegister>>8)&0x00ff)/10.0f);
    }

    /**
     * Set device name
     * @param name fetched by from device
     */
    void setDeviceName(String name){
        //to be implemented in subclass
    }

    /**
     * Set firmware version
     * @param version fetched by from device
     */
    void setDeviceFirmwareVersion(String version){
        //to be implemented in subclass
    }

    /**
     * Get device modbus address
     * @return modbus address
     */
    abstract int getDevAddr();

    // Stops all three polling threads and deregisters from the network. Any exception, including
    // one from a null network, is logged and not rethrown.
    public void stopped() throws Exception {
        try {
            stopFastPollingThread();
            stopNormalPollingThread();
            stopSlowPollingThread();
            network.removeListener(this);
        } catch (Exception ex) {
            log.severe(ex.getLocalizedMessage());
        }
    }

    @Override
    public void descendantsStarted() throws Exception {
        super.descendantsStarted();
        // Fires after all child components have started, so listeners can rely on the device's
        // descendants being running.
        notifyObservers(x -> x.deviceStarted(this));
    }

    /*-
    -------------------------------------------------------------------------------------------------------------------
    Polling threads
    -------------------------------------------------------------------------------------------------------------------
    -*/
    private void createFastPollingThread(){
        // The failed flag is cleared before the new thread starts, so startThreads will not
        // replace it again unless this thread also fails.
        fastPollingThreadFailed = false;
        fastPollingThread = new Thread(
                pollingRunnable().apply(
                        new PollingThreadModel(
                                fastRate,
                                BPollFreqConf.fast,
                                fastPollingPoints)
                )
        );
        fastPollingThread.start();
    }

    private void createNormalPollingThread(){
        normalPollingThreadFailed = false;
        normalPollingThread = new Thread(
                pollingRunnable().apply(
                        new PollingThreadModel(
                                normalRate,
                                BPollFreqConf.normal,
                                normalPollingPoints)
                )
        );
        normalPollingThread.start();
    }

    private void createSlowPollingThread(){
        slowPollingThreadFailed = false;
        slowPollingThread = new Thread(pollingRunnable().apply(
                new PollingThreadModel(
                        slowRate,
                        BPollFreqConf.slow,
                        slowPollingPoints)
        ));
        slowPollingThread.start();
    }

    // Only interrupts and forgets the thread; it is not joined, so it may finish its current poll
    // cycle before exiting.
    private void stopFastPollingThread(){
        if(fastPollingThread != null) {
            fastPollingThread.interrupt();
            fastPollingThread = null;
        }
    }

    private void stopNormalPollingThread(){
        if(normalPollingThread != null) {
            normalPollingThread.interrupt();
            normalPollingThread = null;
        }
    }

    private void stopSlowPollingThread(){
        if(slowPollingThread != null) {
            slowPollingThread.interrupt();
            slowPollingThread = null;
        }
    }

    public Function<PollingThreadModel, Runnable> pollingRunnable() {
        return (PollingThreadModel model)  -> new Runnable() {
            @Override
            public void run() {
                // Each cycle reads the rate property afresh, snapshots the point list, polls every
                // point, then sleeps for whatever remains of the rate period.
                while(!Thread.currentThread().isInterrupted()) {
                    try {
                        long currentPollingRateMillis = ((BRelTime)get(model.rateProperty)).getMillis();
                        long start = System.nanoTime();
                        ArrayList <BIsmaIoProxyExt> modelListCopy;
                        // The copy is taken under the device monitor, the same lock as
                        // addSubscribedPoint and removeSubscribedPoint, so subscriptions can
                        // change during a cycle without disturbing the iteration.
                        synchronized (BIsmaCommonIoDevice.this) {
                            modelListCopy = new ArrayList<>(model.subscribedPoints);
                        }
                        synchronized (modelListCopy) {
                            for (BIsmaIoProxyExt point : modelListCopy) {
                                try {
                                    point.doPoll();
                                } catch (RuntimeException ex) {
                                    // one point's failure must not end the polling of the others
                                    log.severe("Polling " + point.getName() + " failed: " + ex);
                                }
                            }
                        }
                        long end = System.nanoTime();
                        long millisElapsed = (end - start)/1000000;
                        // When a cycle overruns its rate, the next starts at once. Example: rate
                        // 1000 ms and 230 ms spent polling give timeToSleep 770, slept in 15 ms
                        // steps for 52 sleeps (780 ms) unless interrupted or the rate changes.
                        if (millisElapsed <= currentPollingRateMillis) {
                            long timeToSleep = currentPollingRateMillis - millisElapsed;
                            int iteration = 15;

                            // sleep in short steps so interruption and rate changes are noticed quickly
                            for (int timeSlept = 0; (timeToSleep  > timeSlept) && !Thread.currentThread().isInterrupted()
                                    && (currentPollingRateMillis == ((BRelTime)get(model.rateProperty)).getMillis()); timeSlept += iteration) {
                                Thread.sleep(iteration);
                            }
                        }
                    } catch (InterruptedException ex){
                        // Thread.sleep clears the interrupt flag when it throws, so it is set
                        // again here to make the while condition end the loop.
                        log.fine("Thread interrupted: " + ex.getLocalizedMessage());
                        Thread.currentThread().interrupt();
                    } catch (Exception ex) {
                        // Any other exception marks this frequency's thread as failed and ends it.
                        // startThreads recreates it on its next call, from startPolling or
                        // atSteadyState.
                        if(model.pollFrequency == BPollFreqConf.fast){
                            fastPollingThreadFailed = true;
                        }
                        else if (model.pollFrequency == BPollFreqConf.normal){
                            normalPollingThreadFailed = true;
                        }
                        else if (model.pollFrequency == BPollFreqConf.slow){
                            slowPollingThreadFailed = true;
                        }
                        Thread.currentThread().interrupt();
                    }
                }
                log.fine("Polling " + model.pollFrequency.toString() + " thread ends.");
            }
        };
    }


    /*
    -------------------------------------------------------------------------------------------------------------------
    Network connections
    -------------------------------------------------------------------------------------------------------------------
    */
    public abstract BIsmaNetwork getNetwork();

    // Every network property change triggers a status recompute and is then forwarded to device
    // listeners.
    public void networkUpdated(Property property) {
        updateDeviceStatus(Statuses.STATUS_UNKNOWN_YET);
        notifyObservers(x -> x.deviceUpdated(property));
    }

    /**
     * Pass request to the parent network
     * @param mm prepared request
     */
    public void addRequest(ModbusMessage mm) {
        // With no network the request is silently dropped.
        if (network != null) {
            network.addRequest(mm);
        }
    }

    /*
    -------------------------------------------------------------------------------------------------------------------
    Device status
    -------------------------------------------------------------------------------------------------------------------
    */
    void manageShadowDevice(boolean shouldBe) {
        // Finds any existing BShadowDevice child by scanning properties. One is added as a
        // transient, hidden child when wanted and removed when not, so at most the last found is
        // tracked.
        shadowDevProp = null;
        for (Property myProp : getPropertiesArray()) {
            if (myProp.getType().is(BShadowDevice.TYPE))
                shadowDevProp = myProp;
        }
        if (shadowDevProp == null && shouldBe) {
            shadowDevProp = add("shadowDevice?", new BShadowDevice(), Flags.TRANSIENT | Flags.HIDDEN);
        } else if (shadowDevProp != null && !shouldBe) {
            remove(shadowDevProp);
        }
    }

    public void updateDeviceStatus(Statuses passedStatus){

        // Reset each call; only the device-limit branch below clears it.
        inDeviceLimitRange = true;
        BStatus parentStatus = null;
        Statuses oldStatus = deviceStatus;

        // Only devices of type BIsmaRemoteDevice keep a shadow device; for others any existing one
        // is removed.
        manageShadowDevice(this.getType().is(BIsmaRemoteDevice.TYPE));
        // A shadow-device fault whose cause starts with the device-limit text overrides every
        // other check and copies that exact message into the status.
        if (shadowDevProp != null && ((BShadowDevice) get(shadowDevProp)).getStatus().isFault() &&
                ((BShadowDevice) get(shadowDevProp)).getFaultCause().startsWith("Exceeded device limit for ")) {
            inDeviceLimitRange = false;
            Statuses.EXCEEDED_DEVICE_LIMIT = new Statuses(((BShadowDevice) get(shadowDevProp)).getFaultCause(),
                    BStatus.fault);
            deviceStatus = Statuses.EXCEEDED_DEVICE_LIMIT;
        }else if ((network != null) && ((parentStatus = network.getStatus()) != null)) {

            // Checks run in priority order: invalid number, disabled, parent disabled, parent
            // fault, parent down, duplicate address, then the caller's status, and OK only when
            // nothing else applies.
            if(checkDeviceNumber()){
                deviceStatus = Statuses.INVALID_NUMBER;
            }
            else if(!getEnabled()){
                deviceStatus = Statuses.DISABLED;
            }
            else if(parentStatus.equals(BStatus.disabled)) {
                deviceStatus = Statuses.PARENT_DISABLED;
            }
            else if(parentStatus.equals(BStatus.fault)) {
                deviceStatus = Statuses.PARENT_NOT_OK;
            }
            else if(parentStatus.equals(BStatus.down)) {
                deviceStatus = Statuses.PARENT_DOWN;
            }
            else if(checkDuplicatedDevice()){
                deviceStatus = Statuses.DUPLICATED;
            }
            else if(passedStatus != Statuses.STATUS_UNKNOWN_YET) {
                deviceStatus = passedStatus;
            }
            else {
                deviceStatus = Statuses.OK;
            }

        } else {

            // Reached when there is no network or the network reports a null status.
            deviceStatus = Statuses.BAD_PARENT;
        }

        // update status and fault cause
        setStatus(deviceStatus.getStatus());
        setFaultCause(deviceStatus.getMessage());

        // Side effects only on reaching OK: a recovery from DEVICE_DOWN notifies deviceReturned,
        // and leaving a fault or disabled state re-sends the type/version request.
        if(deviceStatus == Statuses.OK) {
            if(oldStatus == Statuses.DEVICE_DOWN) {
                notifyObservers(x -> x.deviceReturned());
                log.info("Device " + pathToNetwork + " is up");
            }

            if(oldStatus.getStatus().isFault() || oldStatus.getStatus().isDisabled()) {
                sendDeviceTypeVersionReq();
            }

        }
    }

    private boolean checkDuplicatedDevice(){
        if(network == null)
            return false;

        ArrayList <INetworkListener> networkListeners = network.getListeners();
        for(INetworkListener listener : networkListeners) {

            if (!(listener instanceof BIsmaCommonIoDevice))
                continue;

            BIsmaCommonIoDevice device = (BIsmaCommonIoDevice) listener;
            if(device == this)
                continue;
            // A duplicate is another listener of the same runtime class and address whose status
            // is currently ok, so whichever device reaches ok first keeps it and later ones become
            // DUPLICATED.
            if (device.getClass().getTypeName().equals(this.getClass().getTypeName())
                    && (device.getDevAddr() == getDevAddr())
                    && device.getStatus().isOk()) {
                return true;
            }
        }
        return false;
    }

    /*
    -------------------------------------------------------------------------------------------------------------------
    Device capabilities
    -------------------------------------------------------------------------------------------------------------------
    */
    public int getDIQuantity(){return deviceCapabilities.DIQuantity;};
    // All four quantities stay 0 until a valid type/version reply sets deviceCapabilities.
    public int getUIQuantity(){return deviceCapabilities.UIQuantity;};
    public int getDOQuantity(){return deviceCapabilities.DOQuantity;};
    public int getAOQuantity(){return deviceCapabilities.AOQuantity;};



    /*
    -------------------------------------------------------------------------------------------------------------------
    Miscellaneous methods
    -------------------------------------------------------------------------------------------------------------------
    */
    /**
     * Evaluate device number
     * @return true if it is invalid otherwise false
     */
    protected abstract boolean checkDeviceNumber();

//    Status and messages
    protected Statuses deviceStatus = Statuses.DEVICE_DOWN;

    // Device common parameters
    public int devAddr = 1;

    // Logger
    protected final Logger log = Logger.getLogger("iSMA_IO::iSMACommonIODevice");

    // Device capabilities
    DeviceCapabilities deviceCapabilities = new DeviceCapabilities(DeviceTypes.DEVICE_UNKNOWN,0,0,0,0);

    // is ready to work
    public boolean deviceIsReady = false;

    // Polling points
    private ArrayList<BIsmaIoProxyExt> fastPollingPoints = new ArrayList<>();
    // Each list holds the points for one poll frequency and is guarded by the device monitor.
    private ArrayList<BIsmaIoProxyExt> normalPollingPoints = new ArrayList<>();
    private ArrayList<BIsmaIoProxyExt> slowPollingPoints = new ArrayList<>();

    /**
     * Handle update poll frequency action from point
     * @param point modified point
     */
    public void updateSubscribedPoint(BIsmaIoProxyExt point){
        // Points that are not subscribed are ignored. Otherwise the point is removed from all
        // lists and re-added by its current poll frequency, which moves it between threads when
        // the frequency changed.
        if (!fastPollingPoints.contains(point) && !normalPollingPoints.contains(point) && !slowPollingPoints.contains(point)) {
            return;
        }
        stopPolling(point);
        startPolling(point);
    }

    /**
     * Handle add subscription
     * @param point device with started polling
     */
    public synchronized void addSubscribedPoint(BIsmaIoProxyExt point){
        // A point whose frequency matches none of the three is not stored. Adding the same point
        // twice stores it twice, and each remove takes out one occurrence per list.
        BPollFreqConf pollFrequency = point.getPollFrequency();
        if (pollFrequency == BPollFreqConf.fast){
            fastPollingPoints.add(point);
        } else if (pollFrequency == BPollFreqConf.normal){
            normalPollingPoints.add(point);
        } else if (pollFrequency == BPollFreqConf.slow){
            slowPollingPoints.add(point);
        }
    }

    /**
     * Handle remove subscription
     * @param point device with finished polling
     */
    public synchronized void removeSubscribedPoint(BIsmaIoProxyExt point){
        fastPollingPoints.remove(point);
        normalPollingPoints.remove(point);
        slowPollingPoints.remove(point);
    }

    private synchronized void startThreads(){
        // Before the station has started nothing is created; atSteadyState calls this again once
        // the station is running.
        if(!Sys.isStationStarted()) {
            return;
        }
        // A thread is started only for a non-empty list that has no thread or whose thread ended
        // after an exception.
        if (!fastPollingPoints.isEmpty() && (fastPollingThread == null || fastPollingThreadFailed)){
            log.fine("Start fast polling thread in " + pathToNetwork);
            createFastPollingThread();
        }
        if (!normalPollingPoints.isEmpty() && (normalPollingThread == null || normalPollingThreadFailed)){
            log.fine("Start normal polling thread in " + pathToNetwork);
            createNormalPollingThread();
        }
        if (!slowPollingPoints.isEmpty() && (slowPollingThread == null || slowPollingThreadFailed)){
            log.fine("Start slow polling thread in " + pathToNetwork);
            createSlowPollingThread();
        }
    }

    private synchronized void stopThreads(){
        // A thread is stopped only when its list has become empty; other frequencies keep running.
        if (fastPollingPoints.isEmpty() && fastPollingThread != null){
            log.fine("Stop fast polling thread in " + pathToNetwork);
            stopFastPollingThread();
        }
        if (normalPollingPoints.isEmpty() && normalPollingThread != null){
            log.fine("Stop normal polling thread in " + pathToNetwork);
            stopNormalPollingThread();
        }
        if (slowPollingPoints.isEmpty() && slowPollingThread != null){
            log.fine("Stop slow polling thread in " + pathToNetwork);
            stopSlowPollingThread();
        }
    }

    /**
     * Handle action with point after started
     * @param point point as started
     */
    public void startPolling(BIsmaIoProxyExt point){
        addSubscribedPoint(point);
        startThreads();
    }

    /**
     * Handle action with points after stopped
     * @param point point as stopped
     */
    public void stopPolling(BIsmaIoProxyExt point){
        removeSubscribedPoint(point);
        stopThreads();
    }

    @Override
    public void atSteadyState() throws Exception {
        super.atSteadyState();
        // Starts threads for any points that subscribed before the station was running.
        startThreads();
    }

    //Create path from station to network for logging and warning messages
    private void setPathToNetwork(){
        try {
            if(network == null){
                pathToNetwork = getName();
                return;
            }
            // Cuts the slot path at the network's name and turns "$20" escapes into spaces. For
            // example, ".../Drivers/IoNet/Dev$201" with network "IoNet" becomes "\"IoNet/Dev 1\"".
            // Any exception, such as the name not being found, falls back to the component name.
            pathToNetwork = "\"" + toPathString().substring(toPathString().indexOf(network.getName())).replace("$20", " ") + "\"";
        } catch (Exception ex){
            pathToNetwork = getName();
        }
    }

    public boolean isInDeviceLimitRange(){
        return inDeviceLimitRange;
    }
    // Device limit status
    Property shadowDevProp = null;
    // False only while the shadow device reports the device-limit fault; read by
    // isInDeviceLimitRange.
    private boolean inDeviceLimitRange = true;
    // Path to network
    public String pathToNetwork = "";
    // Polling threads
    private Thread fastPollingThread = null;
    private Thread normalPollingThread = null;
    private Thread slowPollingThread = null;
    // Volatile because the polling thread writes these and startThreads reads them on another
    // thread.
    private volatile boolean fastPollingThreadFailed = false;
    private volatile boolean normalPollingThreadFailed = false;
    private volatile boolean slowPollingThreadFailed = false;
}
