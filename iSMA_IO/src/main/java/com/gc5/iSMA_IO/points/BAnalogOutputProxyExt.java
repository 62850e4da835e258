/*
 * Connects a Niagara numeric writable point to one analog output of a Modbus I/O device. When the
 * point executes, writeValue takes the parent's first non-null input, undoes the linear
 * conversion, scales it to register units and queues a holding-register write whose reply is
 * routed to callRead. makeMpm builds a one-register read whose reply goes to setOutputValues,
 * which caches the raw value and re-executes the point, so onExecute can apply scale and offset.
 * Output-type and default-value registers are written on property changes and through
 * sendConfigurations, and output numbers map to two register blocks split after the sixth output.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.enums.BAOType;
import com.gc5.iSMA_IO.enums.BLinearConversion;
import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusReadRequest;
import com.gc5.iSMA_IO.messages.ModbusWriteRequest;

import java.lang.reflect.Method;

import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;

/**
 * Class describing analog output extension.
 *
 */
@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(
		name = "AnalogType",
		type = "BAOType",
		flags = 0,
		defaultValue = "BAOType.voltage"
	),
	@NiagaraProperty(
		name = "linearConversion",
		type = "BLinearConversion",
		flags = 0,
		defaultValue = "new BLinearConversion()"
	),
	})
