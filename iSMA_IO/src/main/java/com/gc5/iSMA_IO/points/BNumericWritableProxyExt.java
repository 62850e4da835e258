/*
 * Writes a numeric value to holding registers. The value is the parent BNumericWritable's active
 * level: the first non-null of in1 to in16, otherwise fallback. It is converted back to raw units
 * as (value - offset) / scale and queued as a WriteMultipleHoldingRegisters request on the device.
 * A write is sent only when the proxy is enabled (false by default here), the level is not null,
 * and the raw value differs from oldValue or the write is forced. Writes come from onExecute once
 * the point is ready, from the forceWrite action and from scale or offset edits. They also come on
 * up, start or enable when the remote device's matching flag is set.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.enums.BLinearConversion;
import com.gc5.iSMA_IO.enums.Modbus.BDataType;
import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusWriteRequest;

import java.lang.reflect.Method;

import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperty(
  name = "enabled",
  type = "boolean",
  override = true,
  defaultValue = "false",
    flags = Flags.SUMMARY | Flags.OPERATOR
)

@NiagaraAction(
 name = "forceWrite"
)
public class BNumericWritableProxyExt extends BNumericPointProxyExt implements IWritablePoint{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /* enabled */
  public static final Property enabled = newProperty(Flags.SUMMARY | Flags.OPERATOR, false, null);

  /* forceWrite */
  public static final Action forceWrite = newAction(0, null);

  /**
   * Invoke the {@code forceWrite} action.
   */
  public void forceWrite() { invoke(forceWrite, null, null); }

  //  Type 
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericWritableProxyExt.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   
    public boolean forcedWriting = false;
    /**
     * Last raw value sent; while it is null, the first write always differs and goes out.
     */
    Double oldValue = null;


      @Override
    protected void InitializeVariables()
    {
        // When the remote device does not write on start, this value is seeded with the current
        // level, so an unchanged input sends nothing on the first execute.
        if (parentComponent instanceof BIsmaRemoteDevice && !((BIsmaRemoteDevice) parentComponent).getWriteOnStart())
        {
        oldValue = getValueWithLinearConversion(getInActiveLevel().getNumeric());

        }
    }





  @Override
  public void changed(Property property, Context context)
  {
    if (!isRunning())
      return;
    
    super.changed(property, context);
    
    // A new scale or offset changes the raw value for the same level, so it is written regardless
    // of oldValue.
    if (property == BLinearConversion.scale || property == BLinearConversion.offset)
    {
        writeValue(true);
    }

  }

  public void doForceWrite()
  {
      // Without a device there is nowhere to queue the write.
      if (parentComponent == null)
      {
          return;
      }

     writeValue(true);

  }

  public void writeValue(boolean forced)
  {
      BStatusNumeric _in = getInActiveLevel();
      // A disabled proxy or a null active level writes nothing.
      if (getEnabled() && !_in.getStatus().isNull())
      {
          if (isRunning() && parentComponent instanceof BIsmaCommonIoDevice)
          {
              Double val = getValueWithLinearConversion(_in.getNumeric());
              // Double.equals compares by value; a forced call skips the comparison.
              if (!val.equals(oldValue) || forced)
              {
                  // Recorded before the request is built, so this value counts as last sent even
                  // if building the request throws.
                  oldValue = val;

                  try {

                      Method m = BNumericWritableProxyExt.class.getMethod("callRead", new Class[]{ModbusMessage.class});
                      int registersCount = 1;
                      BDataType dataType = getDataType();
                      // Float and 32-bit long values take two registers, as in the read request.
                      if (dataType == BDataType.Float
                          || dataType == BDataType.UnsignedLong
                          || dataType == BDataType.SignedLong )
                      {
                        registersCount = 2;
                      }

                      // The converted value is split into words by convertNumericToRegisters, low
                      // word first.
                      parentComponent.addRequest(new ModbusWriteRequest(this, m, parentComponent.devAddr, Functions.WriteMultipleHoldingRegisters, getDataAddress(), registersCount, convertNumericToRegisters(getDataType(), val)));
                    } catch (Exception e) {
                          log.severe(e.getLocalizedMessage() );
                    }
              }
          }
      }
  }

  @Override
  Type getPointType()
  {
      return BNumericWritable.TYPE;
  }
    /**
     * Calls getIn1 to getIn16 by reflection and returns the first slot whose status is not null.
     * For example, if in1 to in9 are null and in10 is 42, it returns in10. If all are null or
     * reflection fails, it returns the parent's fallback.
     */
    BStatusNumeric getInActiveLevel()
    {
        try {
            for (int i = 1; i < 17; i++)
            {
                java.lang.reflect.Method getIn = ((BNumericWritable) getParent().getParentComponent()).getClass().getMethod("getIn" + i, new Class[] {});
                BStatusNumeric temp = (BStatusNumeric) getIn.invoke(getParent().getParentComponent(), new Object[] {} );
                if (!temp.getStatus().isNull())
                {
                    return temp;
                }
            }

        } catch(Exception e)
        {
            log.severe("Getting active level problem: " + e.getLocalizedMessage());
        }
        return ((BNumericWritable) getParent().getParentComponent()).getFallback();
    }

  
  @Override
  public void onExecute(BStatusValue out, Context ctx) {

      // A write is attempted only after the point is ready, and only a changed value is actually
      // sent.
      if (isPointReady)
      {
        writeValue(false);
      }

    if (temporaryStatusValueForOutputSlot == null)
      setTemporaryStatusValueForOutputSlot(new BStatusNumeric());
    
      
    // Keeps the output's current status, but turns a null status into ok so a valid read is not
    // hidden.
    BStatus s = out.getStatus();
    
  
    if (s.isNull())
    {
        s = BStatus.ok;
    }

      BStatusNumeric temp =calculateReadValueWithLinearConversion();

    // Rebuilds the converted value with that status.
    temp.copyFrom(new BStatusNumeric(temp.getNumeric(), s));

    // A proxy status other than ok overrides the above and marks the output null.
    if (!getStatus().equals(BStatus.ok))
    {
           temp.setStatus(getStatus());
           temp.setStatusNull(true);
    }

    

    out.copyFrom(temp); 

    
  }
 
    @Override
    protected void onUp() {
    super.onUp();
    // A forced write on up happens only when the remote device's writeOnUp flag is set.
    if (parentComponent instanceof BIsmaRemoteDevice )
        {
            if (((BIsmaRemoteDevice) parentComponent).getWriteOnUp())
            {
                doForceWrite();
            }
        }

    }

    @Override
    protected void onStart()
    {
    super.onStart();
    // Writing on start depends on writeOnStart, the same flag that InitializeVariables checks.
    if (parentComponent instanceof BIsmaRemoteDevice )
        {
            if (((BIsmaRemoteDevice) parentComponent).getWriteOnStart())
            {
                doForceWrite();
            }
        }
    }
    
  @Override
  protected void onEnable()
  {
    super.onEnable();
    // Re-enabling forces a write only when the device's writeOnEnabled flag is set.
    if (parentComponent instanceof BIsmaRemoteDevice )
        {
            if (((BIsmaRemoteDevice) parentComponent).getWriteOnEnabled())
            {
                doForceWrite(); 
            }
        }

  }
    /**
     * The inverse of the read conversion: target 25 with scale 0.1 and offset 5 gives (25 - 5) /
     * 0.1 = 200. A scale of zero gives 0 instead of dividing.
     */
    private double getValueWithLinearConversion(double  value)
    {
        double scale = getLinearConversion().getScale();
        double offset = getLinearConversion().getOffset();
        if (scale == 0)
        {
            return 0;
        }
        return (value - offset) / scale;
    }

    @Override
    protected BStatusNumeric calculateReadValueWithLinearConversion() {
        // A scale of zero gives 0 without consulting the superclass.
        if (getLinearConversion().getScale() == 0)
        {
            return new BStatusNumeric(0);
        }
        return super.calculateReadValueWithLinearConversion();
    }
}
