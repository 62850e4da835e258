package com.gc5.iSMA_IO.networks;

import com.gc5.iSMA_IO.enums.Utilities.Statuses;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.tridium.platform.npsdk.BSystemPlatformServiceNpsdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base component for ISMA networks. Keeps the network status and fault cause up to date, checks the
 * hosting hardware and holds the list of attached network listeners.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "status",
                type = "BStatus",
                flags = Flags.READONLY | Flags.DEFAULT_ON_CLONE,
                defaultValue = "BStatus.ok"
        ),
        @NiagaraProperty(
                name = "faultCause",
                type = "String",
                flags = Flags.READONLY | Flags.DEFAULT_ON_CLONE,
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "enabled",
                type = "boolean",
                defaultValue = "true",
                flags = Flags.SUMMARY | Flags.OPERATOR
        )
})
abstract public class BIsmaNetwork
        extends BComponent
        implements BIStatus {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Properties

    /**
     * Slot for the {@code status} property.
     *
     * @see com.gc5.iSMA_IO.networks.BIsmaNetwork#getStatus
     * @see com.gc5.iSMA_IO.networks.BIsmaNetwork#setStatus
     */
    public static final Property status = newProperty(Flags.READONLY | Flags.DEFAULT_ON_CLONE, BStatus.ok, null);

    /**
     * Get the {@code status} property.
     *
     * @see com.gc5.iSMA_IO.networks.BIsmaNetwork#status
     */
    public BStatus getStatus() {
        return (BStatus) get(status);
    }

    /**
     * Set the {@code status} property.
     *
     * @see com.gc5.iSMA_IO.networks.BIsmaNetwork#status
     */
    public void setStatus(BStatus v) {
        set(status, v, null);
    }

    /**
     * Slot for the {@code faultCause} property.
     *
     * @see com.gc5.iSMA_IO.networks.BIsmaNetwork#getFaultCause
     * @see com.gc5.iSMA_IO.networks.BIsmaNetwork#setFaultCause
     */
    public static final Property faultCause = newProperty(Flags.READONLY | Flags.DEFAULT_ON_CLONE, "", null);

    /**
     * Get the {@code faultCause} property.
     *
     * @see com.gc5.iSMA_IO.networks.BIsmaNetwork#faultCause
     */
    public String getFaultCause() {
        return getString(faultCause);
    }

    /**
     * Set the {@code faultCause} property.
     *
     * @see com.gc5.iSMA_IO.networks.BIsmaNetwork#faultCause
     */
    public void setFaultCause(String v) {
        setString(faultCause, v, null);
    }

    /**
     * Slot for the {@code enabled} property.
     *
     * @see com.gc5.iSMA_IO.networks.BIsmaNetwork#getEnabled
     * @see com.gc5.iSMA_IO.networks.BIsmaNetwork#setEnabled
     */
    public static final Property enabled = newProperty(Flags.SUMMARY | Flags.OPERATOR, true, null);

    /**
     * Get the {@code enabled} property.
     *
     * @see com.gc5.iSMA_IO.networks.BIsmaNetwork#enabled
     */
    public boolean getEnabled() {
        return getBoolean(enabled);
    }

    /**
     * Set the {@code enabled} property.
     *
     * @see com.gc5.iSMA_IO.networks.BIsmaNetwork#enabled
     */
    public void setEnabled(boolean v) {
        setBoolean(enabled, v, null);
    }

    //endregion Properties

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BIsmaNetwork.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    // region Fields

    protected final List<INetworkListener> listeners = new ArrayList<>();
    // validHardware stays false until validateHardware runs. While it is false, changed and
    // updateNetworkStatus do nothing.
    boolean validHardware;

    protected Clock.Ticket updateNetworkTicket;

    protected Clock.Ticket pollDevicesClock;

    protected Statuses networkStatus;

    // end region Fields

    //region Listeners

    public ArrayList<INetworkListener> getListeners() {
        // Returns a copy, so callers can iterate without holding the lock while the list changes.
        return new ArrayList<>(listeners);
    }

    // Adding the same listener twice throws an IllegalArgumentException.
    public void addListener(INetworkListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener))
                throw new IllegalArgumentException(listener + " already added to the list of listeners.");

            listeners.add(listener);
        }
    }

    // Removing a listener that is not in the list throws an IllegalArgumentException.
    public void removeListener(INetworkListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener))
                throw new IllegalArgumentException(listener + " not found in the list of listeners.");

            listeners.remove(listener);
        }
    }

    // The callback runs while the list is locked. A callback that adds or removes listeners on the
    // same thread would modify the list during iteration and throw.
    public void notifyObservers(Consumer<INetworkListener> func) {
        // Drop null entries and notify the remaining listeners
        synchronized (listeners) {
            for (Iterator<INetworkListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                INetworkListener o = iterator.next();
                if (o == null)
                    iterator.remove();
                else {
                    func.accept(o);
                }
            }
        }
    }

    //endregion Listeners

    //region NiagaraNetwork

    @Override
    public void started() throws Exception {
        if (!isRunning()) {
            return;
        }
        // Hardware is checked first so that validHardware is set before any status update.
        validate();
    }

    public void stopped() throws Exception {
        // Let the other ISMA IO networks under the grandparent component refresh their status
        BComponent[] mySibl = getParent().getParentComponent().getChildComponents();
        for (BComponent s : mySibl) {
            if (s.getType().is(BIsmaIoNetwork.TYPE) && !s.getAbsoluteOrd().equals(getAbsoluteOrd()))
                ((BIsmaIoNetwork) s).updateNetworkStatus();
        }
    }

    //endregion NiagaraNetwork

    //region Abstract Methods

    public abstract void transmissionFailed(ModbusMessage mm);

    //endregion Abstract Methods

    //region Private Methods

    /**
     * Checks the hardware and updates the network status once the component has an absolute ord.
     */
    private void validate() {
        // The hardware check and status update run only once an absolute ord is available.
        if (this.getAbsoluteOrd() != null) {
            validateHardware();
            updateNetworkStatus();
        }
    }

    /**
     * Determines whether the current device is, in fact, an ISMA device, by checking the model reported
     * by the station's system platform service. If it is not, the network status is set to invalid hardware.
     */
    protected void validateHardware() {
        // Retrieve the model from the system platform service
        BComponent platComp = BOrd.make("station:|slot:/Services/PlatformServices/SystemService").resolve().get().asComponent();
        validHardware = (platComp.getType().is(BSystemPlatformServiceNpsdk.TYPE))
                && (((BSystemPlatformServiceNpsdk) platComp).getModel().equals("ISMA-MAC-HARDWARE"));
        if (!validHardware) {
            // This status persists, because updateNetworkStatus returns early while the hardware
            // is invalid.
            networkStatus = Statuses.INVALID_HARDWARE;
            setStatusAndFaultCauseSlots();
        }
    }

    //endregion Private Methods

    //region Network Status

    @Override
    public void changed(Property property, Context context) {
        // Changes are ignored before the component is running and on invalid hardware.
        if ((!isRunning()) || (!validHardware)) {
            return;
        }

        if (property == enabled) {
            updateNetworkStatus();
            notifyObservers(x -> x.networkUpdated(property));
        }
    }

    void updateNetworkStatus() {
        if (!validHardware)
            return;

        // Disabled takes precedence over duplicated. checkDuplicatedNetwork is only reached while
        // enabled, because it may claim the single-network slot.
        if (!getEnabled())
            networkStatus = Statuses.DISABLED;
        else if (checkDuplicatedNetwork())
            networkStatus = Statuses.DUPLICATED;
        else
            networkStatus = Statuses.OK;

        setStatusAndFaultCauseSlots();
    }

    // This is package-private, so implementing classes must live in this package.
    abstract boolean checkDuplicatedNetwork();

    // networkStatus must already be set. A null value would throw here.
    protected void setStatusAndFaultCauseSlots() {
        setStatus(networkStatus.getStatus());
        setFaultCause(networkStatus.getMessage());
    }

    //endregion Network Status

    //region BIsmaNetwork

    public abstract void addRequest(ModbusMessage request);

    //endregion BIsmaNetwork
}
