/*
 * Splits one numeric status input into separate boolean outputs, one per bit: bits 0 to 4 feed di1
 * to di5, and bits 16 to 20 feed ui1 to ui5. When in changes while the component is running,
 * changed() calls calculate(). calculate() first zeroes in if nothing is linked to it, then
 * truncates its value to a long and tests each bit with a mask. Every output receives the status
 * of in, so a fault on the input shows on all ten outputs. Bits 5 to 15 and any bit above 20 are
 * never read.
 */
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

public class BMix18DigitalInputs extends BComponent {
//The input *********************************************************************
  //in = Bitfield holding the states of all inputs
  public static final Property in = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);
  public BStatusNumeric getIn()              { return (BStatusNumeric)get(in); }
  public void setIn(BStatusNumeric v)        { set(in, v, null); }
//******************************************************************************

  
//The digital inputs (DI) *******************************************************  
   //DI1 (=Bit 0)
  public static final Property di1 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  /**
   * Flagged READONLY and SUMMARY; whatever is stored here is replaced each time calculate() runs.
   */
  public BStatusBoolean getDi1()             { return (BStatusBoolean)get(di1); }
  public void setDi1(BStatusBoolean v)       { set(di1, v, null); }
  
  //DI2 (=Bit 1)
  public static final Property di2 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  public BStatusBoolean getDi2()             { return (BStatusBoolean)get(di2); }
  public void setDi2(BStatusBoolean v)       { set(di2, v, null); }
  
  //DI3 (=Bit 2)
  public static final Property di3 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  public BStatusBoolean getDi3()             { return (BStatusBoolean)get(di3); }
  public void setDi3(BStatusBoolean v)       { set(di3, v, null); }
  
  //DI4 (=Bit 3)
  public static final Property di4 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  public BStatusBoolean getDi4()             { return (BStatusBoolean)get(di4); }
  public void setDi4(BStatusBoolean v)       { set(di4, v, null); }
  
  //DI5 (=Bit 4)
  public static final Property di5 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  public BStatusBoolean getDi5()             { return (BStatusBoolean)get(di5); }
  public void setDi5(BStatusBoolean v)       { set(di5, v, null); }
//********************************************************************************


//The universal inputs (UI) *******************************************************  
   //UI1 (=Bit 16)
  public static final Property ui1 = newProperty(Flags.READONLY, new BStatusBoolean(),null);
  /**
   * Unlike the DI outputs, the UI outputs carry no SUMMARY flag, and their bits start at 16, so
   * bits 5 to 15 of in have no output.
   */
  public BStatusBoolean getUi1()             { return (BStatusBoolean)get(ui1); }
  public void setUi1(BStatusBoolean v)       { set(ui1, v, null); }
  
   //UI2 (=Bit 17)
  public static final Property ui2 = newProperty(Flags.READONLY, new BStatusBoolean(),null);
  public BStatusBoolean getUi2()             { return (BStatusBoolean)get(ui2); }
  public void setUi2(BStatusBoolean v)       { set(ui2, v, null); }
  
   //UI3 (=Bit 18)
  public static final Property ui3 = newProperty(Flags.READONLY, new BStatusBoolean(),null);
  public BStatusBoolean getUi3()             { return (BStatusBoolean)get(ui3); }
  public void setUi3(BStatusBoolean v)       { set(ui3, v, null); }
  
   //UI4 (=Bit 19)
  public static final Property ui4 = newProperty(Flags.READONLY, new BStatusBoolean(),null);
  public BStatusBoolean getUi4()             { return (BStatusBoolean)get(ui4); }
  public void setUi4(BStatusBoolean v)       { set(ui4, v, null); }
  
   //UI5 (=Bit 20)
  public static final Property ui5 = newProperty(Flags.READONLY, new BStatusBoolean(),null);
  public BStatusBoolean getUi5()             { return (BStatusBoolean)get(ui5); } 
  public void setUi5(BStatusBoolean v)       { set(ui5, v, null); }
