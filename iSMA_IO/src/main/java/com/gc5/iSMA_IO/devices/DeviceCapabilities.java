/*
 * Plain holder for a device's display name and its DI, UI, DO and AO counts.
 */
package com.gc5.iSMA_IO.devices;

public class DeviceCapabilities {
    public String Name;
    /**
     * Arguments come in DI, UI, DO, AO order, which differs from the order the fields are declared
     * below.
     */
    public DeviceCapabilities(String Name, int DI, int UI, int DO, int AO) {
        this.Name = Name;
        DIQuantity = DI;
        UIQuantity = UI;
        DOQuantity = DO;
        AOQuantity = AO;
    }
    public int UIQuantity;
    public int DIQuantity;
    public int DOQuantity;
    public int AOQuantity;
}
