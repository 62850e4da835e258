/*
 * Backs switch-type points that read a single holding register from the nearest enclosing
 * BIsmaIoDevice. started() marks the point ready or waiting, depending on whether that device is
 * ready, and then lets the subclass bind parentPoint through setParentPoint. makeMpm builds the
 * read request. The reply goes through setOutputValues, which decodes the register with the
 * subclass's decodeValue and mirrors the bits for the two dip-switch types. It then stores the
 * value in temporaryStatusValueForOutputSlot, re-executes the point so onExecute publishes it, and
 * pushes the same value to parentPoint.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaIoDevice;
import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusReadRequest;

import java.lang.reflect.Method;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperty(
  name = "enabled",
  type = "boolean",
  defaultValue = "true",
    flags = Flags.SUMMARY | Flags.OPERATOR
)

abstract public class BIsmaSwitchBaseProxyExt
  extends BIsmaIoProxyExt {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /* enabled */
  public static final Property enabled = newProperty(Flags.SUMMARY | Flags.OPERATOR, true, null);

  //  Property accessors 
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //  Type 
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIsmaSwitchBaseProxyExt.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  abstract protected int decodeValue(int register);    
    abstract protected void setParentPoint();
    protected BIsmaSwitchBase parentPoint = null;

     
  @Override
  public void started() throws Exception {
    super.started();
    // Nothing is set up while the component is stopped or when no device parent was found.
    if (isRunning() && parentComponent != null)
    {
        // A device that is not ready yet leaves the point waiting instead of ready.
        if (parentComponent.deviceIsReady)
        {
            setPointToReady();
        }
        else
        {
            waitingForDevice = true;
        }
        // Runs in both branches, so parentPoint is bound whether or not the device was ready.
        setParentPoint(); 
    }
    
  }

  @Override
  protected final BIsmaCommonIoDevice getProperParent()
  {
      // The search starts at the component above the extension's grandparent, skipping the nearest
      // two levels.
      BComponent c = getParent().getParent().getParentComponent();

      // Climbs one component at a time and stops at the first BIsmaIoDevice; reaching a node
      // without a parent ends the search with null.
      while(c != null)
      {
        if (c.getType().is(BIsmaIoDevice.TYPE))
            break;
        BComplex parent = c.getParent();
        if (parent == null)
        {
            return null;
        }
        c = parent.getParentComponent();
        
      }
      // Repeats the type test so that a start component that is already null yields null.
      return (c != null && c.getType().is(BIsmaIoDevice.TYPE)) ? (BIsmaCommonIoDevice) c : null;
  }

  /**
   * Switch proxies have no numbered I/O range: the maximum address is 0, and address and
   * I/O-number assignment do nothing.
   */
  @Override
  int getMaxAddress()
  {
      return 0;
  }

  @Override
  void setMyPointAddress()
  {}

  @Override
  public void setMaxIONumber()
  {}

  @Override
  boolean isIOPoint()
  {
      return false;
  }

  
  
  
  public ModbusMessage makeMpm()
  {
      ModbusMessage mpm = null;
      try {
        // The reflected setOutputValues method is handed to the request together with this object;
        // the request asks for one holding register at getAddress().
        Method m = BIsmaDipSwitchS3ProxyExt.class.getMethod("setOutputValues", new Class[]{ModbusMessage.class});
          mpm = new ModbusReadRequest(this, m,parentComponent.devAddr, Functions.ReadHoldingRegisters, getAddress(), 1);
        } catch (Exception ex) {
              // On failure the error is logged and null is returned.
              log.severe(ex.getLocalizedMessage() );
        }

      return mpm;
  }

  public boolean setOutputValues(ModbusMessage mpm)
  {
      if (!super.setOutputValues(mpm))
      {
          return false;
      }
      // The subclass decodes the raw register first, and the bit mirroring is applied to the
      // decoded value.
      int val = decodeValue(mpm.getRegister(0));
      val = reverseBytes(val);
      
      temporaryStatusValueForOutputSlot = new BStatusNumeric(val);

      // Re-executing the point makes onExecute copy the new temporary value to the output.
      myPoint.doExecute();
      if (parentPoint != null)
      {
          parentPoint.setOutputs(val);
      }
      return true;

  }
    /**
     * Mirrors the low bits for the S3 (6 bits) and S4 (8 bits) dip switches and returns other
     * values unchanged. Example for S3: val 1 reverses to 0x80000000, and shifting right by 26
     * gives 32, so bit 0 becomes bit 5.
     */
    private int reverseBytes(int val)
    {
        if (this instanceof BIsmaDipSwitchS3ProxyExt || this instanceof BIsmaDipSwitchS4ProxyExt)
        {
            val = Integer.reverse(val);
            int rightBitsToLoose = 0;
            if (this instanceof BIsmaDipSwitchS3ProxyExt)
            {
                rightBitsToLoose = 6;
            }
            else
            if (this instanceof BIsmaDipSwitchS4ProxyExt)
            {
               rightBitsToLoose = 8;
            }
            // The unsigned shift keeps only the top bits after reversal, which drops everything
            // above the switch width.
            val = val >>> (32 - rightBitsToLoose);
        }

        return val;
    }
  @Override  
  public void onExecute(BStatusValue out, Context ctx)
  {                
    // Gives a default empty numeric before any reply has arrived.
    if (temporaryStatusValueForOutputSlot == null)
      setTemporaryStatusValueForOutputSlot(new BStatusNumeric());            
    
            
    temporaryStatusValueForOutputSlot.setStatus(getStatus());
    
    // A status other than ok also marks the value null, so a stale number is not shown as valid.
    if (!getStatus().equals(BStatus.ok))
    {
        temporaryStatusValueForOutputSlot.setStatus(getStatus());
        temporaryStatusValueForOutputSlot.setStatusNull(true);

    }
    out.copyFrom(temporaryStatusValueForOutputSlot); 

  

    }
  
   /**
    * Switch points send no configuration.
    */
   public void sendConfigurations()
  {}

  }
