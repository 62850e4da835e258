/*
 * Concrete device for the local I/O module: its address is fixed at 1, never reported invalid, and
 * its network is found by walking up the component tree to a BIsmaIoNetwork. It forwards every
 * property change to device listeners and re-sends the type/version request when the network
 * starts. Its reply handling fills in capabilities and status but not the device name or firmware.
 */
package com.gc5.iSMA_IO.devices;

import com.gc5.iSMA_IO.enums.Utilities.Statuses;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.networks.BIsmaIoNetwork;
import com.gc5.iSMA_IO.networks.BIsmaNetwork;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Local device, inherit properties from BIsmaCommonIoDevice assuming that addr is always 1
 */
@NiagaraType
public class BIsmaIoDevice extends BIsmaCommonIoDevice {

    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIsmaIoDevice.class);

    /*
    -------------------------------------------------------------------------------------------------------------------
    Functions
    -------------------------------------------------------------------------------------------------------------------
    */

    /**
     * Get device modbus address
     * @return modbus address
     */
    int getDevAddr() {
        //Local device address always = 1
        return 1;
    }

    /*
    -------------------------------------------------------------------------------------------------------------------
    Lifecycle
    -------------------------------------------------------------------------------------------------------------------
    */
    /*
    Get parent network by traversing tree backward, if failed return null
     */
    public BIsmaNetwork getNetwork(){
        // Returns the cached network once started has stored it; otherwise searches upward without
        // caching.
        if(network != null){
            return network;
        }
        BComponent parentComponent;
        BComplex parent;
//      Find network up above
        for(parentComponent = getParent().getParentComponent();
            parentComponent != null && !parentComponent.getType().is(BIsmaIoNetwork.TYPE); parentComponent = parent.getParentComponent()){
            // The search starts at the grandparent and climbs until a BIsmaIoNetwork is found. It
            // returns null once a component without a parent is reached first.
            parent = parentComponent.getParent();
            if(parent == null){
                return null;
            }
        }
        // Also null when the walk ran out of parent components.
        if(parentComponent != null && parentComponent.getType().is(BIsmaIoNetwork.TYPE))
            return (BIsmaNetwork) parentComponent;
        return null;
    }

    public void started() throws Exception {
        // if we are not running yet, return...
        if (!isRunning())
            return;
        super.started();
    }

    /*
   Update device status upon device change
    */
    public void changed(Property property, Context cx) {

        // if we are not running yet, return...
        if (!isRunning())
            return;
        // The base call recomputes status; then every property, including status and faultCause,
        // is passed to listeners.
        super.changed(property, cx);

        notifyObservers(x -> x.deviceUpdated(property));
    }

    /*
    When network started, request device type and version
     */
    public void networkStarted() {
        // Called by the network so the module is identified again after the network starts.
        sendDeviceTypeVersionReq();
    }

    @Override
    public boolean updateDeviceTypeVersion(ModbusMessage mm){
        try {
            if (!mm.parseResponse()) {
                updateDeviceStatus(Statuses.DEVICE_DOWN);
                return false;
            }
            // get and set the type
            int typeVersionRegister = mm.getRegister(0);
            int deviceType = typeVersionRegister & 0x007f;
            String deviceName = DeviceTypes.getDeviceType(deviceType);

            // Unlike the base handler, an unknown type only sets INVALID_DEVICE and leaves name
            // and firmware untouched.
            if (deviceName == null){
                updateDeviceStatus(Statuses.INVALID_DEVICE);
                return false;
            }

            // Only capabilities are updated from the type code; the firmware byte is not read.
            deviceCapabilities = DeviceTypes.getDeviceCapabilities(deviceType);
            updateDeviceStatus(Statuses.STATUS_UNKNOWN_YET);
            notifyObservers(x -> x.devicePinged());
            if (!deviceIsReady) {
                deviceIsReady = true;
                notifyObservers(x -> x.deviceConfirmed());
            }
            return true;
        } catch (Exception ex) {
            log.severe(ex.getLocalizedMessage());
            throw ex;
        }
    }

    /*
    -------------------------------------------------------------------------------------------------------------------
    Icon
    -------------------------------------------------------------------------------------------------------------------
    */
    protected boolean checkDeviceNumber(){
        // The local address is fixed, so it never counts as invalid and INVALID_NUMBER never
        // applies.
        return false;
    };

    @Override
    public BIcon getIcon() {
        return BIcon.std("device.png");
    }
}
