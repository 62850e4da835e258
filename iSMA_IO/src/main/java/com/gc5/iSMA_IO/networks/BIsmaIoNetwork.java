package com.gc5.iSMA_IO.networks;

import com.gc5.iSMA_IO.comm.TcpComm;
import com.gc5.iSMA_IO.devices.BIsmaIoDevice;
import com.gc5.iSMA_IO.messages.ModbusMessage;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Acts as the communication point between BIsmaIoDevice objects and a TCP connection. Multiple devices
 * can use this class to queue requests on a polling thread and to ping remote devices.<br>
 * Only a single ISMA IO network is accepted on the hosting device; any further one is reported as duplicated.
 *
 * @see BIsmaNetwork
 */
@NiagaraType
public class BIsmaIoNetwork
        extends BIsmaNetwork {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BIsmaIoNetwork.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /*
    Have a static reference to a network that has already been initiated. Whenever a new network is attached to
    an ISMA device, this reference will be used to notify if more than one network is being defined.
     */
    private static BOrd localIoExists = BOrd.NULL;

    // region TCP Communication

    // Performs the actual communication between devices and the TCP connection
    private PollingThread pollingThread = null;
    private TcpComm comm = null;

    // end region TCP Communication

    //region NiagaraNetwork

    @Override
    public void started() throws Exception {
        // If not running, the base validation is skipped as well, so status keeps its previous
        // value.
        if (!isRunning()) {
            return;
        }
        // super.started sets the status first, and startTransmission does nothing unless that
        // status is ok.
        super.started();
        startTransmission();
    }

    @Override
    public void stopped() throws Exception {
        // The thread and connection are stopped before the single-network slot is released.
        stopTransmission();

        // Only the network holding the slot clears it. The sibling refresh in super.stopped can
        // then let another network claim it.
        if (localIoExists.equals(getAbsoluteOrd()))
            localIoExists = BOrd.NULL;
        super.stopped();
    }

    @Override
    public void changed(Property property, Context cx) {
        // The base class updates status first, so startTransmission sees the new status.
        // Exceptions from starting or stopping are dropped.
        super.changed(property, cx);
        if (property == enabled) {
            try {
                if (getEnabled())
                    startTransmission();
                else
                    stopTransmission();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void transmissionFailed(ModbusMessage mm) {
        // The connection is reopened, and every device is pinged only if opening succeeds.
        comm.close();
        if (comm.open()) {
            doPingDevices();
        }
    }

    public void doPingDevices() {
        // Every listener must be a BIsmaIoDevice, otherwise the cast throws. The list is iterated
        // without its lock.
        for (INetworkListener d : listeners) {
            ((BIsmaIoDevice) d).pingDevice();
        }
    }

    //endregion NiagaraNetwork

    //region BIsmaNetwork

    @Override
    public boolean checkDuplicatedNetwork() {
        // An unmounted network neither claims the slot nor counts as a duplicate.
        if (!isMounted())
            return false;

        // The first mounted network to be checked claims the slot for itself.
        if (localIoExists.equals(BOrd.NULL)) {
            localIoExists = getAbsoluteOrd();
            return false;
        }

        if (localIoExists.equals(getAbsoluteOrd()))
            return false;

        return true;
    }

    @Override
    public void addRequest(ModbusMessage request) {
        if (pollingThread != null)
            pollingThread.addRequest(request);
    }

    private void startTransmission() throws Exception {
        if (!getStatus().isOk())
            return;

        // Any previous thread and connection are stopped first, so repeated starts never leave two
        // polling threads.
        stopTransmission();
        comm = new TcpComm(this);
        comm.open();

        pollingThread = new PollingThread(comm);
        pollingThread.start();

        // Notify the attached devices that the network has started
        notifyObservers(x -> {
            // Listeners of other types are not notified.
            if (x instanceof BIsmaIoDevice)
                ((BIsmaIoDevice) x).networkStarted();
        });
    }

    private void stopTransmission() {
        if (pollingThread != null)
            pollingThread.stopThread();

        if (comm != null)
            comm.close();
    }

    //endregion BIsmaNetwork

}
