/*
 * Maps numeric device codes to a module name and its input and output counts, built once into a
 * read-only table. Lookups go either by code, returning the name or a capabilities record, or by
 * name, reporting whether a module has any I/O at all.
 */
package com.gc5.iSMA_IO.devices;

import com.gc5.iSMA_IO.enums.Devices.DevicesNumbers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeviceTypes {
    public static final String DEVICE_UNKNOWN = "Unknown";

    /**
     * Keys are the DevicesNumbers codes, and each entry's Name is distinct, which hasIO relies on
     * when it matches by name.
     */
    private static final Map<Integer, DeviceCapabilities> deviceTypes;
    static {
        Map<Integer, DeviceCapabilities> aMap = new HashMap<>();

        aMap.put(DevicesNumbers.MIX18, new DeviceCapabilities("iSMA-B-MIX18 (5 DI, 5 UI, 4 DO, 4 AO)", 5, 5, 4, 4));
        aMap.put(DevicesNumbers.MIX38, new DeviceCapabilities("iSMA-B-MIX38 (12 DI, 8 UI, 12 DO, 6 AO)", 12, 8, 12, 6));

        aMap.put(DevicesNumbers.MIX18_IP, new DeviceCapabilities("iSMA-B-MIX18-IP (5 DI, 5 UI, 4 DO, 4 AO)", 5, 5, 4, 4));
        aMap.put(DevicesNumbers.MIX38_IP, new DeviceCapabilities("iSMA-B-MIX38-IP (12 DI, 8 UI, 12 DO, 6 AO)", 12, 8, 12, 6));

        aMap.put(DevicesNumbers.MAC36, new DeviceCapabilities("iSMA-B-MAC36 (4 DI, 16 UI, 8 DO, 8 AO)", 4, 16, 8, 8));
        aMap.put(DevicesNumbers.MG_IP, new DeviceCapabilities("iSMA-B-MG-IP", 0, 0, 0, 0));

        aMap.put(DevicesNumbers.W0202, new DeviceCapabilities("iSMA-B-W0202 (0 DI, 2 UI, 2 DO, 0 AO)", 0, 2, 2, 0));

        aMap.put(DevicesNumbers.MINI_8I, new DeviceCapabilities("iSMA-B-8I (8 DI, 0 UI, 0 DO, 0 AO)", 8, 0, 0, 0));
        aMap.put(DevicesNumbers.MINI_4O_H, new DeviceCapabilities("iSMA-B-4O-H (0 DI, 0 UI, 4 DO, 0 AO)", 0, 0, 4, 0));
        aMap.put(DevicesNumbers.MINI_4I4O_H, new DeviceCapabilities("iSMA-B-4I4O-H (4 DI, 0 UI, 4 DO, 0 AO)", 4, 0, 4, 0));
        aMap.put(DevicesNumbers.MINI_8U, new DeviceCapabilities("iSMA-B-8U (0 DI, 8 UI, 0 DO, 0 AO)", 0, 8, 0, 0));
        aMap.put(DevicesNumbers.MINI_4U4O_H, new DeviceCapabilities("iSMA-B-4U4O-H (0 DI, 4 UI, 4 DO, 0 AO)", 0, 4, 4, 0));
        aMap.put(DevicesNumbers.MINI_4U4A_H, new DeviceCapabilities("iSMA-B-4U4A-H (0 DI, 4 UI, 0 DO, 4 AO)", 0, 4, 0, 4));
        aMap.put(DevicesNumbers.MINI_4TO_H, new DeviceCapabilities("iSMA-B-4TO-H (0 DI, 0 UI, 4 DO | 4 AO)", 0, 0, 4, 4));

        aMap.put(DevicesNumbers.MINI_8I_IP, new DeviceCapabilities("iSMA-B-8I-IP (8 DI, 0 UI, 0 DO, 0 AO)", 8, 0, 0, 0));
        aMap.put(DevicesNumbers.MINI_4O_H_IP, new DeviceCapabilities("iSMA-B-4O-H-IP (0 DI, 0 UI, 4 DO, 0 AO)", 0, 0, 4, 0));
        aMap.put(DevicesNumbers.MINI_4I4O_H_IP, new DeviceCapabilities("iSMA-B-4I4O-H-IP (4 DI, 0 UI, 4 DO, 0 AO)", 4, 0, 4, 0));
        aMap.put(DevicesNumbers.MINI_8U_IP, new DeviceCapabilities("iSMA-B-8U-IP (0 DI, 8 UI, 0 DO, 0 AO)", 0, 8, 0, 0));
        aMap.put(DevicesNumbers.MINI_4U4O_H_IP, new DeviceCapabilities("iSMA-B-4U4O-H-IP (0 DI, 4 UI, 4 DO, 0 AO)", 0, 4, 4, 0));
        aMap.put(DevicesNumbers.MINI_4U4A_H_IP, new DeviceCapabilities("iSMA-B-4U4A-H-IP (0 DI, 4 UI, 0 DO, 4 AO)", 0, 4, 0, 4));
        aMap.put(DevicesNumbers.MINI_4TO_H_IP, new DeviceCapabilities("iSMA-B-4TO-H-IP (0 DI, 0 UI, 4 DO | 4 AO)", 0, 0, 4, 4));

        aMap.put(DevicesNumbers.AAC20, new DeviceCapabilities("iSMA-B-AAC20", 0, 0, 0, 0));
        aMap.put(DevicesNumbers.AAC20_LCD, new DeviceCapabilities("iSMA-B-AAC20-LCD", 0, 0, 0, 0));

        aMap.put(DevicesNumbers.FCU, new DeviceCapabilities("iSMA-B-FCU", 0, 0, 0, 0));
        aMap.put(DevicesNumbers.LP, new DeviceCapabilities("iSMA-B-LP", 0, 0, 0, 0));

        aMap.put(DevicesNumbers._2D1B, new DeviceCapabilities("iSMA-B-2D1B", 0, 0, 0, 0));
        aMap.put(DevicesNumbers._2D, new DeviceCapabilities("iSMA-B-2D", 0, 0, 0, 0));

        // Wrapping the filled map stops any caller from altering the shared static table after
        // class loading.
        deviceTypes = Collections.unmodifiableMap(aMap);
    }

    public static String getDeviceType(Integer intType) {
        // An unknown code gives null rather than a default name, so callers must check the result
        // before using it.
        if (!deviceTypes.containsKey(intType))
            return null;
        return deviceTypes.get(intType).Name;
    }

    /**
     * Unlike getDeviceType, this never returns null. An unknown code yields a new all-zero record
     * named Unknown, so callers can read the counts without a check.
     */
    static DeviceCapabilities getDeviceCapabilities(Integer intType) {
        DeviceCapabilities dc = deviceTypes.get(intType);
        if (dc == null) {
            dc = new DeviceCapabilities(DEVICE_UNKNOWN, 0, 0, 0, 0);
        }
        return dc;
    }

    public static boolean hasIO(String deviceType) {
        try {
            // Name matching ignores case. A null or unmatched name leaves findFirst empty, and get
            // then throws, which lands in the catch below.
            DeviceCapabilities deviceC = deviceTypes.values().stream().filter(x -> x.Name.equalsIgnoreCase(deviceType)).findFirst().get();
            // A module counts as having I/O if any of the four counts is nonzero, so entries
            // listed with all zeros, such as the one keyed by FCU, return false.
            return deviceC.AOQuantity != 0 || deviceC.DIQuantity != 0 || deviceC.DOQuantity != 0 || deviceC.UIQuantity != 0;
        }
        catch (Exception ex) {
            // Unknown names are treated as having I/O, so an unrecognised module is never reported
            // as I/O-less.
            return true;
        }
    }
}
