/*
 * Base for proxies addressed by a dataAddress (0 to 9999, default -1) instead of an I/O number. On
 * start it runs the subclass hook InitializeVariables and then marks the point ready or waiting
 * for its device. Editing dataAddress triggers an immediate poll. The two converters translate
 * between doubles and 16-bit register arrays, in which registers[0] holds the low word and
 * registers[1] the high word.
 */
package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.enums.Modbus.BDataType;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperty(
  name = "dataAddress",
  type = "int",
  defaultValue = "-1",
  facets = {
    @Facet(name = "BFacets.MIN", value = "0"),
    @Facet(name = "BFacets.MAX", value = "9999")
  }
)
public abstract class BModbusProxyExt  extends BIsmaIoProxyExt {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

/* dataAddress */
public static final Property dataAddress = newProperty(0, -1, BFacets.make(BFacets.make(BFacets.MIN, 0), BFacets.make(BFacets.MAX, 9999)));

/**
 * Get the {@code dataAddress} property.
 * 
 * 
 */
public int getDataAddress() { return getInt(dataAddress); }

/**
 * Set the {@code dataAddress} property.
 * 
 * 
 */
public void setDataAddress(int v) { setInt(dataAddress, v, null); }

//  Type 
@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BModbusProxyExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    public void started() throws Exception {
        super.started();
        if (isRunning() && parentComponent != null)
        {
            // Runs before the readiness decision, so subclass state is set before the point can be
            // marked ready.
            InitializeVariables();
            
            if (parentComponent.deviceIsReady)
            {
                setPointToReady();
            }
            else
            {
            waitingForDevice = true;
            }

        }
        
    }
    
    // Empty hook for subclasses.
    protected void InitializeVariables()
    {}
    
    @Override
  public void changed(Property property, Context context)
  {
    // Changes made while stopped are ignored, including those to dataAddress.
    if (!isRunning())
      return;              
    
    super.changed(property, context);     
    
    if (property == dataAddress)
    {
        // A new address is read at once instead of waiting for the next poll.
        doPoll();
    }
  }

    // Builds a number from the registers according to dataType; any type not handled below gives
    // NaN.
    double convertRegistersToNumeric(BDataType dataType, int[] registers)
    {
        if (BDataType.UnsignedInteger.equals(dataType))
        {
            return Integer.toUnsignedLong(registers[0]);
        }
        else if (BDataType.SignedInteger.equals(dataType))
        {
            int val = registers[0];
            // Treats bit 15 as the sign: 0xFFFF becomes 65535 - 65536 = -1.
            if ((val & 0x8000) == 0x8000)
                val = val -0x10000;
            return val;
        }
        else if (BDataType.UnsignedLong.equals(dataType))
        {
            // Combines the low and high words: registers {0x0001, 0x0002} give 0x00020001 =
            // 131073.
            return Integer.toUnsignedLong(registers[0] + (registers[1] << 16));
        }
        else if (BDataType.SignedLong.equals(dataType))
        {
            long val = Integer.toUnsignedLong(registers[0] + (registers[1] << 16));
            
            // Bit 31 set means negative: 0xFFFFFFFF becomes -1.
            if ((val & 0x80000000L) == 0x80000000L)
            {
                val = val - 0x100000000l;
            }

            return val;
        }
        else if (BDataType.Float.equals(dataType))
        {
            // The combined 32 bits are read as IEEE-754 float bits, not as an integer value.
            return Float.intBitsToFloat((registers[0] + (registers[1] << 16)));
        }

        return Double.NaN;
        
    }

    int[] convertNumericToRegisters(BDataType dataType, double value)
    {
        // Types not matched below return two zero registers.
        int[] registers = new int[]{0,0};
        if (dataType.equals(BDataType.UnsignedInteger) || dataType.equals(BDataType.SignedInteger))
        {
            //Attention! Automatic conversion from double type to int type! 
            //Data loss possible, which can results to wrong result.
            registers = new int[]{(int) value};
        }
        else
        if (dataType.equals(BDataType.UnsignedLong) || dataType.equals(BDataType.SignedLong))
        {
            // Splits the value into low and high words: 70000 gives {4464, 1}, since 1*65536 +
            // 4464 = 70000.
            registers = new int[]{((int) ((long)value & 0xffff)), ((int) ((long)value >>> 16))};
        }
        else
        if (dataType.equals(BDataType.Float))
        {
           // Splits the float's raw bit pattern into a low and a high 16-bit word, in the same
           // order that convertRegistersToNumeric reads.
           registers = new int[]{(Float.floatToIntBits((float)value) & 0xffff), (Float.floatToIntBits((float)value) >>> 16 )};
        }
        return registers;
    }
  @Override
  int getMaxAddress()
  {
      return 0;
  }
  @Override
  int getAddress()
  {
      // The Modbus address used for requests is the dataAddress property.
      return getDataAddress();

  }
  @Override
  void setMyPointAddress()
  {
      // Gives the point the first free number in 0 to 9999.
      setDataAddress(getFirstFreeNumber(0,9999));
  }
  
  @Override
  public void setMaxIONumber()
  {}

  @Override
  boolean isIOPoint()
  {
      return false;
  }

}
