package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.enums.Modbus.Functions;
import com.gc5.iSMA_IO.messages.ModbusMessage;
import com.gc5.iSMA_IO.messages.ModbusReadRequest;
import com.gc5.iSMA_IO.messages.ModbusWriteStringRequest;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.baja.control.BStringWritable;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStringWritableProxyExt
 *
 * @see  	  BModbusProxyExt
 * @see       IWritablePoint
 */

@NiagaraType
@NiagaraAction(name = "forceWrite")
public class BStringWritableProxyExt extends BModbusProxyExt implements IWritablePoint {


    /**
     * Invokes the forceWrite action declared at the bottom of the class. The framework dispatches
     * it to doForceWrite.
     */
    public void forceWrite()
    {
        invoke(forceWrite, null, null);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BStringWritableProxyExt.class);

    /**
     * Method is used for initializing some variables for preventing writing value on station start if coresponding propertie of Device is set to false
     */
    @Override
    protected void InitializeVariables() {
        if (parentComponent instanceof BIsmaRemoteDevice && !((BIsmaRemoteDevice) parentComponent).getWriteOnStart()) {
            oldValue = this.getInActiveLevel().getValue();
        }
    }

    /**
     * @return implemented component type of BStringWritable
     */
    @Override
    Type getPointType(){ return BStringWritable.TYPE; }

    /**
     * @return void
     * Method for sending configuration values on station startup
     */
    @Override
    public void sendConfigurations(){ }

    /**
     * @return void
     * Method for forcing value to propagate trough pointfacets to Device
     */
    @Override
    public void doForceWrite() {
        if (parentComponent == null) return;
        writeValue(true);
    }

    /**
     * @return void
     * Method writing value to device if slave is Online, feature is enabled and generic node is started
     */
    public void writeValue(boolean forcedWriting)
    {
        BStatusString inSlotsActivLevel = this.getInActiveLevel();
        //if slaveProxy is not running or disabled return
        if (!getEnabled() || inSlotsActivLevel.getStatus().isNull() || !this.isRunning() || !(parentComponent instanceof BIsmaCommonIoDevice)) return;
        String value = inSlotsActivLevel.getValue();
        //send value only when the input is changed or writing is forced
        if (value.equals(oldValue) && !forcedWriting) return;
        // Recorded before queueing, so a failed request is not repeated until the input changes or
        // a write is forced.
        oldValue = value;
        try {
            Method m = BStringWritableProxyExt.class.getMethod("callRead", ModbusMessage.class);
            parentComponent.addRequest(new ModbusWriteStringRequest(this, m, parentComponent.devAddr, this.getDataAddress(),
                    convertStringToRegisters(value)));
        } catch (Exception e) {
            log.severe(e.getLocalizedMessage());
        }
    }

    /**
     * @param value - string which will be converted to integer registers
     * @return - array of integers to be written
     */
    private int[] convertStringToRegisters(String value)
    {
        // Only 4 bytes are sent. The text is uppercased and encoded with the platform default
        // charset, then truncated or zero-padded to 4 bytes. Each byte becomes one array element.
        // Example: "ab" gives {65, 66, 0, 0}. Bytes above 0x7F come out negative because Java
        // bytes are signed.
        value = value.toUpperCase();
        byte[] valueArray = value.getBytes();
        byte[] dataToSend = new byte[stringArrayLength];
        System.arraycopy(valueArray, 0, dataToSend, 0, valueArray.length> stringArrayLength? stringArrayLength : valueArray.length);
        return new int[]{dataToSend[0], dataToSend[1], dataToSend[2], dataToSend[3]};
    }
    /**
     * Must stay at 4, because convertStringToRegisters always reads indices 0..3 of dataToSend.
     */
    private final int stringArrayLength = 4;

    /**
     *
     * @return first active in level of the generic node, or fallback if no in level is active
     */
    BStatusString getInActiveLevel()
    {
        try {
            Method getIn;
            BStatusString inVal;

            for(int i = 1; i < 17; i++) {
                //if active level returns this level
                getIn = ((BStringWritable) this.getParent().getParentComponent()).getClass().getMethod("getIn"  + i);
                inVal = (BStatusString) getIn.invoke(getParent().getParentComponent());
                if(!inVal.getStatus().isNull()) return inVal;
            }
        }
        catch (Exception e) {
            log.severe("Getting active level problem: " + e.getLocalizedMessage());
        }
        return ((BStringWritable) this.getParent().getParentComponent()).getFallback();
    }