public class BAnalogOutputProxyExt 
	extends BIsmaOutputProxyExt {

	public BAOType getAnalogType(){return (BAOType)get(AnalogType);}
	public void setAnalogType(BAOType v){set(AnalogType,v,null);}
	/**Slot for the {@code AnalogType} property.*/
	public static final Property AnalogType = newProperty(0, BAOType.voltage,null);
	
	public BLinearConversion getLinearConversion() {return (BLinearConversion)get(linearConversion);}
	public void setLinearConversion(BLinearConversion v) {set(linearConversion, v,null);}
	/**Slot for the {@code linearConversion} property. */
	public static final Property linearConversion = newProperty(0,new BLinearConversion(),null);
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAnalogOutputProxyExt.class);

	/**@exclude*/
	public void changed(Property property, Context context)
	{
		// Nothing is sent to the device while the component is not running, so property changes at
		// that time only update the slot.
		if (!isRunning())
			return;
	
		super.changed(property, context);
		
		// A type change rewrites the device's type register, swaps the point's facets between
		// volts and percent, and polls so the shown value follows the new mode.
		if (property == AnalogType) {
			sendAnalogTypeConf();
			setMyPointsDefaultFacets();
			doPoll();
		}


		// The default-value register is written only for remote devices, the only parent for which
		// the DefaultValue slot is kept.
		if (property == defaultValueProperty && parentComponent instanceof BIsmaRemoteDevice) {
			sendDefaultValueConf();
			doPoll();
		}

		if (property == BLinearConversion.scale || property == BLinearConversion.offset)
		{
			// The write is forced because new scale or offset values change the converted register
			// value even when the input is unchanged, which the oldValue check alone would miss.
			writeValue(true);
		}
	}

	public void sendConfigurations()
	{
		sendAnalogTypeConf();

		if (parentComponent instanceof BIsmaRemoteDevice) {
			sendDefaultValueConf();
		}
	}
	
	/** Number of outputs in the first register block. */
	final int aoFirstPartQty = 6;  
	
	/**
	 * Configuration register addresses map. 
	 */
	enum AOConfReg
	{
		/**
		 * Base register of each configuration block: output 3 uses type register 167 + 2 = 169,
		 * output 8 uses 224 + 7 - 6 = 225, and output 3's default value goes to 144 + 2 = 146.
		 */
		firstPartStartReg(167), 
		secondPartStartReg(224),
		defaultStateStartReg(144);
		
		private final int value;
		
		AOConfReg(int newValue) {
			value = newValue;
		}
		
		public int getValue() { return value; }
	}
	
	// Writes the DefaultValue slot to register 144 + (output - 1), encoded by numericToIntArray,
	// so 5 V with volt units is sent as 5000.
	void sendDefaultValueConf() {

		int regAddress = this.getAddress() - 1;

		regAddress = AOConfReg.defaultStateStartReg.getValue() + regAddress;
		try {
			parentComponent.addRequest(new ModbusWriteRequest(this, null, parentComponent.devAddr, Functions.WriteSingleHoldingRegister, regAddress,
				1, numericToIntArray(getDouble(defaultValueProperty))));
		} catch (Exception e) {
			log.severe(e.getLocalizedMessage());
		}
	}
	
	void sendAnalogTypeConf()
	{
		// Only common I/O devices get the type register written; other parents return with nothing
		// queued.
		if (!(parentComponent instanceof BIsmaCommonIoDevice))
			return;

		int regAddress = this.getAddress() - 1;

		if (regAddress < aoFirstPartQty)
			regAddress = AOConfReg.firstPartStartReg.getValue() + regAddress;
		else
			regAddress = AOConfReg.secondPartStartReg.getValue() + regAddress - aoFirstPartQty;

		// If the type matches none of the branches below, conf[0] keeps its initial 0.
		int[] conf = new int[1];

		if(this.getAnalogType().equals(BAOType.voltage))
			conf[0] = BAOType.VOLTAGE;
		else if(this.getAnalogType().equals(BAOType.pwm1hz))
			conf[0] = BAOType.PWM_1HZ;
		else if(this.getAnalogType().equals(BAOType.pwm10hz))
			conf[0] = BAOType.PWM_10HZ;
		else if(this.getAnalogType().equals(BAOType.pwm100hz))
			conf[0] = BAOType.PWM_100HZ;
		else if(this.getAnalogType().equals(BAOType.pwm01hz))
			conf[0] = BAOType.PWM_01HZ;
		else if(this.getAnalogType().equals(BAOType.pwm001hz))
			conf[0] = BAOType.PWM_001HZ;
		try {
			//send conf request
			parentComponent.addRequest(new ModbusWriteRequest(this, null, parentComponent.devAddr, Functions.WriteSingleHoldingRegister, regAddress, 1, conf));

		} catch (Exception e) {
			// A failure to queue the request is only logged, and the configuration is not retried
			// here.
			log.severe(e.getLocalizedMessage());
		}
	}



	/**
	 * The analog type at construction time.
	 */
	BAOType oldAnalogType = getAnalogType();

	/**
	 * Method tries to add slot for default state value. visual feature for remote device.
	 */
	public void started() throws Exception{
		super.started();
		
		if (!isRunning() || parentComponent == null)
			return;

		// oldValue is seeded before the point can reach writeValue, so a write-on-start setting of
		// false takes effect on the first execute.
		InitializeVariables();

		dynamicDefaultValueSlot();
		if (parentComponent.deviceIsReady) {// device is already ready
			setPointToReady();
		}
		else{// device not ready yet, wait for it
			waitingForDevice = true;
		}
	}

	// On any other parent oldValue stays null, and since no Double equals null the first write
	// always goes out.
	private void InitializeVariables() {
		if (parentComponent instanceof BIsmaRemoteDevice && !((BIsmaRemoteDevice) parentComponent).getWriteOnStart())
			oldValue = getInActiveLevel().getNumeric();//so the current value is not written on start.
	}
	
	/**
	 * Method adds a slot to the Point Component if needed or removes it if not.
	 */
	private void dynamicDefaultValueSlot()
	{

		// An existing DefaultValue slot is reused on remote devices and removed otherwise; a new
		// one is added only for remote devices, limited to 0 to 10.
		Slot slot = getSlot("DefaultValue");

		if (slot != null) {

			if (parentComponent instanceof BIsmaRemoteDevice)
				defaultValueProperty = slot.asProperty();
			else
				remove(slot.asProperty());

			return;
		}
		
		if (parentComponent instanceof BIsmaRemoteDevice){

			defaultValueProperty = add("DefaultValue", BDouble.DEFAULT, 0,
					BFacets.make(BFacets.make(BFacets.MIN, BDouble.make(0)), BFacets.make(BFacets.MAX, BDouble.make(10))));
			this.setDisplayName(defaultValueProperty.asProperty(), BFormat.make("Default Value"), null);
		}
	}

	/**
	 * Method that converts double value into integer array for Modbus message.
	 * @return values
	 */
	int[] numericToIntArray(double val){
		
		// Values are multiplied by 1000 only for voltage type with volt units, then truncated and
		// clamped to 0..10000: 7.25 V gives 7250, 12 V gives 12000 clamped to 10000, and PWM 55.9
		// gives 55.
		int [] values = new int[1];

			if(this.getAnalogType() == BAOType.voltage && this.myPoint.getFacets().getFacet(BFacets.UNITS).equals(BUnit.getUnit("volt")))
				values[0] = (int) (val * 1000);
			else
				values[0] = (int) val;
			
			if (values[0] < 0)
				values[0] = 0;
			if (values[0] > 10000)
				values[0] = 10000;

		return values;
	}
	
	// Last converted value queued for writing, used to skip unchanged writes.
	Double oldValue = null;
	
	/**
	 * @param forcedWriting - if it's a forced write then we're writing it unconditionally.
	 */
	public void writeValue(boolean forcedWriting) {

		BStatusNumeric inSlotsActivLevel = getInActiveLevel();
		if (getEnabled() && !inSlotsActivLevel.getStatus().isNull() && isRunning()
				&& parentComponent instanceof BIsmaCommonIoDevice) {

			// Example: input 12 with offset 2 and scale 2 gives (12 - 2) / 2 = 5.
			Double value = getValueWithLinearConversion(inSlotsActivLevel.getNumeric());

			if (!value.equals(oldValue) || forcedWriting){
				oldValue = value;
				try {
					// getMethod finds public methods including inherited ones; if callRead is
					// absent, the exception is logged and no write is queued, though oldValue has
					// already been updated.
					Method m = BAnalogOutputProxyExt.class.getMethod("callRead", ModbusMessage.class);

					parentComponent.addRequest(new ModbusWriteRequest(this, m, parentComponent.devAddr,
							Functions.WriteMultipleHoldingRegisters, getRegisterAddress(), 1,
							numericToIntArray(value)));

				} catch (Exception e) {
					log.severe(e.getLocalizedMessage());
				}
			}
		}

	}

	private double getValueWithLinearConversion(double value) {
		double scale = getLinearConversion().getScale();
		double offset = getLinearConversion().getOffset();
		//a zero scale can't be inverted, so 0 is written
		if (scale == 0)
			return 0;

		// Inverse of onExecute's raw * scale + offset, so the shown value matches the point's
		// input.
		return (value-offset)/scale;
	}


	enum AOValReg {
		/**
		 * Value registers: output 1 maps to 120, output 6 to 125, output 7 to 220.
		 */
		firstPartStartReg(120), 
		secondPartStartReg(220);

		private final int value;

		AOValReg(int newValue) {
			value = newValue;
		}

		public int getValue() { return value; }
	}


	int getRegisterAddress(){

		int regAddress;
		regAddress = this.getAddress();
		
		regAddress--;

		if (regAddress < aoFirstPartQty) 
			regAddress = AOValReg.firstPartStartReg.getValue() + regAddress;
		else
			regAddress = AOValReg.secondPartStartReg.getValue() + regAddress - aoFirstPartQty;

		return regAddress;
	}


	public boolean setOutputValues(ModbusMessage mm){

		if (!super.setOutputValues(mm))//if device wasn't ready, or it's deleted.
			return false;
		
		double val = 0;
		// The divide-by-1000 depends only on the units facet, not on the output type, mirroring
		// the volt check in numericToIntArray: register 7250 reads as 7.25.
		if(this.myPoint.getFacets().getFacet(BFacets.UNITS).equals(BUnit.getUnit("volt")))
			val=mm.getRegisters()[0] / 1000.00;
		else
			val=mm.getRegisters()[0];
		
			// doExecute makes the point run onExecute, which turns this cached raw value into the
			// shown value.
			temporaryStatusValueForOutputSlot = new BStatusNumeric(val);
			myPoint.doExecute();

		return true;
	}

	
	// Returns null if the reflective lookup or the request construction throws.
	public ModbusMessage makeMpm() {

		try {
			Method m = BAnalogOutputProxyExt.class.getMethod("setOutputValues", new Class[] { ModbusMessage.class });

			return new ModbusReadRequest(this, m, parentComponent.devAddr, Functions.ReadHoldingRegisters, getRegisterAddress(), 1);

		} catch (Exception e) {
			log.severe(e.getLocalizedMessage());
		}

		return null;
	}

	/**
	 * Checks if the point is IO point with address.
	 */
	boolean isIOPoint()
	{
		return true; 
	}

	// These facets also decide the volt scaling in numericToIntArray and setOutputValues.
	public void setMyPointsDefaultFacets()
	{

		if (myPoint == null)
			return;

		if (getAnalogType().equals(BAOType.voltage))
			this.myPoint.setFacets(defFacetsVoltage);
		else
			this.myPoint.setFacets(defFacetsPWM);
	}

	private final BFacets defFacetsVoltage = BFacets.makeNumeric(BUnit.getUnit("volt"), 2);  
	private final BFacets defFacetsPWM = BFacets.makeNumeric(BUnit.getUnit("percent"), 0);

	// Null until dynamicDefaultValueSlot finds or adds the slot on a remote device.
	Property defaultValueProperty = null;

	// Calls getIn1 through getIn16 on the parent writable by reflection and returns the first
	// input whose status is not null, falling back to the point's fallback value.
	BStatusNumeric getInActiveLevel() {

		try {
			Method getIn;

			for (int i = 1; i < 17; i++) {

				getIn = ((BNumericWritable) getParent().getParentComponent()).getClass().getMethod("getIn" + i, new Class[0] );
				BStatusNumeric inVal = (BStatusNumeric) getIn.invoke(getParent().getParentComponent(), new Object[0]);

				if (!inVal.getStatus().isNull())//first return not null input. 
					return inVal;
			}
		} catch (Exception e) {
			log.severe("Getting active level problem: " + e.getLocalizedMessage());
		}
		return ((BNumericWritable) getParent().getParentComponent()).getFallback();
	}


	public void onExecute(BStatusValue out, Context cx) {


		// Writes happen only after the point has been marked ready, so executes before the device
		// is ready just refresh the output.
		if(this.isPointReady)
			writeValue(false);
	
		BStatus stat = out.getStatus();
		// A null incoming status is treated as ok so the computed value is not shown as null.
		if (stat.isNull())
			stat = BStatus.ok;
		
		// if we don't have status value yet
		if (this.temporaryStatusValueForOutputSlot == null) {
			setTemporaryStatusValueForOutputSlot(new BStatusNumeric());
		}
		
		BStatusNumeric statusValueForOutputSlot = null;
		
		//take from tempValue and apply linear conversion. but if scale = 0, then just get 0 
		if (temporaryStatusValueForOutputSlot instanceof BStatusNumeric && getLinearConversion().getScale() != 0)
			statusValueForOutputSlot = new BStatusNumeric(((BStatusNumeric) temporaryStatusValueForOutputSlot).getNumeric() * getLinearConversion().getScale() + getLinearConversion().getOffset());
		else 
			statusValueForOutputSlot = new BStatusNumeric(0);
		
		//combine the calculated value with the incoming status
		statusValueForOutputSlot.copyFrom(new BStatusNumeric(statusValueForOutputSlot.getNumeric(), stat));
		
		// Any non-ok extension status overrides the value's status and marks it null.
		if (!getStatus().equals(BStatus.ok)) {
			statusValueForOutputSlot.setStatus(getStatus());
			statusValueForOutputSlot.setStatusNull(true);
		}
		
		out.copyFrom(statusValueForOutputSlot);
	}

	void setMyPointAddress()
	{
		// Output number comes from getFirstFreeNumber over 1 to the device's AO quantity.
		int myNum = getFirstFreeNumber(1, parentComponent.getAOQuantity());
		setOutputNumber(myNum);
	}

	public int getAddress()
	{
		return getOutputNumber();
	}

	public int getMaxAddress()
	{
		// -1 signals that no parent device is known yet.
		if (parentComponent == null)
			return -1;

		return parentComponent.getAOQuantity();
	}

	Type getPointType()
	{
		return BNumericWritable.TYPE;
	}

	public int getPointQuantity()
	{
		return parentComponent.getAOQuantity();
	}
}
