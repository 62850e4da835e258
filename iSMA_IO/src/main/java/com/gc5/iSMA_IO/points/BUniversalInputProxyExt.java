/*
 * Proxies one universal input of a Modbus iSMA IO device to a numeric point by polling its input
 * registers and pushing configuration writes. setConfigParams picks the register base, step and
 * count for the selected sensor type, and makeMpm uses them to build the read request. That
 * request's callback, setOutputValues, decodes the registers into a raw value held in
 * temporaryStatusValueForOutputSlot and then executes the point. onExecute applies the optional
 * custom table and the linear conversion to that value. Sensor type, resolution and filter
 * settings are queued to the parent device at start-up through sendConfigurations, and again from
 * changed() whenever one of them is edited.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.enums.BCustomTable;
import com.gc5.iSMA_IO.enums.BLinearConversion;
import com.gc5.iSMA_IO.enums.BUISensorType;
import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.enums.Modbus.ModbusUISensorModel;
import com.gc5.iSMA_IO.enums.Modbus.UISensors;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusReadRequest;
import com.gc5.iSMA_IO.messages.ModbusWriteCoilsRequest;
import com.gc5.iSMA_IO.messages.ModbusWriteRequest;

import java.lang.reflect.Method;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BUniversalInputProxyExt is a proxy extension implementation that proxies universal inputs on iSMA IO devices.
 *
 */
@NiagaraType
@NiagaraProperties({
        // These annotations declare the slots generated below; changed() reacts to edits of
        // inputType, resolution, filterTime, resistanceOffset and the linear conversion's scale
        // and offset.
        @NiagaraProperty(name = "inputType", type = "BUISensorType", flags = 0, defaultValue = "BUISensorType.voltage"),
        @NiagaraProperty(name = "resolution", type = "boolean", flags = 0, defaultValue = "false", facets = {
                @Facet(name = "BFacets.FALSE_TEXT", value = "\"12bit\""),
                @Facet(name = "BFacets.TRUE_TEXT", value = "\"16bit\"")
        }),
        @NiagaraProperty(name = "filterTime", type = "int", flags = 0, defaultValue = "2", facets = {@Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "60")}),
        @NiagaraProperty(name = "resistanceOffset", type = "int", defaultValue = "0"),
        @NiagaraProperty(name = "linearConversion", type = "BLinearConversion", flags = 0, defaultValue = "new BLinearConversion()")
})

public class BUniversalInputProxyExt extends BIsmaInputProxyExt {

