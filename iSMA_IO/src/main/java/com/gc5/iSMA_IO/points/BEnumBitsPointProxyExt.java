/*
 * Reads a run of bits and shows their unsigned value as the ordinal of a BEnumPoint. The run is
 * numberOfBits long (1–16) and starts at beginningBit (0–15) inside a 16-bit word. makeMpm gives
 * the starting bit address as dataAddress * 16 + beginningBit. setOutputValues turns the bits read
 * into a BStatusEnum, and onExecute publishes it. Changing either bit property polls again at
 * once. checkDuplicatedPoint reports another ok extension of the same concrete type with the same
 * address and bit window.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.devices.IDeviceListener;
import com.gc5.iSMA_IO.enums.Modbus.BDataType;
import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusReadRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.baja.control.BEnumPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        // This extension overrides enabled to default to true, unlike the counter input's false
        // default.
        @NiagaraProperty(name = "enabled", type = "boolean", flags = Flags.SUMMARY | Flags.OPERATOR, defaultValue = "true",
                override = true
        ),
        @NiagaraProperty(name = "beginningBit", type = "int", defaultValue = "0",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "0"),
                        @Facet(name = "BFacets.MAX", value = "15")
                }
        ),
        @NiagaraProperty(name = "numberOfBits", type = "int", defaultValue = "1",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "1"),
                        @Facet(name = "BFacets.MAX", value = "16")
                }
        )
})
public class BEnumBitsPointProxyExt extends BModbusProxyExt {

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   */
  public static final Property enabled = newProperty(Flags.SUMMARY | Flags.OPERATOR, true, null);

  //endregion

  //region Property "beginningBit"

  /**
   * Slot for the {@code beginningBit} property.
   * @see com.gc5.iSMA_IO.points.BEnumBitsPointProxyExt#getBeginningBit
   * @see com.gc5.iSMA_IO.points.BEnumBitsPointProxyExt#setBeginningBit
   */
  public static final Property beginningBit = newProperty(0, 0, BFacets.make(BFacets.make(BFacets.MIN, 0), BFacets.make(BFacets.MAX, 15)));

  // Offset of the first bit within the 16-bit word at the data address; the facets limit it to
  // 0–15.
  public int getBeginningBit()  { return getInt(beginningBit); }

  public void setBeginningBit(int v) { setInt(beginningBit, v, null); }

  //endregion

  //region Property "numberOfBits"

  /**
   * Slot for the {@code numberOfBits} property.
   * @see com.gc5.iSMA_IO.points.BEnumBitsPointProxyExt#getNumberOfBits
   * @see com.gc5.iSMA_IO.points.BEnumBitsPointProxyExt#setNumberOfBits
   */
  public static final Property numberOfBits = newProperty(0, 1, BFacets.make(BFacets.make(BFacets.MIN, 1), BFacets.make(BFacets.MAX, 16)));

  // Count of consecutive bits read; the facets limit it to 1–16.
  public int getNumberOfBits()  { return getInt(numberOfBits); }

  public void setNumberOfBits(int v) { setInt(numberOfBits, v, null); }

  //endregion

  //region Type

  @Override
public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEnumBitsPointProxyExt.class);

  //endregion


    @Override
    Type getPointType() {
        return BEnumPoint.TYPE;
    }

    @Override
    public void sendConfigurations() {
    }

    @Override
    public void changed(Property property, Context context) {
        // Before the extension is running, property changes are ignored, and that includes the
        // base class handling.
        if (!isRunning()) {
            return;
        }
        super.changed(property, context);
        // Either bit property changes the request's start or length, so the point is polled again
        // right away instead of waiting for the next cycle.
        if (property == beginningBit) {
            doPoll();
        } else if (property == numberOfBits) {
            doPoll();
        }

    }

    @Override
    public ModbusMessage makeMpm() {
        try {
            // Example: data address 2, beginningBit 5 and numberOfBits 3 give start 2 * 16 + 5 =
            // 37, which reads bits 37 to 39.
            Method m = BEnumBitsPointProxyExt.class.getMethod("setOutputValues", ModbusMessage.class);
            // writable variant reads coils (1), read-only variant reads discrete inputs (2)
            return new ModbusReadRequest(this, m, parentComponent.devAddr,
                    (getType().is(BEnumBitsWritableProxyExt.TYPE) ? Functions.ReadCoils : Functions.ReadDiscreteInputs),
                    getDataAddress() * 16 + getBeginningBit(), getNumberOfBits());
        } catch (Exception e) {
            log.severe(e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public boolean setOutputValues(ModbusMessage mm) {
        if (!super.setOutputValues(mm)) {
            return false;
        }
        // The bits read are converted as an unsigned integer, cast to int, and used as the enum
        // ordinal.
        BDynamicEnum val = BDynamicEnum.make((int) convertRegistersToNumeric(BDataType.UnsignedInteger, mm.getRegisters()));
        temporaryStatusValueForOutputSlot = new BStatusEnum(val);
        myPoint.doExecute();
        return true;
    }

    public void onExecute(BStatusValue out, Context cx) {
        if (temporaryStatusValueForOutputSlot == null) {
            setTemporaryStatusValueForOutputSlot(new BStatusEnum());
        }
        // The extension's status is copied even when it is ok, so an earlier fault status does not
        // stay on the value.
        temporaryStatusValueForOutputSlot.setStatus(getStatus());

        // When the extension is not ok, the value is marked null so the last ordinal is not shown
        // as valid.
        if (!getStatus().equals(BStatus.ok)) {
            temporaryStatusValueForOutputSlot.setStatus(getStatus());
            temporaryStatusValueForOutputSlot.setStatusNull(true);
        }
        out.copyFrom(temporaryStatusValueForOutputSlot);
    }

    @Override
    protected boolean checkDuplicatedPoint() {
        // With no parent device there is no list to compare against, so no duplicate is reported.
        if (parentComponent == null) {
            return false;
        }
        ArrayList<IDeviceListener> deviceListeners = parentComponent.getListeners();
        for (IDeviceListener listener : deviceListeners) {
            if (listener instanceof BEnumBitsPointProxyExt) {
                BEnumBitsPointProxyExt point = (BEnumBitsPointProxyExt) listener;
                if (point == this) continue;
                // Comparing concrete type names keeps the writable subclass and this read-only
                // type from being counted as duplicates of each other.
                if (point.getClass().getTypeName().equals(this.getClass().getTypeName())) {
                    // Only extensions whose status is ok are compared. The bit windows must match
                    // exactly, so overlapping but unequal windows are not reported.
                    if (point.getStatus().isOk() && (point.getAddress() == this.getAddress())
                    && (point.getBeginningBit() == this.getBeginningBit())
                            && (point.getNumberOfBits() == this.getNumberOfBits())){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
