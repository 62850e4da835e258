/*
 * Writes one coil from the active input of the parent BBooleanWritable. writeValue runs on each
 * execute once the point is ready, from the forceWrite action, and from the enable, up and start
 * hooks when the remote device's matching option is set; oldValue suppresses unchanged non-forced
 * writes. The reply is routed to callRead, while reading and status handling come from the boolean
 * base class.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusWriteCoilsRequest;

import java.lang.reflect.Method;

import javax.baja.control.BBooleanWritable;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Writable boolean extension.
 */
@NiagaraType

@NiagaraProperty(
name = "enabled",
type = "boolean",
flags = Flags.SUMMARY | Flags.OPERATOR,
defaultValue = "false",
override = true
)


@NiagaraAction(
name = "forceWrite"
)


public class BBooleanWritableProxyExt  extends BBooleanPointProxyExt   implements IWritablePoint
{
	/**Slot for the {@code enabled} property.*/

	public static final Property enabled = newProperty(Flags.SUMMARY | Flags.OPERATOR, false ,null);
	/**Slot for the {@code forceWrite} action. */
	public static final Action forceWrite = newAction(0,null);
	/**Invoke the {@code forceWrite} action. */
	public void forceWrite() {invoke(forceWrite,null,null);}


	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BBooleanWritableProxyExt.class);

	/**
	 * A forced write skips the oldValue comparison but still requires the extension to be enabled,
	 * running and on a common I/O device.
	 */
	public void doForceWrite()
	{
		if (parentComponent == null)
			return;

		writeValue(true);
	}
	
	/**
	 * Seeds oldValue with the current input so that, with write-on-start off, the first non-forced
	 * write sees no change; on other parents it stays null and the first write goes out.
	 */
	protected void InitializeVariables() {
		if (parentComponent instanceof BIsmaRemoteDevice && !((BIsmaRemoteDevice) parentComponent).getWriteOnStart())
			oldValue = getInActiveLevel().getBoolean();//so the current value is not written on start.
	}
	
	Boolean oldValue = null;

	public void writeValue(boolean forcedWriting) {

		BStatusBoolean inSlotsActivLevel = getInActiveLevel();

		if (getEnabled() && !inSlotsActivLevel.getStatus().isNull() && isRunning()
				&& parentComponent instanceof BIsmaCommonIoDevice) {

			Boolean value = ((BStatusBoolean) inSlotsActivLevel).getBoolean();

			if (!value.equals(oldValue) || forcedWriting) {// write only on change unless forced
				oldValue = value;
				
				try {
					
					// If callRead cannot be found, the exception is logged and no write is queued,
					// though oldValue has already been set.
					Method m = BBooleanWritableProxyExt.class.getMethod("callRead", new Class[] { ModbusMessage.class });
					
					int[] valIntArr = new int[1];
					// The coil is written as 1 for true and 0 for false.
					valIntArr[0] = value?1:0;
					
					parentComponent.addRequest(new ModbusWriteCoilsRequest(this, m, parentComponent.devAddr, 
							getDataAddress(), 1, valIntArr));

				} catch (Exception e) {
					log.severe(e.getLocalizedMessage());
				}
			} 
		}
	}
	
	/**
	 * Each of these three hooks is gated by its own remote-device option: write on enabled, on up,
	 * and on start.
	 */
	protected void onEnable()  
	{
		super.onEnable();

		if (parentComponent instanceof BIsmaRemoteDevice && 
				((BIsmaRemoteDevice) parentComponent).getWriteOnEnabled())
		{
			doForceWrite();
		}
	}
	
	protected void onUp()  
	{
		super.onUp();

		if (parentComponent instanceof BIsmaRemoteDevice && 
				((BIsmaRemoteDevice) parentComponent).getWriteOnUp())
		{
			doForceWrite();
		}
	}
	
	protected void onStart()  
	{
		super.onStart();
		
		if (parentComponent instanceof BIsmaRemoteDevice && 
				((BIsmaRemoteDevice) parentComponent).getWriteOnStart())
		{
			doForceWrite();
		}
	}
	
	Type getPointType()
	{
		return BBooleanWritable.TYPE;
	}
	
	/**
	 * Same priority scan as the analog extension, getIn1 through getIn16 then the fallback, but
	 * cast to boolean values.
	 */
	BStatusBoolean getInActiveLevel() {

		try {
			Method getIn;

			for (int i = 1; i < 17; i++) {

				getIn = ((BBooleanWritable) getParent().getParentComponent()).getClass().getMethod("getIn" + i, new Class[0] );
				BStatusBoolean inVal = (BStatusBoolean) getIn.invoke(getParent().getParentComponent(), new Object[0]);

				if (!inVal.getStatus().isNull())//first return not null input. 
					return inVal;
			}
		} catch (Exception e) {
			log.severe("Getting active level problem: " + e.getLocalizedMessage());
		}
		return ((BBooleanWritable) getParent().getParentComponent()).getFallback();
	}
	
	
	/**
	 * 
	 * @param out - updated status output value that came from real Link
	 * @param cx - context
	 */
	public void onExecute(BStatusValue out, Context cx)  
	{
		if(this.isPointReady)
			writeValue(false);
		
		// if we don't have status value yet
		if (this.temporaryStatusValueForOutputSlot == null) {
			this.setTemporaryStatusValueForOutputSlot(new BStatusBoolean());
		}
		
		BStatus stat = out.getStatus();
		
		// A null incoming status is treated as ok so the last read value stays visible.
		if (stat.isNull())
			stat = BStatus.ok;
		
		//combine the last read value with the incoming status
		temporaryStatusValueForOutputSlot.copyFrom(
				new BStatusBoolean(((BStatusBoolean) temporaryStatusValueForOutputSlot).getBoolean(), stat));

		// A non-ok extension status overrides the merged status and marks the value null.
		if (!this.getStatus().equals(BStatus.ok)) {
			this.temporaryStatusValueForOutputSlot.setStatus(this.getStatus());
			this.temporaryStatusValueForOutputSlot.setStatusNull(true);
		}
		out.copyFrom(this.temporaryStatusValueForOutputSlot);
	}

}
