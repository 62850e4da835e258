package com.galtetia.inputs;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Only bits 0 and 1 of in are decoded, into di1 and di2. All higher bits are ignored, so in = 6
 * sets only di2.
 */
public class BW0202DigitalInputs extends BComponent {
//The input *********************************************************************
  //in = Bitfield holding the states of all inputs
  public static final Property in = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);
  public BStatusNumeric getIn()              { return (BStatusNumeric)get(in); }
  public void setIn(BStatusNumeric v)        { set(in, v, null); }
//******************************************************************************

  
//The digital inputs (DI) *******************************************************  
   //DI1 (=Bit 0)
  public static final Property di1 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  public BStatusBoolean getDi1()             { return (BStatusBoolean)get(di1); }
  public void setDi1(BStatusBoolean v)       { set(di1, v, null); }
  
  //DI2 (=Bit 1)
  public static final Property di2 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  public BStatusBoolean getDi2()             { return (BStatusBoolean)get(di2); }
  public void setDi2(BStatusBoolean v)       { set(di2, v, null); }
  
//********************************************************************************


////////////////////////////////////////////////////////////////
// Baja
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BW0202DigitalInputs.class);
  
  public void started()
  {
  }
  
 public void changed(Property p, Context cx)
  {
    if (isRunning())
    {
      // Both outputs are recomputed on each change of in, but only while the component is running.
      if (p == in) calculate();
    }
  }
  
  /*- The main calculation*/  
  public void calculate()
   {
     //Reset the input to zero if it is not linked
     checkLinks(); 
     
     //Reflects the errors from the input
     BStatus status = getIn().getStatus();
     
     //Creates a copy of in as long to test the single bits
     long in2 = (long)getIn().getNumeric();
     
     //Reads the Boolean Bit 0
     if((in2&(1L))==(1L))
     {
       // The cast to long drops any fraction, so 1.7 decodes as 1. Both outputs also take the
       // status of in.
       setDi1(new BStatusBoolean(true,status));
     }
     else
     {
       setDi1(new BStatusBoolean(false,status));
     }
     
     //Reads the Boolean Bit 1
     if((in2&(2))==(2))
     {
       setDi2(new BStatusBoolean(true,status));
     }
     else
     {
       setDi2(new BStatusBoolean(false,status));
     }
   }
   
  /**
   * Runs before in is read, so an unlinked in is zeroed and both outputs decode as false.
   */
  void checkLinks()
  {
    
    //If the input has no links, set its value to zero
    if(getLinks(getSlot("in")).length==0)
    {
      getIn().setValue(0);
    }
    
  }

////////////////////////////////////////////////////////////////
// Icon
////////////////////////////////////////////////////////////////
 
   public BIcon getIcon()
  {
    return icon;
  }          
    
  
  private static final BIcon icon = BIcon.std("control/control.png");
}
