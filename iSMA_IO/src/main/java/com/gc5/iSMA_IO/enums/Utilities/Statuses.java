/*
 * Pairs a human-readable message with a Niagara BStatus, so a component's condition carries both a
 * reason and a status flag as one value. A fixed set of shared instances covers the driver's
 * conditions. Limit, configuration, duplicate, hardware and communication problems map to fault.
 * Device, parent and point outages map to down, and the two disabled conditions map to disabled.
 * Success maps to ok, and a state not yet determined maps to stale. There is no equals override,
 * so two instances match only when they are the same object.
 */
package com.gc5.iSMA_IO.enums.Utilities;

import javax.baja.status.BStatus;

public class Statuses
{
    private String message;
    private BStatus bStatus;
    /**
     * Stores both arguments as given, with no check for null.
     */
    public Statuses(String message, BStatus status)
    {
        this.message = message;
        bStatus = status;
    }

    public String getMessage()
    {
        return message;
    }
    public BStatus getStatus()
    {
        return bStatus;
    }

    public static Statuses EXCEEDED_POINT_LIMIT = new Statuses("Exceeded point limit",BStatus.fault);
    public static Statuses EXCEEDED_DEVICE_LIMIT = new Statuses("Exceeded device limit",BStatus.fault);
    public static final Statuses BAD_PARENT = new Statuses("Bad Parent",BStatus.fault);
    public static final Statuses COULD_NOT_OPEN_COM_PORT = new Statuses("Could not open COM port",BStatus.fault);
    public static final Statuses COULD_NOT_OPEN_SOCKET = new Statuses("Could not open socket",BStatus.fault);
    /**
     * Outages of this device, its parent or a point use down rather than fault, which keeps them
     * apart from configuration errors.
     */
    public static final Statuses DEVICE_DOWN = new Statuses("Device Down",BStatus.down);
    public static final Statuses DISABLED  = new Statuses("Disabled",BStatus.disabled);
    public static final Statuses DUPLICATED = new Statuses("Duplicated Component",BStatus.fault);
    public static final Statuses DUPLICATED_ADDRESS = new Statuses("Duplicated Address",BStatus.fault);
    public static final Statuses DUPLICATED_PORT = new Statuses("Duplicated Port",BStatus.fault);
    public static final Statuses INVALID_DEVICE = new Statuses("Invalid Device",BStatus.fault);
    public static final Statuses INVALID_HARDWARE = new Statuses("Invalid Hardware",BStatus.fault);
    public static final Statuses INVALID_IP_ADDRESS = new Statuses("Invalid IP Address",BStatus.fault);
    public static final Statuses INVALID_PORT = new Statuses("Invalid Port",BStatus.fault);
    public static final Statuses INVALID_NUMBER = new Statuses("Invalid Number",BStatus.fault);
    public static final Statuses INVALID_TYPE = new Statuses("Invalid Type",BStatus.fault);
    public static final Statuses OK = new Statuses("",BStatus.ok);
    /**
     * A disabled parent gives disabled and a down parent gives down, while any other bad parent
     * state falls to the fault-level PARENT_NOT_OK.
     */
    public static final Statuses PARENT_DISABLED = new Statuses("Parent Disabled",BStatus.disabled);
    public static final Statuses PARENT_DOWN = new Statuses("Parent Down",BStatus.down);
    public static final Statuses PARENT_NOT_OK = new Statuses("Parent Not OK",BStatus.fault);
    public static final Statuses POINT_DOWN = new Statuses("Point Down",BStatus.down);

    /**
     * Uses stale rather than an error flag, for a value whose state has not been worked out yet.
     */
    public static final Statuses STATUS_UNKNOWN_YET = new Statuses("",BStatus.stale);
}
