/*
 * Represents a remote I/O module in the station, addressed by a number from 1 to 255 and placed
 * under a remote serial or IP network. Its actions send configuration or point values out through
 * the registered device listeners. Once the component is running, a clock ticket replays the
 * writePoints action every maxWriteTime. Property changes are forwarded to observers. An address
 * change also refreshes the cached devAddr and asks the module for its type and firmware, and the
 * answers land in the read-only deviceType and firmwareVersion slots.
 */
package com.gc5.iSMA_IO.devices;

import com.gc5.iSMA_IO.networks.BIsmaNetwork;
import com.gc5.iSMA_IO.networks.BIsmaRemoteIpNetwork;
import com.gc5.iSMA_IO.networks.BIsmaRemoteSerialNetwork;
import com.gc5.iSMA_IO.points.IWritablePoint;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraActions({
        // Niagara routes each action to the do-prefixed method of the same name, so invoking
        // writePoints runs doWritePoints.
        @NiagaraAction(name = "ping"),
        @NiagaraAction(name = "forceWriteConfig"),
        @NiagaraAction(name = "writePoints")
})
@NiagaraProperties({
        // The MIN and MAX facets bound what an editor accepts, and checkDeviceNumber reads them
        // again, so changing them changes which addresses count as invalid.
        @NiagaraProperty(name = "deviceAddress",
                type = "int",
                defaultValue = "1",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "1"),
                        @Facet(name = "BFacets.MAX", value = "255")
                }),
        @NiagaraProperty(name = "deviceType",
                type = "String",
                defaultValue = DeviceTypes.DEVICE_UNKNOWN,
                flags = Flags.READONLY | Flags.DEFAULT_ON_CLONE),
        @NiagaraProperty(name = "firmwareVersion",
                type = "String",
                defaultValue = DeviceTypes.DEVICE_UNKNOWN,
                flags = Flags.READONLY | Flags.DEFAULT_ON_CLONE),
        @NiagaraProperty(name = "maxWriteTime",
                type = "BRelTime",
                defaultValue = "BRelTime.make(0L)",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "BRelTime.make(0L)"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"second\")")
                }),
        @NiagaraProperty(name = "writeOnStart",
                type = "boolean",
                defaultValue = "true"),
        @NiagaraProperty(name = "writeOnUp",
                type = "boolean",
                defaultValue = "true"),
        @NiagaraProperty(name = "writeOnEnabled",
                type = "boolean",
                defaultValue = "true")
})
public class BIsmaRemoteDevice extends BIsmaCommonIoDevice {
    /*+------------------------------------------------------------+
      | BEGIN NRE
      +------------------------------------------------------------+*/
    //region NRE
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BIsmaRemoteDevice.class);
    /*//endregion
    +------------------------------------------------------------+
      | END NRE
      +------------------------------------------------------------+*/

    private Clock.Ticket writePeriodicallyTicket;

    //region Component Functionality
    @Override
    public BIcon getIcon() {
        return icon;
    }

    public void doPing() {
        pingDevice();
    }
    public void doForceWriteConfig() {
        // Asks every listener to resend its configuration to the module, whether or not anything
        // has changed.
        for (IDeviceListener listener : getListeners()) {
            listener.sendConfigurations();
        }
    }
    public void doWritePoints() {
        for (IDeviceListener listener : getListeners()) {
            // Only listeners that are writable points take part and all others are skipped, so a
            // device whose listeners are all non-writable writes nothing.
            if (listener instanceof IWritablePoint) {
                ((IWritablePoint) listener).doForceWrite();
            }
        }
    }
    // Cancelling the old ticket first keeps at most one periodic schedule alive when maxWriteTime
    // is edited repeatedly. A zero time leaves no ticket, which turns periodic writing off. A time
    // of 30 s schedules the writePoints action slot every 30 seconds, and each run goes through
    // doWritePoints.
    public void updateWritePeriodically() {
        if (writePeriodicallyTicket != null) writePeriodicallyTicket.cancel();
        if (!getMaxWriteTime().equals(BRelTime.make(0L)))
            writePeriodicallyTicket = Clock.schedulePeriodically(this, getMaxWriteTime(), writePoints, null);
    }

    //endregion

    //region Station Functionality

    @Override
    public void started() throws Exception {
        super.started();
        // super.started may leave the component not running, and in that case no periodic schedule
        // is created.
        if (!isRunning()) return;

        updateWritePeriodically();
    }

    @Override
    public void changed(Property property, Context context) {
        // Changes that arrive while the component is not running are dropped entirely, including
        // the super handling and the observer notification.
        if (!isRunning()) return;
        super.changed(property, context);

        if (property == BIsmaRemoteDevice.deviceAddress) {
            // devAddr is updated first so the cached address matches the new slot value before the
            // type and version are requested again.
            devAddr = getDeviceAddress();
            sendDeviceTypeVersionReq();
        }

        if (property == maxWriteTime) {
            updateWritePeriodically();
        }
        // Every property change that gets this far is reported to observers, including deviceType
        // and firmwareVersion being filled in by setDeviceName and setDeviceFirmwareVersion.
        notifyObservers(x -> x.deviceUpdated(property));
    }

    //endregion

    //region implementation
    @Override
    void setDeviceName(String name) {
        // Detected values are written with a plain set, because READONLY only blocks user edits.
        // DEFAULT_ON_CLONE resets these slots to Unknown on a copied device.
        setDeviceType(name);
    }
    @Override
    void setDeviceFirmwareVersion(String fw) {
        setFirmwareVersion(fw);
    }
    @Override
    int getDevAddr() {
        // Returns the slot value directly rather than the cached devAddr field.
        return getDeviceAddress();
    }
    @Override
    public BIsmaNetwork getNetwork() {
        // Walk up the component tree until a remote serial or IP network is found
        BComponent parent = getParent().getParentComponent();
        // Keeps climbing until the type is a remote serial or remote IP network, and any other
        // network types on the way are passed over.
        while (parent != null && !parent.getType().is(BIsmaRemoteSerialNetwork.TYPE) && !parent.getType().is(BIsmaRemoteIpNetwork.TYPE)) {
            BComplex grandParent = parent.getParent();
            // Reaching the top of the tree without a match yields null, so callers must handle a
            // device that is not placed under a remote network.
            if (grandParent == null) return null;
            parent = grandParent.getParentComponent();
        }
        // The loop can also end with parent null, so the type test is repeated before the cast.
        return parent != null && (parent.getType().is(BIsmaRemoteSerialNetwork.TYPE) || parent.getType().is(BIsmaRemoteIpNetwork.TYPE)) ? (BIsmaNetwork)parent : null;
    }
    @Override
    protected boolean checkDeviceNumber() {
        devAddr = getDeviceAddress();
        // Returns true when the address is out of range, meaning it is invalid. For example, 0
        // fails 0 < 1, 256 fails 256 > 255, and 1 to 255 return false. The fallback of 0 applies
        // only if a bound facet is missing.
        return devAddr < deviceAddress.getFacets().geti(BFacets.MIN, 0) || devAddr > deviceAddress.getFacets().geti(BFacets.MAX, 0);
    }
    //endregion

    //region Properties
    //region Slot: deviceAddress
    public static final Property deviceAddress = newProperty(0, 1, BFacets.make(BFacets.make(BFacets.MIN, 1), BFacets.make(BFacets.MAX, 255)));
    public int getDeviceAddress() { return getInt(deviceAddress); }
    public void setDeviceAddress(int v) { setInt(deviceAddress, v, null); }
    //endregion
    //region Slot: deviceType
    public static final Property deviceType = newProperty(Flags.READONLY | Flags.DEFAULT_ON_CLONE, DeviceTypes.DEVICE_UNKNOWN, null);
    public String getDeviceType() { return getString(deviceType); }
    public void setDeviceType(String v) { setString(deviceType, v, null); }
    //endregion
    //region Slot: firmwareVersion
    public static final Property firmwareVersion = newProperty(Flags.READONLY | Flags.DEFAULT_ON_CLONE, DeviceTypes.DEVICE_UNKNOWN, null);
    public String getFirmwareVersion() { return getString(firmwareVersion); }
    public void setFirmwareVersion(String v) { setString(firmwareVersion, v, null); }
    //endregion
    //region Slot: maxWriteTime
    public static final Property maxWriteTime = newProperty(0, BRelTime.make(0L), BFacets.make(BFacets.make(BFacets.MIN, BRelTime.make(0L)), BFacets.make(BFacets.UNITS, BUnit.getUnit("second"))));
    // Supplies the interval that updateWritePeriodically reads, where zero means no periodic
    // writes.
    public BRelTime getMaxWriteTime() { return (BRelTime) get(maxWriteTime); }
    public void setMaxWriteTime(BRelTime v) { set(maxWriteTime, v, null); }
    //endregion
    //region Slot: writeOnStart
    public static final Property writeOnStart = newProperty(0, true, null);
    public boolean getWriteOnStart() { return getBoolean(writeOnStart); }
    public void setWriteOnStart(boolean v) { setBoolean(writeOnStart, v, null); }
    //endregion
    //region Slot: writeOnUp
    public static final Property writeOnUp = newProperty(0, true, null);
    public boolean getWriteOnUp() { return getBoolean(writeOnUp); }
    public void setWriteOnUp(boolean v) { setBoolean(writeOnUp, v, null); }
    //endregion
    //region Slot: writeOnEnabled
    public static final Property writeOnEnabled = newProperty(0, true, null);
    public boolean getWriteOnEnabled() { return getBoolean(writeOnEnabled); }
    public void setWriteOnEnabled(boolean v) { setBoolean(writeOnEnabled, v, null); }
    //endregion
    //endregion

    //region Actions
    //region Action: ping
    public static final Action ping = newAction(0, null);
    public void ping() { invoke(ping, null, null); }
    //endregion
    //region Action: forceWriteConfig
    public static final Action forceWriteConfig = newAction(0, null);
    public void forceWriteConfig() { invoke(forceWriteConfig, null, null); }
    //endregion
    //region Action: writePoints
    public static final Action writePoints = newAction(0, null);
    // Going through invoke runs doWritePoints as an action, which is the same path the periodic
    // clock ticket takes.
    public void writePoints() { invoke(writePoints, null, null); }
    //endregion
    //endregion

    //region Icon
    private static final BIcon icon = BIcon.std("device.png");
    //endregion
}