    /**
     * The sensor type
     */

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "inputType"

public static final Property inputType = newProperty(0, BUISensorType.voltage, null);

public BUISensorType getInputType() { return (BUISensorType)get(inputType); }
public void setInputType(BUISensorType v) { set(inputType, v, null); }
//endregion Property "inputType"

//region Property "resolution"

public static final Property resolution = newProperty(0, false, BFacets.make(BFacets.make("falseText", "12bit"), BFacets.make("trueText", "16bit")));

// False shows as "12bit" and true as "16bit"; it is forced to true for sensor types in the 16-bit
// list.
public boolean getResolution() { return getBoolean(resolution); }
public void setResolution(boolean v) { setBoolean(resolution, v, null); }
//endregion Property "resolution"

//region Property "filterTime"

public static final Property filterTime = newProperty(0, 2, BFacets.make(BFacets.make(BFacets.MIN, 0), BFacets.make(BFacets.MAX, 60)));

// The facets limit the value to 0–60, and it is written unchanged into the filter register.
public int getFilterTime() { return getInt(filterTime); }
public void setFilterTime(int v) { setInt(filterTime, v, null); }
//endregion Property "filterTime"

//region Property "resistanceOffset"

public static final Property resistanceOffset = newProperty(0,0, null);

// Added to the raw resistance before the result is clamped at zero, so a negative offset can pull
// small readings down to 0.
public int getResistanceOffset() { return getInt(resistanceOffset); }
public void setResistanceOffset(int v) { setInt(resistanceOffset, v, null); }
//endregion Property "resistanceOffset"

//region Property "linearConversion"

public static final Property linearConversion = newProperty(0, new BLinearConversion(), null);

// onExecute multiplies by its scale and then adds its offset; editing either one triggers a poll.
public BLinearConversion getLinearConversion() { return (BLinearConversion)get(linearConversion); }
public void setLinearConversion(BLinearConversion v) { set(linearConversion, v, null); }
//endregion Property "linearConversion"

//region Type
@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BUniversalInputProxyExt.class);
//endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public BUniversalInputProxyExt() {
        // Records the input type as it stands when the object is constructed.
        oldInputType = getInputType();
    }

    @Override
    public void started() throws Exception {
        super.started();
        // Returns early when the component is not running or has no parent device, so no register
        // layout is set up then.
        if (!isRunning()) return;
        if (parentComponent == null) return;
        // Must run before any poll, because makeMpm reads the register fields that this call sets.
        setConfigParams();
        // If the device is not ready yet, the point is only flagged as waiting.
        if (parentComponent.deviceIsReady) setPointToReady();
        else waitingForDevice = true;
    }

    /**
     * Sets Modbus IO UI sensor type. Allows only common IO devices.
     */
    void sendConfigurationOfSensorType() {
        // Configuration writes go only to common IO devices; other parent types are skipped
        // silently.
        if (!(parentComponent instanceof BIsmaCommonIoDevice)) return;
        BUISensorType sensorType = getInputType();
        // A null model means this sensor type has no Modbus code for this device, so nothing is
        // written.
        ModbusUISensorModel model = UISensors.getModbusUiSensorModel(sensorType, parentComponent);
        if (model == null) {
            return;
        }

        try {
            // getMethod throws if no public callRead(ModbusMessage) exists; the catch then logs
            // the error and no request is queued.
            Method m = BUniversalInputProxyExt.class.getMethod("callRead", new Class[]{ModbusMessage.class});
            // Writes one holding register at the input's configuration address, holding the
            // model's code.
            parentComponent.addRequest(new ModbusWriteRequest(this, m, parentComponent.devAddr, Functions.WriteSingleHoldingRegister, getConfigAddress(), 0x01, new int[]{model.value}));
        } catch (Exception e) {
            log.severe(e.getLocalizedMessage());
        }
    }

    /**
     * Gets the address of the input type configuration register.
     *
     * @return the address of the register.
     */
    public int getConfigAddress() {
        final int startingAddressOfUIConfiguration = 0x96;
        final int startingAddressOfLargerUiConfiguration = 0x1C2;
        // Inputs 1–8 map to 0x96–0x9D and inputs from 9 up to 0x1C2 onward. For example, input 3
        // gives 0x98 and input 10 gives 0x1C3.
        return getAddress() <= maximumUINumberInSmallerRange ? startingAddressOfUIConfiguration + getAddress() - 0x01
                : startingAddressOfLargerUiConfiguration + getAddress() - 0x09;
    }

    void sendConfigurationOfResolution() {
        if (!(parentComponent instanceof BIsmaCommonIoDevice)) return;
        // Sensor types in the 16-bit list force resolution to true before the coil value is built.
        if (UISensors.listOf16BitSenors.contains(getInputType())) setResolution(true);
        int[] configuration = {(getResolution() ? 1 : 0)};
        try {
            // Coil address is 0xA60 + input − 1, so input 4 writes coil 0xA63. The callback is
            // null, so no response handler is attached.
            parentComponent.addRequest(new ModbusWriteCoilsRequest(this, null, parentComponent.devAddr, 0xA60 + getAddress() - 1, 1, configuration));
        } catch (Exception e) {
            log.severe(e.getLocalizedMessage());
        }
    }

    /**
     * Sets filter time of input type by using Modbus request. Allows only common IO devices.
     */
    void sendConfigurationOfFilter() {
        if (!(parentComponent instanceof BIsmaCommonIoDevice)) return;
        try {
            Method m = BUniversalInputProxyExt.class.getMethod("callRead", new Class[]{ModbusMessage.class});
            // Writes the filter time into one holding register for this input.
            parentComponent.addRequest(new ModbusWriteRequest(this, m, parentComponent.devAddr, Functions.WriteSingleHoldingRegister, getFilterAddress(), 0x01, new int[]{getFilterTime()}));
        } catch (Exception e) {
            log.severe(e.getLocalizedMessage());
        }
    }

    /**
     * Gets the input filter time configuration register.
     *
     * @return the address of input filter time register.
     */
    public int getFilterAddress() {
        final int startingAddressOfFilterConfiguration = 0x9E;
        final int startingAddressOfLargerFilterConfiguration = 0x1CA;
        // Same split as the configuration address. For example, input 2 gives 0x9F and input 12
        // gives 0x1CD.
        return getAddress() <= maximumUINumberInSmallerRange ? startingAddressOfFilterConfiguration + getAddress() - 0x01
                : startingAddressOfLargerFilterConfiguration + getAddress() - 0x09;

    }

    @Override
    public void changed(Property property, Context context) {
        // Returns before super.changed, so edits made while stopped are neither passed on nor sent
        // to the device.
        if (!isRunning()) return;
        super.changed(property, context);

        if (property == inputType) {
            // The register layout is updated first so that the poll at the end reads registers
            // that match the new type.
            setConfigParams();
            sendConfigurationOfSensorType();
            setMyPointsDefaultFacets();
            // Runs after the facets are reset; if it turns resolution on, the resolution change
            // handler writes the coil.
            changeResolution();
            doPoll();
        }

        // These settings only affect how values are converted, so a fresh poll refreshes the
        // output without any device write.
        if (property == resistanceOffset || property == BLinearConversion.scale || property == BLinearConversion.offset)
            doPoll();

        if (property == resolution) {

            sendConfigurationOfResolution();
            doPoll();

        }

        if (property == filterTime) {
            sendConfigurationOfFilter();
            doPoll();

        }
    }

    @Override
    public void sendConfigurations() {
        // Queues sensor type, then resolution, then filter; each write is skipped for devices that
        // are not common IO devices.
        sendConfigurationOfSensorType();
        sendConfigurationOfResolution();
        sendConfigurationOfFilter();
    }


    @Override
    public ModbusMessage makeMpm() {
        ModbusMessage tempMm = null;
        int presentAddress = getAddress() - 1;
        // Index = input − 1. Below 8 the offset is step × index; otherwise it is confOffset + step
        // × (index − 8). For example, resistance input 10 gives 300 + 2 × 1 = 302, read at 0x66 +
        // 302.
        if (presentAddress < maximumUINumberInSmallerRange) presentAddress = registerStep * presentAddress;
        else presentAddress = confOffset + registerStep * (presentAddress - maximumUINumberInSmallerRange);
        try {
            Method m = BUniversalInputProxyExt.class.getMethod("setOutputValues", new Class[]{ModbusMessage.class});
            // A digital input has step 0, so every input reads register 0x10, and setOutputValues
            // picks out the bit.
            tempMm = new ModbusReadRequest(this, m, parentComponent.devAddr, Functions.ReadHoldingRegisters, baseRegisterAddress + presentAddress, registersQuantity);
        } catch (Exception e) {
            log.severe(e.getLocalizedMessage());
        }
        // Returns null if the reflection lookup failed.
        return tempMm;
    }

    @Override
    public boolean setOutputValues(ModbusMessage mm) {
        // Nothing is decoded when the superclass rejects the response.
        if (!super.setOutputValues(mm)) return false;
        BUISensorType sensorType = getInputType();

        if (sensorType.equals(BUISensorType.voltage) || sensorType.equals(BUISensorType.current)) {
            // Scaling follows the point's unit facet: millivolt keeps the raw value, milliampere
            // divides by 200, and anything else divides by 1000. For example, raw 4000 gives 20
            // mA, or 4.0 when the unit is volt.
            if (myPoint.getFacets().getFacet(BFacets.UNITS).equals(BUnit.getUnit("millivolt")))
                temporaryStatusValueForOutputSlot = new BStatusNumeric((double) mm.getRegister(0));
            else if (myPoint.getFacets().getFacet(BFacets.UNITS).equals(BUnit.getUnit("milliampere")))
                temporaryStatusValueForOutputSlot = new BStatusNumeric((double) mm.getRegister(0) / 200);
            else temporaryStatusValueForOutputSlot = new BStatusNumeric((double) mm.getRegister(0) / 1000);
        } else if (sensorType.equals(BUISensorType.digital)) {
            // Takes bit (input − 1) of the shared register. For example, input 3 with register
            // 0b0100 gives 1.
            temporaryStatusValueForOutputSlot = new BStatusNumeric((mm.getRegister(0) >>> (getAddress() - 1)) & 1);
        } else if (sensorType.equals(BUISensorType.resistance) || (sensorType.equals(BUISensorType.customTable))) {
            // Register 1 is the high word and register 0 the low word. For example, high 1 and low
            // 500 give 66036 before the offset is added.
            int hiByte = mm.getRegister(1);
            int loByte = mm.getRegister(0);
            int resistance = calculateResistanceFromRegistersValues(hiByte, loByte);
            temporaryStatusValueForOutputSlot = new BStatusNumeric(resistance);
        } else {
            int hiByte = mm.getRegister(1);
            int loByte = mm.getRegister(0);
            int resistance = calculateResistanceFromRegistersValues(hiByte, loByte);
            // Other sensor types turn the resistance into a temperature using the sensor's table.
            float temperature = getTemperature(resistance, sensorType);
            temporaryStatusValueForOutputSlot = new BStatusNumeric(temperature);
        }
        // Executes the point after the raw value is stored, so the output is rebuilt from that
        // value.
        myPoint.doExecute();
        return true;
    }



    private int calculateResistanceFromRegistersValues(int high, int low) {

        int resistance = (high << 16) + low + getResistanceOffset();
        // Negative sums are clamped to 0.
        if (resistance < 0) resistance = 0;
        return resistance;
    }


    /**
     * Gets temperature from resistance (Ohm) according to selected sensor.
     *
     * @param resistance  resistance (Ohm) to be converted to temperature
     * @param sensorType  name of sensor model
     * @return calculated temperature
     */
    protected float getTemperature(int resistance, BUISensorType sensorType) {
        ModbusUISensorModel sensorModel = UISensors.getModbusUiSensorModel(sensorType);
        // Without a table, or with unit None, the resistance itself is returned.
        if (sensorModel == null || sensorModel.temperatureSensorModel == null || sensorModel.unit == UISensors.TemperatureUnit.None)
            return (float) resistance;
        int tempMin = sensorModel.temperatureSensorModel.minimumTemperature;
        int tempMax = sensorModel.temperatureSensorModel.maximumTemperature;
        int tempStep = sensorModel.temperatureSensorModel.step;
        int size = sensorModel.temperatureSensorModel.tableSize;
        int[] sensorTable = sensorModel.temperatureSensorModel.sensorTable;

        // A positive step means resistance rises along the table; a negative step means it falls.
        // A resistance before the first entry in that direction returns -3276.8.
        int tempCoefficient = (tempStep < 0) ? -1 : 1;
        if (tempCoefficient == 1 && resistance < sensorTable[0]) return -3276.8f;
        if (tempCoefficient == -1) {
            // The step is made positive after the direction is noted, so the interpolation below
            // works the same way for both directions.
            tempStep = (-tempStep);
            if (resistance > sensorTable[0]) return -3276.8f;
        }
        int i;
        int temperature = 0;
        // Scans entries 1 through size inclusive, so the table needs size + 1 values; it stops at
        // the first entry the resistance reaches.
        for (i = 1; i <= size; i++) {
            if (!(tempCoefficient == 1 && resistance <= sensorTable[i])
                    && !(tempCoefficient == -1 && resistance >= sensorTable[i]))
                continue;
            int temperature1 = ((i - 1) * tempStep + tempMin) * 10;
            int temperature2 = (i * tempStep + tempMin) * 10;
            int resistance1 = sensorTable[i - 1];
            int resistance2 = sensorTable[i];
            // Interpolates in tenths of a degree with integer division. For example, with min -50,
            // step 10, entries 1000 and 1200, and resistance 1100, the result is -500 + 100 × 100
            // / 200 = -450, returned as -45.0.
            temperature = temperature1 + (temperature2 - temperature1)
                    * (resistance - resistance1) / (resistance2 - resistance1);
            break;
        }
        // When no entry is reached, 32767 is used, which is returned as 3276.7.
        if (i > size) temperature = 32767;
        return (float) temperature / 10;
    }

    // Applies the custom table (if active) and the linear conversion to the raw value.
    public void onExecute(final BStatusValue out, final Context cx) {
        // Before the first poll, an empty numeric is stored so that the cast below works.
        if (temporaryStatusValueForOutputSlot == null)
            setTemporaryStatusValueForOutputSlot(new BStatusNumeric());

        double tempNumVal = ((BStatusNumeric) temporaryStatusValueForOutputSlot).getNumeric();
        BStatusNumeric statusValueForOutputSlot;
        if (customTableActive) {
            // calculate sets factors A and B for this input. The value becomes (x × A + B) × scale
            // + offset.
            custTab.calculate(tempNumVal);
            statusValueForOutputSlot = new BStatusNumeric((tempNumVal * custTab.getFactorA() + custTab.getFactorB()) *
                    getLinearConversion().getScale() + getLinearConversion().getOffset());
        } else {
            // Without a table the value becomes x × scale + offset. For example, 3 × 2 + 1 = 7.
            statusValueForOutputSlot = new BStatusNumeric((tempNumVal) *
                    getLinearConversion().getScale() + getLinearConversion().getOffset());
        }

        statusValueForOutputSlot.setStatus(getStatus());
        // Any status other than ok marks the output value as null while keeping that status.
        if (!getStatus().equals(BStatus.ok)) {
            statusValueForOutputSlot.setStatus(getStatus());
            statusValueForOutputSlot.setStatusNull(true);
        }

        out.copyFrom(statusValueForOutputSlot);
    }

    /**
     * Sets my point default facets.
     */
    @Override
    public void setMyPointsDefaultFacets() {
        // Without a point, nothing is set.
        if (myPoint == null) return;
        BUISensorType sensorType = getInputType();

        if (sensorType.equals(BUISensorType.voltage))
            myPoint.setFacets(defFacetsVoltage);
        else if (sensorType.equals(BUISensorType.current))
            myPoint.setFacets(defFacetsCurrent);
        else if (sensorType.equals(BUISensorType.digital))
            myPoint.setFacets(defFacetsDigital);
        else if (sensorType.equals(BUISensorType.resistance))
            myPoint.setFacets(defFacetsResistance);
        else if (!sensorType.equals(BUISensorType.customTable)) {
            ModbusUISensorModel model = UISensors.getModbusUiSensorModel(sensorType);
            switch (model.unit) {

                case Fahrenheit:
                    myPoint.setFacets(defFacetsTempFahr);
                    break;
                default:
                    myPoint.setFacets(defFacetsTempCels);

            }
        }
    }

    private void changeResolution() {
        // Only raises resolution to 16-bit; switching to a type outside the list leaves resolution
        // as it was.
        if (!UISensors.listOf16BitSenors.contains(getInputType()))
            return;

        if (!getResolution()) setResolution(true);
    }

    @Override
    boolean isIOPoint() {
        return true;
    }

    private void setConfigParams() {
        // Determines which register and offset needs to be read.
        BUISensorType sensorType = getInputType();

        // Outside custom-table mode the table flag and slot reference are dropped, but the slot
        // itself is not removed.
        if (!sensorType.equals(BUISensorType.CUSTOM_TABLE)) {
            customTableActive = false;
            customTableProperty = null;
        }

        if (sensorType.equals(BUISensorType.voltage) || sensorType.equals(BUISensorType.current)) {
            // Voltage and current read one register per input starting at 0x56; inputs above 8 sit
            // 300 registers further on.
            baseRegisterAddress = voltageStartingRegister;
            registerStep = 1;
            registersQuantity = 1;
            confOffset = 300;
        } else if (sensorType.equals(BUISensorType.digital)) {
            // Digital inputs all share one register at 0x10, so step and offset are 0.
            baseRegisterAddress = digitalStartingRegister;
            registerStep = 0;
            registersQuantity = 1;
            confOffset = 0;
        } else {
            if (sensorType.equals(BUISensorType.customTable)) getSetCustomTable();
            // Resistance and temperature types read two registers per input starting at 0x66.
            baseRegisterAddress = resistanceStartingRegister;
            registerStep = 2;
            registersQuantity = 2;
            confOffset = 300;
        }

    }

    // Uses an existing custom table slot, or adds a new one if none exists.
    void getSetCustomTable() {
        // Adopts any dynamic slot whose default value is a custom table; if there are several, the
        // last one found wins.
        for (Property p : getDynamicPropertiesArray()) {
            if (p.getDefaultValue() instanceof BCustomTable) {
                customTableProperty = p;
                custTab = (BCustomTable) get(p);
                customTableActive = true;
            }
        }
        if (!customTableActive) {
            custTab = new BCustomTable();
            // With no existing table, adds a slot named "Custom Table" so that the table can be
            // edited and keeps its values.
            customTableProperty = add("Custom$20Table", custTab,0,null);
            customTableActive = true;
        }
    }

    /**
     * Returns universal input modbus address.
     */
    @Override
    public int getAddress() {
        // The Modbus address is the input number, counted from 1.
        return getInputNumber();
    }

    @Override
    public int getMaxAddress() {
        if (parentComponent == null) {
            // Returns -1 when there is no parent device.
            return -1;
        }
        return parentComponent.getUIQuantity();
    }

    @Override
    void setMyPointAddress() {
        // Picks the lowest unused input number from 1 to the device's universal input count.
        int myNum = getFirstFreeNumber(1, parentComponent.getUIQuantity());
        setInputNumber(myNum);
    }

    @Override
    public int getPointQuantity() {
        return parentComponent.getUIQuantity();
    }

    @Override
    Type getPointType() {
        return BNumericPoint.TYPE;
    }

    // Set by setConfigParams. baseRegisterAddress stays 0 until that runs.
    int baseRegisterAddress;
    int registerStep = 1;
    int registersQuantity = 1;
    int confOffset = 300;

    // Starting registers of input values.
    final int voltageStartingRegister = 0x56;
    final int digitalStartingRegister = 0x10;
    final int resistanceStartingRegister = 0x66;
    // Inputs 1–8 use the first address range; higher inputs use the second.
    private final int maximumUINumberInSmallerRange = 8;

    // Set by getSetCustomTable and cleared by setConfigParams. onExecute uses the table only while
    // this flag is true.
    boolean customTableActive = false;
    Property customTableProperty;
    BCustomTable custTab = null;


    private final BFacets defFacetsDigital = BFacets.makeNumeric(
            BUnit.DEFAULT,
            0);

    // Two decimals, because values under this facet are raw millivolts divided by 1000.
    private final BFacets defFacetsVoltage = BFacets.makeNumeric(
            BUnit.getUnit("volt"),
            2);

    // With this facet, raw values are divided by 200 in setOutputValues.
    private final BFacets defFacetsCurrent = BFacets.makeNumeric(
            BUnit.getUnit("milliampere"),
            0);

    private final BFacets defFacetsResistance = BFacets.makeNumeric(
            BUnit.getUnit("ohm"),
            0);

    // One decimal matches the tenths-of-a-degree precision of getTemperature.
    private final BFacets defFacetsTempCels = BFacets.makeNumeric(
            BUnit.getUnit("celsius"),
            1);

    private final BFacets defFacetsTempFahr = BFacets.makeNumeric(
            BUnit.getUnit("fahrenheit"),
            1);

    BUISensorType oldInputType;
}