    /**
     * @param array
     * @return reordered byte array
     * Method for changing order of byte array if device uses different order of bits for integer
     */
    private byte[] changeOrderOfArray(byte[] array) {
        // Swaps the bytes inside each 16-bit half: [b0, b1, b2, b3] becomes [b1, b0, b3, b2]. The
        // array must hold at least 4 bytes.
        return new byte[]{array[1],array[0],array[3],array[2]};
    }

    /**
     * @return Created modbus message
     */
    @Override
    public ModbusMessage makeMpm()
    {
        ModbusMessage tempModbusMessage = null;
        try {
            Method m = BStringWritableProxyExt.class.getMethod("setOutputValues", ModbusMessage.class);
            // Two registers hold the four characters written by writeValue.
            int regCount = 2;
            tempModbusMessage = new ModbusReadRequest(this, m, parentComponent.devAddr, Functions.ReadHoldingRegisters,
                    this.getDataAddress(), regCount);
        } catch (Exception e) {
            log.severe(e.getLocalizedMessage());
        }

        return tempModbusMessage;
    }

    /**
     * @param mm - Modbus Message which we are reading
     * @return boolean - true or false
     */
    @Override
    public boolean setOutputValues(ModbusMessage mm)
    {
        if(!super.setOutputValues(mm)) return false;
        int[] registers = mm.getRegisters();
        // registers[0] is the low word. Example: [0x4142, 0x4344] gives 0x43444142. Its
        // little-endian bytes are [42, 41, 44, 43], and after the swap they are [41, 42, 43, 44],
        // which reads as "ABCD". Unused bytes stay as NUL characters in the string.
        byte[] value = intToByteArray((registers[1] << 16) + registers[0]);
        byte[] valueRev = changeOrderOfArray(value);
        String val= new String(valueRev, StandardCharsets.US_ASCII).toUpperCase();
        temporaryStatusValueForOutputSlot = new BStatusString(val);
        myPoint.doExecute();
        return true;
    }

    /**
     * @param value - int which will be converted to byte[]
     * @return byte[]
     */
    private byte[] intToByteArray(int value) {
        try {
            ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(value);
            return buffer.array();
        } catch (Exception ex) {
            log.severe("Wrong value " + value + " read from string register");
        }
        // Returned only when the buffer code throws, after the value has been logged.
        return new byte[]{0,0,0,0};
    }

    public boolean forcedWriting = false;
    String oldValue= null;

    /**
     * @param out - out slot
     * @param cx - context
     * @return void
     * Method for execute when method slot after pointfacet is successfully called
     */
    public void onExecute(BStatusValue out, Context cx)
    {
        // Pushes a changed input before the output is built. writeValue ignores unchanged values
        // unless forced.
        if(isPointReady) writeValue(false);
        if (temporaryStatusValueForOutputSlot == null)
            this.setTemporaryStatusValueForOutputSlot(new BStatusString());

        BStatus stat = out.getStatus();

        if (stat.isNull()) stat = BStatus.ok;

        // Keeps the last read string and takes the status from out, with a null status replaced by
        // ok.
        temporaryStatusValueForOutputSlot.copyFrom(new BStatusString(((BStatusString)temporaryStatusValueForOutputSlot).getValue(), stat));

        if (!this.getStatus().equals(BStatus.ok))
        {
            temporaryStatusValueForOutputSlot.setStatus(this.getStatus());
            temporaryStatusValueForOutputSlot.setStatusNull(true);
        }
        out.copyFrom(temporaryStatusValueForOutputSlot);
    }

    /**
     * @return void
     * Method that call writing value to device on SlaveDevice UP
     */
    @Override
    protected void onUp()
    {
        super.onUp();
        if(parentComponent instanceof BIsmaRemoteDevice && ((BIsmaRemoteDevice)parentComponent).getWriteOnUp())
        {
            this.doForceWrite();
        }
    }

    /**
     * @return void
     * Method that call writing value to device on SlaveDevice STARTED
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if(parentComponent instanceof BIsmaRemoteDevice && ((BIsmaRemoteDevice)parentComponent).getWriteOnStart())
        {
            this.doForceWrite();
        }
    }


    /**
     * @return void
     * Method that call writing value to device on SlaveDevice ENABLED
     */
    @Override
    protected void onEnable()
    {
        super.onEnable();
        if(parentComponent instanceof BIsmaRemoteDevice && ((BIsmaRemoteDevice)parentComponent).getWriteOnEnabled())
        {
            this.doForceWrite();
        }
    }

    ////////////////////////////////////////////////////////////////
    // Action "forceWrite"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code forceWrite} action.
     * @see #forceWrite()
     */
    public static final Action forceWrite = newAction(0, null);
}
