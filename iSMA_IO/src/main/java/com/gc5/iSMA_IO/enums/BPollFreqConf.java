/*
 * Holds the three polling frequency choices, fast, normal and slow, as a frozen Niagara enum that
 * defaults to fast. The int constants give the ordinals, each backs one singleton, and make(int)
 * and make(String) return those singletons through the type's range.
 */
package com.gc5.iSMA_IO.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPollFreqConf defines the polling frequency setting: fast, normal or slow.
 */

@NiagaraType
@NiagaraEnum (
  range = 
  { 
    @Range("fast"),
    @Range("normal"),
    @Range("slow")
  },
  defaultValue = "fast"
)
public final class BPollFreqConf
  extends BFrozenEnum
{
  // Ordinals 0 to 2 follow the @Range order, and FAST is zero to match the default tag.
  public static final int FAST = 0;
  public static final int NORMAL = 1;
  public static final int SLOW = 2;

  public static final BPollFreqConf fast = new BPollFreqConf(FAST);
  public static final BPollFreqConf normal = new BPollFreqConf(NORMAL);
  public static final BPollFreqConf slow = new BPollFreqConf(SLOW);

  public static BPollFreqConf make(int ordinal)
  {
    return (BPollFreqConf)fast.getRange().get(ordinal, false);
  }

  // Tag lookup uses the names from the @Range list; for example "slow" gives the instance with
  // ordinal 2.
  public static BPollFreqConf make(String tag)
  {
    return (BPollFreqConf)fast.getRange().get(tag);
  }

  private BPollFreqConf(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final BPollFreqConf DEFAULT = fast;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPollFreqConf.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
