/*
 * Callbacks a device sends to the objects attached to it, reporting state changes and asking them
 * to resend configuration or report their poll setting.
 */
package com.gc5.iSMA_IO.devices;

import com.gc5.iSMA_IO.enums.BPollFreqConf;

import javax.baja.sys.Property;

public interface IDeviceListener {
    void deviceUpdated(Property property);
    void deviceStarted(BIsmaCommonIoDevice device);
    void deviceReturned();
    void devicePinged();
    void deviceConfirmed();
    void updatePolling();
    void sendConfigurations();
    BPollFreqConf getPointPollFreqConf();
}
