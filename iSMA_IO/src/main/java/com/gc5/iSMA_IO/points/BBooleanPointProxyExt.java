/*
 * Reads one coil or discrete input for a boolean point over Modbus. makeMpm builds a one-bit read
 * whose reply goes to setOutputValues, which keeps bit 0 in temporaryStatusValueForOutputSlot and
 * re-executes the point; onExecute then copies that cached value out with the extension's status.
 * The writable subclass reuses this read path, reading coils instead of discrete inputs.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusReadRequest;

import java.lang.reflect.Method;

import javax.baja.control.BBooleanPoint;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Class describing basic boolean point extension. 
 * It's inherited by the writable boolean extension.
 */
@NiagaraType

@NiagaraProperty(
name = "enabled",
type = "boolean",
flags = Flags.SUMMARY | Flags.OPERATOR,
defaultValue = "true",
override = true
)


public class BBooleanPointProxyExt  extends BModbusProxyExt   
{
	
	/**Slot for the {@code enabled} property.*/
	public static final Property enabled = newProperty(Flags.SUMMARY | Flags.OPERATOR, true,null);
	

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BBooleanPointProxyExt.class);


	public void sendConfigurations()
	{}

	Type getPointType()
	{
		return BBooleanPoint.TYPE;
	}
	
	public boolean setOutputValues(ModbusMessage mm)
	{
		if (!super.setOutputValues(mm))//if device wasn't ready, or it's deleted.
			return false;
		
		// Only the lowest bit counts: register value 3 gives true, 2 gives false.
		temporaryStatusValueForOutputSlot = new BStatusBoolean(((mm.getRegister(0)&1) != 0));
		myPoint.doExecute();

		return true;
	}

	
	/**
	 * 
	 * @param out - updated status output value that came from real Link
	 * @param cx - context
	 */
	public void onExecute(BStatusValue out, Context cx)  
	{
		if (this.temporaryStatusValueForOutputSlot == null)
			this.setTemporaryStatusValueForOutputSlot(new BStatusBoolean());
		
		// Each execute replaces the cached value's status with the extension's status, so an
		// earlier fault is cleared once the status is ok again.
		this.temporaryStatusValueForOutputSlot.setStatus(this.getStatus());

		if (!this.getStatus().equals(BStatus.ok)) {
			this.temporaryStatusValueForOutputSlot.setStatus(this.getStatus());
			this.temporaryStatusValueForOutputSlot.setStatusNull(true);
		}
		out.copyFrom(this.temporaryStatusValueForOutputSlot);
	}

	
	public ModbusMessage makeMpm() {

		ModbusMessage tempModbusMessage = null;
		
		try {
			Method setOutputValues = BBooleanPointProxyExt.class.getMethod("setOutputValues", new Class[] { ModbusMessage.class });

			{
			// getType().is is true for BBooleanWritableProxyExt and its subtypes, which read
			// coils; plain boolean points read discrete inputs. The result stays null if the
			// lookup or construction throws.
			tempModbusMessage =  new ModbusReadRequest(this, setOutputValues, 
					parentComponent.devAddr, getType().is(BBooleanWritableProxyExt.TYPE)?Functions.ReadCoils:Functions.ReadDiscreteInputs, getDataAddress(), 1);
					}

		} catch (Exception e) {
			log.severe(e.getLocalizedMessage());
		}
		return tempModbusMessage;
	}
}
