/*
 * Immutable pairing of a register value with a temperature unit and sensor model.
 */
package com.gc5.iSMA_IO.enums.Modbus;

public class ModbusUISensorModel {

    public final int value;
    public final UISensors.TemperatureUnit unit;
    public final TemperatureSensorModel temperatureSensorModel;

    public final int disableVoltageMeasurementValue = 128;

    public ModbusUISensorModel(int value, UISensors.TemperatureUnit unit, TemperatureSensorModel temperatureSensorModel) {
        this.unit = unit;
        if (unit != UISensors.TemperatureUnit.None) {
            // Any unit other than None sets bit 7 in the stored value: 3 becomes 131, while 131
            // stays 131.
            value |= disableVoltageMeasurementValue;
        }
        this.value = value;
        this.temperatureSensorModel = temperatureSensorModel;
    }

}
