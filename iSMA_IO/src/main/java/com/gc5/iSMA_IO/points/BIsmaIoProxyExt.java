package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.devices.IDeviceListener;
import com.gc5.iSMA_IO.enums.BPollFreqConf;
import com.gc5.iSMA_IO.enums.Utilities.Statuses;
import com.gc5.iSMA_IO.licenses.BShadowPoint;
import com.gc5.iSMA_IO.messages.IIsmaIoComponent;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.networks.BIsmaRemoteIpNetwork;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraActions({
        @NiagaraAction(name = "poll", flags = Flags.HIDDEN),
        @NiagaraAction(name = "forceWriteConfig", flags = Flags.OPERATOR),
        @NiagaraAction(name = "forceRead", flags = Flags.OPERATOR)
})
@NiagaraProperties({
        @NiagaraProperty(name = "status", type  = "BStatus", defaultValue = "BStatus.disabled", flags = Flags.READONLY | Flags.DEFAULT_ON_CLONE),
        @NiagaraProperty(name = "faultCause", type  = "String", defaultValue = "", flags = Flags.READONLY | Flags.DEFAULT_ON_CLONE),
        @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false", flags = Flags.SUMMARY | Flags.OPERATOR),
        @NiagaraProperty(name = "pollFrequency", type = "BPollFreqConf", defaultValue = "BPollFreqConf.normal", flags = 0)
})
/*
    Abstract class for points whose values are read from iSMA IO devices over Modbus
 */
