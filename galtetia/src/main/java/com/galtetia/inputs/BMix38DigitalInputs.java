/*
 * Splits one numeric status input into boolean outputs, one per bit: bits 0 to 11 feed di1 to
 * di12, and bits 16 to 23 feed ui1 to ui8. When in changes while the component is running,
 * changed() calls calculate(). calculate() zeroes in if it has no link, truncates its value to a
 * long and masks each bit in turn, always writing DI outputs before UI outputs. All twenty outputs
 * take the status of in. Bits 12 to 15 and any bit above 23 are never read.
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

public class BMix38DigitalInputs extends BComponent {
//The input *********************************************************************
  //in = Bitfield holding the states of all inputs
  public static final Property in = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);
  public BStatusNumeric getIn()              { return (BStatusNumeric)get(in); }
  /**
   * Setting in through this setter passes through changed(), so while the component runs it
   * recomputes all twenty outputs.
   */
  public void setIn(BStatusNumeric v)        { set(in, v, null); }
//******************************************************************************

  
//The digital inputs (DI) *******************************************************  
   //DI1 (=Bit 0)
  public static final Property di1 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  /**
   * Each DI output is READONLY and SUMMARY and is rewritten on every calculation, so any value
   * stored here lasts only until in next changes.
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
  
    //DI6 (=Bit 5)
  public static final Property di6 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  /**
   * DI6 to DI12 continue the bit sequence without a gap: DIn always maps to bit n - 1.
   */
  public BStatusBoolean getDi6()             { return (BStatusBoolean)get(di6); }
  public void setDi6(BStatusBoolean v)       { set(di6, v, null); }
  
    //DI7 (=Bit 6)
  public static final Property di7 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  public BStatusBoolean getDi7()             { return (BStatusBoolean)get(di7); }
  public void setDi7(BStatusBoolean v)       { set(di7, v, null); }
  
    //DI8 (=Bit 7)
  public static final Property di8 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  public BStatusBoolean getDi8()             { return (BStatusBoolean)get(di8); }
  public void setDi8(BStatusBoolean v)       { set(di8, v, null); }
  
    //DI9 (=Bit 8)
  public static final Property di9 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  public BStatusBoolean getDi9()             { return (BStatusBoolean)get(di9); }
  public void setDi9(BStatusBoolean v)       { set(di9, v, null); }
  
    //DI10 (=Bit 9)
  public static final Property di10 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  public BStatusBoolean getDi10()             { return (BStatusBoolean)get(di10); }
  public void setDi10(BStatusBoolean v)       { set(di10, v, null); }
  
    //DI11 (=Bit 10)
  public static final Property di11 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  public BStatusBoolean getDi11()             { return (BStatusBoolean)get(di11); }
  public void setDi11(BStatusBoolean v)       { set(di11, v, null); }
  
    //DI12 (=Bit 11)
  public static final Property di12 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(),null);
  public BStatusBoolean getDi12()             { return (BStatusBoolean)get(di12); }
  /**
   * DI12 reads bit 11, the last DI bit; bits 12 to 15 have no property.
   */
  public void setDi12(BStatusBoolean v)       { set(di12, v, null); }
//********************************************************************************


//The universal inputs (UI) *******************************************************  
   //UI1 (=Bit 16)
  public static final Property ui1 = newProperty(Flags.READONLY, new BStatusBoolean(),null);
  /**
   * UI outputs have no SUMMARY flag; UIn maps to bit n + 15, starting at bit 16.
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
  
      //UI6 (=Bit 21)
  public static final Property ui6 = newProperty(Flags.READONLY, new BStatusBoolean(),null);
  public BStatusBoolean getUi6()             { return (BStatusBoolean)get(ui6); }
  public void setUi6(BStatusBoolean v)       { set(ui6, v, null); }
  
      //UI7 (=Bit 22)
  public static final Property ui7 = newProperty(Flags.READONLY, new BStatusBoolean(),null);
  public BStatusBoolean getUi7()             { return (BStatusBoolean)get(ui7); }
  public void setUi7(BStatusBoolean v)       { set(ui7, v, null); }
  
      //UI8 (=Bit 23)
  public static final Property ui8 = newProperty(Flags.READONLY, new BStatusBoolean(),null);
  /**
   * UI8 reads bit 23, the highest bit this component tests.
   */
  public BStatusBoolean getUi8()             { return (BStatusBoolean)get(ui8); } 
  public void setUi8(BStatusBoolean v)       { set(ui8, v, null); }
//********************************************************************************