//********************************************************************************


////////////////////////////////////////////////////////////////
// Baja
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMix18DigitalInputs.class);
  
  /**
   * Does no work, so the outputs keep their default values until in first changes after the
   * component starts.
   */
  public void started()
  {
  }
  
 public void changed(Property p, Context cx)
  {
    // Changes that arrive while the component is not running are ignored and cause no
    // recalculation.
    if (isRunning())
    {
      // The output setters called from calculate() also reach changed(), and this check keeps
      // those writes from starting another run.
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
       // The value is truncated toward zero before masking, so 5.9 becomes 5 (binary 101); 5 & 1 =
       // 1, so DI1 becomes true with the status of in.
       setDi1(new BStatusBoolean(true,status));
     }
     else
     {
       // The false branch copies the input status too, so an unset bit on a faulty input still
       // reports the fault.
       setDi1(new BStatusBoolean(false,status));
     }
     
     //Reads the Boolean Bit 1
     if((in2&(2))==(2))
     {
       setDi2(new BStatusBoolean(true,status));
     }
     else
     {
       // With in = 5, 5 & 2 = 0 lands here and DI2 is false, while 5 & 4 = 4 makes DI3 true below.
       setDi2(new BStatusBoolean(false,status));
     }
     
     //Reads the Boolean Bit 2
     if((in2&(4))==(4))
     {
       setDi3(new BStatusBoolean(true,status));
     }
     else
     {
       setDi3(new BStatusBoolean(false,status));
     }
     
     //Reads the Boolean Bit 3
     if((in2&(8))==(8))
     {
       setDi4(new BStatusBoolean(true,status));
     }
     else
     {
       setDi4(new BStatusBoolean(false,status));
     }
     
     
     //Reads the Boolean Bit 4
     if((in2&(16))==(16))
     {
       setDi5(new BStatusBoolean(true,status));
     }
     else
     {
       setDi5(new BStatusBoolean(false,status));
     }
     
//Reads all the Boolean for UI ********** 
     
     //Reads the Boolean Bit 16
     if((in2&(65536))==(65536))
     {
       // Mask 65536 is 2 to the 16th, so UI1 is bit 16; in = 65537 makes both DI1 and UI1 true.
       setUi1(new BStatusBoolean(true,status));
     }
     else
     {
       setUi1(new BStatusBoolean(false,status));
     }
     
     //Reads the Boolean Bit 17
     if((in2&(131072))==(131072))
     {
       setUi2(new BStatusBoolean(true,status));
     }
     else
     {
       setUi2(new BStatusBoolean(false,status));
     }
     
     //Reads the Boolean Bit 18
     if((in2&(262144))==(262144))
     {
       setUi3(new BStatusBoolean(true,status));
     }
     else
     {
       setUi3(new BStatusBoolean(false,status));
     }
     
     //Reads the Boolean Bit 19
     if((in2&(524288))==(524288))
     {
       setUi4(new BStatusBoolean(true,status));
     }
     else
     {
       setUi4(new BStatusBoolean(false,status));
     }
     
     //Reads the Boolean Bit 20
     if((in2&(1048576))==(1048576))
     {
       // Mask 1048576 is bit 20, the highest bit read; in = 2097152 (bit 21 alone) leaves every
       // output false.
       setUi5(new BStatusBoolean(true,status));
     }
     else
     {
       setUi5(new BStatusBoolean(false,status));
     }
   }
   
  /**
   * Called first in calculate(); with no link, a value written straight into in is reset to 0,
   * which turns every output false.
   */
  void checkLinks()
  {
    
    //If the input has no links, set its value to zero
    if(getLinks(getSlot("in")).length==0)
    {
      // Changes the number inside the current BStatusNumeric and leaves its status as it was, so
      // calculate() then reads 0 with the old status.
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
    
  
  /**
   * Standard control icon returned by getIcon() for every instance.
   */
  private static final BIcon icon = BIcon.std("control/control.png");
}
