/*
 * Base for one Modbus request and its reply. A subclass builds the outgoing bytes in getFrame and
 * says how many reply bytes to expect. After the reply is handed in through prepareResponseArray,
 * parseResponse checks it and records a responseStatus. setOutput then passes the message to a
 * method called reflectively on a stored object. Ping and force flags travel with the message, and
 * ping is allowed only on read requests.
 */
package com.gc5.iSMA_IO.messages;

import java.lang.reflect.Method;
import java.util.logging.Logger;

public abstract class ModbusMessage {

    public enum responseStatus {
        Ok,
        InvalidCRC,
        InvalidAddress,
        InvalidFunction,
        MessageIncomplete,
        NoResponse,
        InvalidStartAddress,
        InvalidOutputsQty
    }

    /**
     * -1 marks an address not yet set; each shown subclass constructor overwrites it.
     */
    protected int deviceAddress = -1;
    protected int functionCode;
    protected int startAddress;
    protected int numberPoints;
    protected int[] values;
    protected IIsmaIoComponent component;
    protected byte[] response;
    protected Object object;
    protected Method method;

    private boolean isPing = false;

    public abstract byte[] getFrame();
    public abstract int getExpectedBytes();
    public abstract boolean parseResponse();
    public abstract responseStatus getResponseError();

    /**
     * Keeps the array reference as given. Each subclass's parseResponse reads only this field, so
     * this call must come first, and a null here makes parsing report NoResponse.
     */
    public void prepareResponseArray(byte[] res){
        response = res;
    }

    /**
     * Returns true when no callback was given. Otherwise it invokes method on object with this
     * message as the only argument and unboxes the result, so the method must return boolean. Any
     * exception, including one thrown by the callback, is logged and gives false.
     */
    public boolean setOutput()
    {
        if(method == null)
            return true;
        try
        {
            return (boolean)method.invoke(object,this);
        }
        catch (Exception e)
        {
            log.severe(e.getLocalizedMessage());
        }
        return false;
    }
    /**
     * Defaults for messages that keep no register data; subclasses that hold registers override
     * them.
     */
    public int getRegister(int i){return 0;}
    public int[] getRegisters(){return null;}

    public final Object getObject()
    {
        return object;
    }


    private boolean isForceRequest = false;

    /**
     * Counts the bytes needed to pack the given number of bits, eight per byte, rounding up. For
     * example, 10 points leaves remainder 2, giving 1 + 1 = 2 bytes; 16 points gives exactly 2; 0
     * gives 0.
     */
    protected int calculateBytes(int pointsNumber)
    {
        int ret;
        if(pointsNumber%8 <= 0)
        {
            ret = (pointsNumber/8);
        }
        else
        {
            ret = (pointsNumber/8) + 1;
        }
        return ret;
    }
    /**
     * Throws UnsupportedOperationException for any message that is not a ModbusReadRequest.
     */
    public void setAsPingRequest()
    {
        if(this instanceof ModbusReadRequest)
            isPing = true;
        else
            throw new UnsupportedOperationException("Ping only supported by ReadRequest");
    }
    public boolean isPingRequest(){
        return isPing;
    }

    public void setAsForceRequest()
    {
        isForceRequest = true;
    }

    public boolean isForceRequest()
    {
        return isForceRequest;
    }
    protected static final Logger log = Logger.getLogger("iSMA_IO::Message");
}