////////////////////////////////////////////////////////////////
// Baja
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Type object registered for this class and returned by getType().
   */
  public static final Type TYPE = Sys.loadType(BMix38DigitalInputs.class);
  
  /**
   * Empty, so no calculation happens at start; the outputs keep their defaults until in changes.
   */
  public void started()
  {
  }
  
 public void changed(Property p, Context cx)
  {
    // Property changes made while the component is not running are dropped without recalculating.
    if (isRunning())
    {
      // Only in starts a calculation; output writes made inside calculate() also arrive here and
      // must not start another run.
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
       // in = 9.7 is truncated to 9 (binary 1001); 9 & 1 = 1, so DI1 becomes true with the status
       // of in.
       setDi1(new BStatusBoolean(true,status));
     }
     else
     {
       // A cleared bit still copies the input status, so a faulty input marks DI1 faulty whether
       // it is true or false.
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
     
         //Reads the Boolean Bit 5
     if((in2&(32))==(32))
     {
       // Mask 32 is bit 5; with in = 9, 9 & 32 = 0, so DI6 would be false and this branch is
       // skipped.
       setDi6(new BStatusBoolean(true,status));
     }
     else
     {
       setDi6(new BStatusBoolean(false,status));
     }
     
         //Reads the Boolean Bit 6
     if((in2&(64))==(64))
     {
       setDi7(new BStatusBoolean(true,status));
     }
     else
     {
       setDi7(new BStatusBoolean(false,status));
     }
     
         //Reads the Boolean Bit 7
     if((in2&(128))==(128))
     {
       setDi8(new BStatusBoolean(true,status));
     }
     else
     {
       setDi8(new BStatusBoolean(false,status));
     }
     
         //Reads the Boolean Bit 8
     if((in2&(256))==(256))
     {
       // Mask 256 is bit 8: in = 257 sets DI1 and DI9 and leaves DI2 to DI8 false.
       setDi9(new BStatusBoolean(true,status));
     }
     else
     {
       setDi9(new BStatusBoolean(false,status));
     }
     
         //Reads the Boolean Bit 9
     if((in2&(512))==(512))
     {
       setDi10(new BStatusBoolean(true,status));
     }
     else
     {
       setDi10(new BStatusBoolean(false,status));
     }
     
          //Reads the Boolean Bit 10
     if((in2&(1024))==(1024))
     {
       setDi11(new BStatusBoolean(true,status));
     }
     else
     {
       setDi11(new BStatusBoolean(false,status));
     }
    
          //Reads the Boolean Bit 11
     if((in2&(2048))==(2048))
     {
       // Mask 2048 is bit 11; in = 4096 (bit 12 alone) is not tested by any mask, so every output
       // ends false.
       setDi12(new BStatusBoolean(true,status));
     }
     else
     {
       setDi12(new BStatusBoolean(false,status));
     }
     
//Reads all the Boolean for UI ********** 
     
     //Reads the Boolean Bit 16
     if((in2&(65536))==(65536))
     {
       // Mask 65536 is bit 16; in = 65536 + 2048 = 67584 sets both DI12 and UI1.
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
       setUi5(new BStatusBoolean(true,status));
     }
     else
     {
       setUi5(new BStatusBoolean(false,status));
     }
     
     //Reads the Boolean Bit 21
     if((in2&(2097152))==(2097152))
     {
       // Mask 2097152 is 2 to the 21st, so UI6 reads bit 21.
       setUi6(new BStatusBoolean(true,status));
     }
     else
     {
       setUi6(new BStatusBoolean(false,status));
     }
     
     //Reads the Boolean Bit 22
     if((in2&(4194304))==(4194304))
     {
       setUi7(new BStatusBoolean(true,status));
     }
     else
     {
       setUi7(new BStatusBoolean(false,status));
     }
     
              //Reads the Boolean Bit 23
     if((in2&(8388608))==(8388608))
     {
       // Mask 8388608 is 2 to the 23rd; 16777216 (bit 24 alone) leaves UI8 and every other output
       // false.
       setUi8(new BStatusBoolean(true,status));
     }
     else
     {
       // UI8 is the last output written; every output gets a new value on each run, whatever the
       // input holds.
       setUi8(new BStatusBoolean(false,status));
     }
   }
   
  /**
   * Runs at the start of calculate(), before the status and value of in are read, so an unlinked
   * input is always treated as 0.
   */
  void checkLinks()
  {
    
    //If the input has no links, set its value to zero
    if(getLinks(getSlot("in")).length==0)
    {
      // Only the number is changed; the status of in stays as it was and is still copied to the
      // outputs.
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
   * Shared standard control icon that getIcon() returns for every instance.
   */
  private static final BIcon icon = BIcon.std("control/control.png");
}
