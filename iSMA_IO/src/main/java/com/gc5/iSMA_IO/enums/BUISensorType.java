/*
 * Lists the 26 sensor types an input can be set to, as a frozen Niagara enum whose tags come from
 * the @NiagaraEnum range and whose default is tempNtc10k3a1, ordinal 4. Each tag has an int
 * ordinal constant and a singleton instance built from it. The make methods resolve an ordinal or
 * a tag back to that singleton through the type's range. Because the ordinals are compile-time int
 * constants, callers can switch on them directly.
 */
package com.gc5.iSMA_IO.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUISensorType defines supported types for UI (multipurpose-signal-Input) connections
 */

@NiagaraType
@NiagaraEnum (
  range = 
  { 
    @Range("voltage"),
    @Range("current"),
    @Range("digital"),
    @Range("resistance"),
    @Range("tempNtc10k3a1"),
    @Range("tempNtc10k4a1"),
    @Range("tempNtc10kCarel"),
    @Range("tempNtc20k6a1"),
    @Range("tempNtc22k3a1"),
    @Range("tempNtc3k3a1"),
    @Range("tempNtc30k6a1"),
    @Range("tempSie1"),
    @Range("tempTac1"),
    @Range("tempSat1"),
    @Range("tempPt1000"),
    @Range("tempNi1000"),
    @Range("tempNi100021C"),
    @Range("tempNi1000LG"),
    @Range("tempNtc10kType2DegF"),
    @Range("tempNtc10kType3DegF"),
    @Range("tempNtc20kDegF"),
    @Range("tempNtc3kDegF"),
    @Range("tempPt1000DegF"),
    @Range("tempNi1000DegF"),
    @Range("tempNi100070DegF"),
    @Range("customTable")
  },
  defaultValue = "tempNtc10k3a1"
)

public final class BUISensorType
  extends BFrozenEnum
{
  // Ordinals count from zero in the order of the @Range list, so adding or reordering a tag there
  // means renumbering every later constant here by hand.
  public static final int VOLTAGE = 0;
  public static final int CURRENT = 1;
  public static final int DIGITAL = 2;
  public static final int RESISTANCE = 3;
  // Ordinal 4 belongs to the tag named as defaultValue, so DEFAULT refers to the instance built
  // from it.
  public static final int TEMP_NTC_10K_3A_1 = 4;
  public static final int TEMP_NTC_10K_4A_1 = 5;
  public static final int TEMP_NTC_10K_CAREL = 6;
  public static final int TEMP_NTC_20K_6A_1 = 7;
  public static final int TEMP_NTC_22K_3A_1 = 8;
  public static final int TEMP_NTC_3K_3A_1 = 9;
  public static final int TEMP_NTC_30K_6A_1 = 10;
  public static final int TEMP_SIE_1 = 11;
  public static final int TEMP_TAC_1 = 12;
  public static final int TEMP_SAT_1 = 13;
  public static final int TEMP_PT_1000 = 14;
  public static final int TEMP_NI_1000 = 15;
  public static final int TEMP_NI_100021C = 16;
  public static final int TEMP_NI_1000LG = 17;
  public static final int TEMP_NTC_10K_TYPE_2DEG_F = 18;
  public static final int TEMP_NTC_10K_TYPE_3DEG_F = 19;
  public static final int TEMP_NTC_20K_DEG_F = 20;
  public static final int TEMP_NTC_3K_DEG_F = 21;
  public static final int TEMP_PT_1000DEG_F = 22;
  public static final int TEMP_NI_1000DEG_F = 23;
  public static final int TEMP_NI_100070DEG_F = 24;
  // CUSTOM_TABLE is the last ordinal; the range holds 26 tags, so 25 is the highest value
  // make(int) can resolve.
  public static final int CUSTOM_TABLE = 25;


  // One instance per ordinal, and because the constructor is private, no other instances of this
  // type can be made outside the class.
  public static final BUISensorType voltage = new BUISensorType(VOLTAGE);
  public static final BUISensorType current = new BUISensorType(CURRENT);
  public static final BUISensorType digital = new BUISensorType(DIGITAL);
  public static final BUISensorType resistance = new BUISensorType(RESISTANCE);
  public static final BUISensorType tempNtc10k3a1 = new BUISensorType(TEMP_NTC_10K_3A_1);
  public static final BUISensorType tempNtc10k4a1 = new BUISensorType(TEMP_NTC_10K_4A_1);
  public static final BUISensorType tempNtc10kCarel = new BUISensorType(TEMP_NTC_10K_CAREL);
  public static final BUISensorType tempNtc20k6a1 = new BUISensorType(TEMP_NTC_20K_6A_1);
  public static final BUISensorType tempNtc22k3a1 = new BUISensorType(TEMP_NTC_22K_3A_1);
  public static final BUISensorType tempNtc3k3a1 = new BUISensorType(TEMP_NTC_3K_3A_1);
  public static final BUISensorType tempNtc30k6a1 = new BUISensorType(TEMP_NTC_30K_6A_1);
  public static final BUISensorType tempSie1 = new BUISensorType(TEMP_SIE_1);
  public static final BUISensorType tempTac1 = new BUISensorType(TEMP_TAC_1);
  public static final BUISensorType tempSat1 = new BUISensorType(TEMP_SAT_1);
  public static final BUISensorType tempPt1000 = new BUISensorType(TEMP_PT_1000);
  public static final BUISensorType tempNi1000 = new BUISensorType(TEMP_NI_1000);
  public static final BUISensorType tempNi100021C = new BUISensorType(TEMP_NI_100021C);
  public static final BUISensorType tempNi1000LG = new BUISensorType(TEMP_NI_1000LG);
  public static final BUISensorType tempNtc10kType2DegF = new BUISensorType(TEMP_NTC_10K_TYPE_2DEG_F);
  public static final BUISensorType tempNtc10kType3DegF = new BUISensorType(TEMP_NTC_10K_TYPE_3DEG_F);
  public static final BUISensorType tempNtc20kDegF = new BUISensorType(TEMP_NTC_20K_DEG_F);
  public static final BUISensorType tempNtc3kDegF = new BUISensorType(TEMP_NTC_3K_DEG_F);
  public static final BUISensorType tempPt1000DegF = new BUISensorType(TEMP_PT_1000DEG_F);
  public static final BUISensorType tempNi1000DegF = new BUISensorType(TEMP_NI_1000DEG_F);
  public static final BUISensorType tempNi100070DegF = new BUISensorType(TEMP_NI_100070DEG_F);
  public static final BUISensorType customTable = new BUISensorType(CUSTOM_TABLE);

  // Looks the ordinal up in the range of this type; voltage serves only as a way to reach that
  // range.
  public static BUISensorType make(int ordinal)
  {
    return (BUISensorType)voltage.getRange().get(ordinal, false);
  }

  // Resolves one of the tag names from the @Range list, for example "customTable", to the instance
  // with ordinal 25.
  public static BUISensorType make(String tag)
  {
    return (BUISensorType)voltage.getRange().get(tag);
  }

  // Private so that the instances above are the only ones; super stores the ordinal that
  // getOrdinal and the range lookups use.
  private BUISensorType(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final BUISensorType DEFAULT = tempNtc10k3a1;

  public Type getType() { return TYPE; }
  // Static fields initialise in textual order, so TYPE is loaded after all the instances and
  // DEFAULT exist.
  public static final Type TYPE = Sys.loadType(BUISensorType.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