public abstract class BIsmaIoProxyExt
        extends BAbstractProxyExt
        implements BIStatus, IIsmaIoComponent, IDeviceListener
{
    /*----------------------------------------
    Properties and Actions
    ----------------------------------------*/
    /*<properties>*/
// BEGIN PROPERTY: status
        /**
         *  Current status of this point.
         */
        public static final Property status = newProperty(Flags.READONLY | Flags.DEFAULT_ON_CLONE, BStatus.disabled, null);

        /**
         *  Get the current status.
         *  @see #status
         */
        public BStatus getStatus() { return (BStatus)get(status); }

        /**
         *  Set the current status.
         *  @see #status
         */
        public void setStatus(BStatus v) { set(status, v, null); }
// END PROPERTY: status

// BEGIN PROPERTY: faultCause
        /**
         *  Describes the cause, if any, for a current fault condition.
         */
        public static final Property faultCause = newProperty(Flags.READONLY | Flags.DEFAULT_ON_CLONE, "", null);
        public String getFaultCause() { return getString(faultCause); }
        public void setFaultCause(String v) { setString(faultCause, v, null); }
// END PROPERTY: faultCause

    // BEGIN PROPERTY: enabled
    /**
     *  The current enabled state of this point.
     */
    public static final Property enabled = newProperty(Flags.SUMMARY | Flags.OPERATOR, false, null);

    /**
     *  Get the 'enabled' property.
     *
     * see #enabled
     */
    public boolean getEnabled() {
        return getBoolean(enabled);
    }

    /**
     *  Set the 'enabled' property.
     *
     * see #enabled
     */
    public void setEnabled(boolean v) {
        setBoolean(enabled, v, null);
    }
// END PROPERTY: enabled

// BEGIN PROPERTY: pollFrequency
        /*
            Property used to make the point subscribe values from the Modbus device (via the Parent device) at
            the selected frequency. Default value is "normal".
         */
        public static final Property pollFrequency = newProperty(0, BPollFreqConf.normal, null);

        public BPollFreqConf getPollFrequency() { return (BPollFreqConf)get(pollFrequency); }
        public void setPollFrequency(BPollFreqConf v) {
            set(pollFrequency, v, null);
        }
// END PROPERTY: pollFrequency

    /*</properties>*/
    /*<actions>*/
// BEGIN ACTION: poll
        /*
            Forces the point to poll the Modbus device (via the Parent device)
         */
        public static final Action poll = newAction(Flags.HIDDEN, null);

        public void poll() { invoke(poll, null, null); }
// END ACTION: poll

// BEGIN ACTION: forceWriteConfig
        /**
         * Sends the point's configuration to the device
         */
        public static final Action forceWriteConfig = newAction(Flags.OPERATOR, null);

        public void forceWriteConfig() { invoke(forceWriteConfig, null, null); }
// END ACTION: forceWriteConfig

// BEGIN ACTION: forceRead
        /**
         * Sends a forced read request to the device
         */
        public static final Action forceRead = newAction(Flags.OPERATOR, null);

        public void forceRead() { invoke(forceRead, null, null); }
// END ACTION: forceRead
    /*</actions>*/
/*----------------------------------------
Fields
----------------------------------------*/
    public Type getType() { return TYPE; }
/*----------------------------------------
Component Methods
----------------------------------------*/
    public static final Type TYPE = Sys.loadType(BIsmaIoProxyExt.class);

    @Override
    public void started() throws Exception {
        // Stops when the ext is not running or has no device ancestor. validateParent has then
        // already set the BAD_PARENT status.
        if(!isRunning() || !validateParent())
            return;
        //registers point to parentComponent for auto update
        registerPointToDevice();
        // Registration comes first, so checkDuplicatedPoint can see the sibling points through the
        // device's listener list.
        setMyPoint(); //binds this proxy point with the parent control point
        // Default facets are only checked when no other ok point of the same type uses this
        // address.
        if(!checkDuplicatedPoint()) //check if there is not another point with the same number
            checkMyPointsFacets();
        updateStatus();
    }

    /**
     * get the parent device of the point and ensure of type BIsmaCommonIoDevice
     */
    protected Boolean validateParent() {
        //ensure point is under a Modbus Device
        parentComponent = getProperParent(); //this is the modbus device in the tree
        if(parentComponent == null) {
            updatePointStatus(Statuses.BAD_PARENT);
            return false;
        }
        return true;
    }

    /**
     * Gets the parentComponent and registers this point as receiver of device's returns
     */
    private void registerPointToDevice() {
        // A second addListener for the same point throws IllegalArgumentException, which is
        // ignored, so calling started again does no harm.
        if(parentComponent instanceof BIsmaCommonIoDevice) {
            try {
                parentComponent.addListener(this);
            }
            catch(IllegalArgumentException e) {/*already registered*/}
        }
    }

    /**
     * Gets the parentComponent and unregisters this point as receiver of device's returns
     */
    private void unregisterPointFromDevice() {
        if(parentComponent instanceof BIsmaCommonIoDevice) {
            try {
                parentComponent.removeListener(this);
            }
            catch(IllegalArgumentException e) {/*not registered*/}
        }
    }

    @Override
    public void stopped() throws Exception {
        // The point is unregistered before the siblings recompute. This lets a sibling marked
        // DUPLICATED because of this point see that it is gone.
        super.stopped();
        unregisterPointFromDevice();
        UpdateSiblingsPointsStatus();
        pointUnsubscribed();
    }

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        // Changes are ignored until the point has started under a device.
        if(!isRunning() || parentComponent == null) return;
        if(property == pollFrequency)
            updatePolling();
        // updatePointStatus writes faultCause and status itself. Skipping them here keeps
        // updateStatus from calling itself again.
        if((property != faultCause) && (property != status))
            updateStatus(); //Checks parent's status (disabled) and goes fault if duplicated
        // generateEvent compares the new pointStatus with the oldPointStatus saved in
        // updatePointStatus.
        if(property == status)
            generateEvent(); //runs onEnable/onUp when the point becomes ok
    }

    /*  onEnable:   used this to make devices and their point create the config packets whenever they are re-enabled
        onUp:       used this to make this point getting the device configuration right after its up
     */
    protected void onEnable() {
        makeSendConfigurations();
        doPoll();
    }
    protected void onStart() {
        // An address of -1 means none is assigned yet, so the subclass picks one.
        if(getAddress() == -1)
            setMyPointAddress();
        setMaxIONumber();
        updateStatus();
        makeSendConfigurations();
        // The startup poll is forced only when the status is ok. Otherwise the usual subscription
        // checks apply.
        doPoll(getStatus().equals(BStatus.ok));
    }
    protected void onUp() {
        makeSendConfigurations();
        doPoll();
    }
    protected void makeSendConfigurations() {
        if(isSendingConfigAllowed())
            sendConfigurations();
    }

    protected boolean isSendingConfigAllowed() {
        // Only a remote IP network can block config writes, through its enabledConfig setting. All
        // other networks allow them.
        if(parentComponent != null && parentComponent.getNetwork() instanceof BIsmaRemoteIpNetwork)
            return ((BIsmaRemoteIpNetwork)parentComponent.getNetwork()).getEnabledConfig();
        return true;
    }
    private void generateEvent() {
        // Acts only on a change into OK. Coming from DISABLED or PARENT_DISABLED runs onEnable,
        // and coming from any other status runs onUp.
        if(pointStatus == Statuses.OK && pointStatus != oldPointStatus) {
            if(oldPointStatus.equals(Statuses.DISABLED) || oldPointStatus.equals(Statuses.PARENT_DISABLED))
                onEnable();
            else
                onUp();
        }
    }
    //Called by the poll action and by the poller to send active, valid requests
    public void doPoll() { doPoll(false); }
    public void doPoll(boolean force){
        // A forced poll skips the subscription, status and running checks but still needs a
        // device.
        if(parentComponent != null && (force || (subscriptionEnabled && getStatus() == BStatus.ok && isRunning()))) {
            mpm = makeMpm();
            // makeMpm may return null, and then nothing is queued.
            if(mpm != null) {
                if (force)
                    mpm.setAsForceRequest();
                parentComponent.addRequest(mpm);
            }
        }
    }
    public void doForceWriteConfig(){ sendConfigurations(); }
    public void doForceRead(){
        doPoll(true);
    }
    /* --------------------------------------------------------------------------------------------------
        IDeviceListener
     */
    @Override
    public void deviceReturned() { }
    @Override
    public void deviceStarted(BIsmaCommonIoDevice device) {
        setMyPoint();
        updateStatus();
        // The last value is restored only when the device is of the BIsmaIoDevice type.
        if(device.getType().is(BIsmaIoDevice.TYPE))
            restoreLastValue();
    }
    @Override
    public void devicePinged() {
        setMaxIONumber();
        // Points that are ok are not pinged. Only fault or down points send a ping request.
        if(getStatus().isFault() || getStatus().isDown())
            sendPingRequest();
    }
    protected void sendPingRequest(){
        try {
            ModbusMessage pingMessage = makeMpm();
            if(pingMessage != null) {
                pingMessage.setAsPingRequest();
                parentComponent.addRequest(pingMessage);
            }
        } catch (Exception ex){
            // Errors from building or queueing the ping are logged and not rethrown.
            log.severe(ex.getLocalizedMessage());
        }
    }
    @Override
    public BPollFreqConf getPointPollFreqConf() { return getPollFrequency(); }
    @Override
    public final void updatePolling(){
        // Unsubscribed points are not passed to the device's subscription list.
        if(parentComponent != null && subscriptionEnabled)
            parentComponent.updateSubscribedPoint(this);
    }
    //adds or removes the shadow point used to monitor the point limit
    void manageShadowPoint(boolean shouldBe){
        // All properties are scanned, and if several are shadow points the last one is kept.
        shadowPointProp = null;
        for(Property myProp : getPropertiesArray())
            if(myProp.getType().is(BShadowPoint.TYPE))
                shadowPointProp = myProp;
        if(shadowPointProp == null && shouldBe)
            shadowPointProp = add("shadowPoint?", new BShadowPoint(), Flags.TRANSIENT | Flags.HIDDEN);
        else if(shadowPointProp != null && !shouldBe)
            remove(shadowPointProp);
    }
    /*----------------------------------------
        Status managing
     ----------------------------------------*/
    //this looks for the CAUSE: if parent is in alarm, which alarm? do I have a duplicated address? is my address valid for this device?
    protected void updatePointStatus(Statuses passedStatus) {
        // With no device, all the device-based checks below are skipped, and oldPointStatus is
        // left unchanged.
        if(passedStatus == Statuses.BAD_PARENT) {
            pointStatus = passedStatus;
            manageShadowPoint(true);
        }
        else {
            inPointLimitRange = true;
            BStatus parentStatus = parentComponent.getStatus();
            // This saved value is what generateEvent compares against when the status property
            // changes.
            oldPointStatus = pointStatus;
            manageShadowPoint(parentComponent.getType().is(BIsmaRemoteDevice.TYPE));
            // The first matching cause wins. The order is point limit, disabled, device disabled,
            // duplicate address, device fault, device down, address out of range, bad response,
            // passed status, and finally OK.
            if(shadowPointProp != null && ((BShadowPoint)get(shadowPointProp)).getStatus().isFault() &&
                    ((BShadowPoint)get(shadowPointProp)).getFaultCause().startsWith("Exceeded point limit for ")) {
                inPointLimitRange = false;
                // The shared static status is rebuilt each time, using the shadow point's own
                // fault text.
                Statuses.EXCEEDED_POINT_LIMIT = new Statuses(((BShadowPoint) get(shadowPointProp)).getFaultCause(),
                        BStatus.fault);
                pointStatus = Statuses.EXCEEDED_POINT_LIMIT;
            }
            else if (!getEnabled())
                pointStatus = Statuses.DISABLED;
            else if (parentStatus.equals(BStatus.disabled))
                pointStatus = Statuses.PARENT_DISABLED;
            else if (checkDuplicatedPoint())
                pointStatus = Statuses.DUPLICATED;
            else if (parentStatus.equals(BStatus.fault))
                pointStatus = Statuses.PARENT_NOT_OK;
            else if (parentStatus.equals(BStatus.down))
                pointStatus = Statuses.PARENT_DOWN;
            else if (isRunning() && isIOPoint() && (getAddress() < 1 || getAddress() > getMaxAddress()))
                pointStatus = Statuses.INVALID_TYPE;
            else if (!responseParsedProperly)
                pointStatus = Statuses.POINT_DOWN;
            else if (passedStatus != Statuses.STATUS_UNKNOWN_YET)
                pointStatus = passedStatus;
            else
                pointStatus = Statuses.OK;
        }
        // setStatus fires changed, and so generateEvent, before faultCause holds the new message.
        setStatus(pointStatus.getStatus());
        setFaultCause(pointStatus.getMessage());
    }
    //Recomputes the status and executes the parent control point
    void updateStatus(){
        updatePointStatus(Statuses.STATUS_UNKNOWN_YET);
        // myPoint must already have been bound by setMyPoint.
        myPoint.doExecute();
    }

    @Override
    public void deviceUpdated(Property property) {
        if(validateParent()) {
            // Fault cause changes on the device are ignored. A device address change also resends
            // the configuration.
            if(property == BIsmaRemoteDevice.faultCause)
                return;
            updateStatus();
            if(property == BIsmaRemoteDevice.deviceAddress)
                makeSendConfigurations();
        }
    }
    @Override
    public void deviceConfirmed() {
        // The start sequence runs only once for each time waitingForDevice is set.
        if(waitingForDevice){
            setPointToReady();
            waitingForDevice = false;
        }
    }
    protected void setPointToReady(){
        onStart();
        isPointReady = true;
    }
    /*----------------------------------------
    Utility methods
    ----------------------------------------*/
    /**
     * Checks all the points attached to the device to see if there are points with the same address on this device.
     * Check also if the other point is of the same type to the current point and its status is ok.
     * This function should be called before updating the point's status
     */
    protected boolean checkDuplicatedPoint()
    {
        if(parentComponent == null) return false;
        ArrayList<IDeviceListener> deviceListeners = parentComponent.getListeners();
        for (IDeviceListener listener : deviceListeners){
            if(!(listener instanceof BIsmaIoProxyExt)) continue;
            BIsmaIoProxyExt point = (BIsmaIoProxyExt)listener;
            // checks if this point is of the same type of the other point and if they got the same address
            if (point == this || !point.getClass().getTypeName().equals(this.getClass().getTypeName()) || point.getAddress() != getAddress() || !point.getStatus().isOk()) continue;
            return true;
        }
        return false;
    }

    /**
     * Returns the device ancestor of this point, or null if there is none
     **/
    protected BIsmaCommonIoDevice getProperParent(){
        // Starts from the control point's parent, so the ext must sit under a control point that
        // itself has a parent.
        BComplex parent = getParent().getParent(); // the ext's parent is the point -> we start from the point's parent
        BComponent parentComponent = parent.getParentComponent();
        while(parentComponent != null && !parentComponent.getType().is(BIsmaCommonIoDevice.TYPE)) {
            parent = parentComponent.getParent();
            if(parent == null) return null; // It fails if this point is not under a Modbus device
            parentComponent = parent.getParentComponent();
        }
        if(parentComponent != null && parentComponent.getType().is(BIsmaCommonIoDevice.TYPE)) return (BIsmaCommonIoDevice)parentComponent;
        return null;
    }
    /**
     * Update the other points's fault cause due to a deletion or a modification on this one
     */
    protected void UpdateSiblingsPointsStatus(){
        if(parentComponent == null) return;
        ArrayList<IDeviceListener> deviceListeners = parentComponent.getListeners();
        // Only faulted siblings are recomputed, because a deleted or renumbered point can only
        // clear a cause such as a duplicate.
        for (IDeviceListener listener : deviceListeners)
            if (listener instanceof BIsmaIoProxyExt && !listener.equals(this) && ((BIsmaIoProxyExt) listener).getStatus().isFault())
                ((BIsmaIoProxyExt)listener).updateStatus();
    }
    /**
     * Goes through all the points of this device looking for points of the same type as the current point returning the
     * first available number.
     *
     * @param min Start of address range.
     * @param max End of address range.
     * @return discovered address int, or -1 if invalid
     */
    int getFirstFreeNumber(int min, int max) {
        // Returns the lowest unused address of the same point class in the range min to max, or -1
        // when all are taken. For example, with min 1, max 4 and addresses 1 and 3 in use, it
        // returns 2.
        int addressCandidate = -1;
        if(parentComponent==null) return addressCandidate;
        // The array has max-min+1 entries. If max equals min-1 it is empty and the result is -1.
        final boolean[] usedNumbers = new boolean[max-min+1];
        for (IDeviceListener listener : parentComponent.getListeners()) {
            if(!listener.getClass().getTypeName().equals(this.getClass().getTypeName())) continue;
            int pointAddress= ((BIsmaIoProxyExt)listener).getAddress();
            // Addresses outside the range are ignored.
            if (pointAddress > min-1 && pointAddress-min < usedNumbers.length )
                usedNumbers[pointAddress-min] = true;
        }
        for (int i = 0; i< usedNumbers.length; i++)
            if (!usedNumbers[i])
                return addressCandidate = min+i;
        return addressCandidate;
    }
    void setMyPoint() {
        final Type type = getPointType();
        final BComplex parent = this.getParent();
        if(parent == null) return;
        final BComponent parentComp = parent.getParentComponent();
        if(parentComp == null) return;
        // myPoint is bound only when the parent component is of getPointType. Otherwise it keeps
        // its previous value.
        if(parentComp.getType().is(type)) myPoint = (BControlPoint) parentComp;
    }
    public boolean callRead(ModbusMessage mm) {
        // A failed parse returns false without polling. A successful one queues the next poll
        // straight away.
        if(!mm.parseResponse()) return false;
        doPoll();
        return true;
    }
    abstract Type getPointType();
    abstract int getMaxAddress();
    @Override
    public boolean setOutputValues(ModbusMessage mm) {
        boolean result = mm.parseResponse();
        // Status is recomputed only when the parse result changes, not on every response.
        if(result != responseParsedProperly) {
            responseParsedProperly = result;
            updateStatus();
        }
        return result;
    }
    public void pointSubscribed() {
        subscriptionEnabled = true;
        if(parentComponent != null)
            parentComponent.startPolling(this);
    }
    public void pointUnsubscribed() {
        subscriptionEnabled = false;
        if(parentComponent != null)
            parentComponent.stopPolling(this);
    }
    abstract int getAddress();
    abstract void setMyPointAddress();
    public abstract void setMaxIONumber();
    public void setMyPointsDefaultFacets(){};
    public void checkMyPointsFacets() {
        if(myPoint == null) return;
        BUnit unit = (BUnit)myPoint.getFacets().get(BFacets.UNITS);
        // Default facets are applied only when the point has no units set.
        if (unit == BUnit.NULL)
            setMyPointsDefaultFacets();
    }
    public void restoreLastValue(){};
    abstract boolean isIOPoint();

    /**
     * Stores a temporary status value for the output slot
     * @param bStatusValue BStatusValue
     */
    protected void setTemporaryStatusValueForOutputSlot(BStatusValue bStatusValue) {
        this.temporaryStatusValueForOutputSlot = bStatusValue;
    }
    public boolean isInPointLimitRange() {
        return inPointLimitRange;
    }

    /*----------------------------------------
     Data fields
     ----------------------------------------*/
    Property shadowPointProp = null;
    private boolean inPointLimitRange = true;
    BControlPoint myPoint = null;
    boolean valueRestored = false;
    boolean responseParsedProperly = true;
    boolean waitingForDevice = false;
    boolean isPointReady = false;
    private boolean subscriptionEnabled = false;
    private ModbusMessage mpm;
    public BIsmaCommonIoDevice parentComponent = null;
    BStatusValue temporaryStatusValueForOutputSlot;
    protected Statuses pointStatus = Statuses.OK;
    protected Statuses oldPointStatus = Statuses.OK;
    public static final Logger log = Logger.getLogger("iSMA_IO::iSMAIOProxyExt");
}
