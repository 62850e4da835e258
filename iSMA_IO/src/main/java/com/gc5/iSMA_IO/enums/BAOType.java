/*
 * Enumerates the analog output modes, a voltage output or one of five PWM settings, as a frozen
 * Niagara enum whose default is voltage. Each int constant is the ordinal of the matching
 * singleton, and the make methods map an ordinal or a tag back to that singleton.
 */
package com.gc5.iSMA_IO.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAOType defines the analog output signal behaviour: normal voltage or PWM
 */

@NiagaraType
@NiagaraEnum (
  range = 
  { 
    @Range("voltage"),
    @Range("pwm1hz"),
    @Range("pwm10hz"),
    @Range("pwm100hz"),
    @Range("pwm01hz"),
    @Range("pwm001hz"),
  },
  defaultValue = "voltage"
)
public final class BAOType
  extends BFrozenEnum
{
  public static final int VOLTAGE = 0;
  public static final int PWM_1HZ = 1;
  public static final int PWM_10HZ = 2;
  public static final int PWM_100HZ = 3;
  // Ordinals follow the @Range order rather than frequency, so pwm01hz and pwm001hz come after
  // pwm100hz, at 4 and 5.
  public static final int PWM_01HZ = 4;
  public static final int PWM_001HZ = 5;

  public static final BAOType voltage = new BAOType(VOLTAGE);
  public static final BAOType pwm1hz = new BAOType(PWM_1HZ);
  public static final BAOType pwm10hz = new BAOType(PWM_10HZ);
  public static final BAOType pwm100hz = new BAOType(PWM_100HZ);
  public static final BAOType pwm01hz = new BAOType(PWM_01HZ);
  public static final BAOType pwm001hz = new BAOType(PWM_001HZ);

  // Looks the ordinal up in the type's range, which voltage is used only to reach; valid ordinals
  // are 0 to 5.
  public static BAOType make(int ordinal)
  {
    return (BAOType)voltage.getRange().get(ordinal, false);
  }

  public static BAOType make(String tag)
  {
    return (BAOType)voltage.getRange().get(tag);
  }

  private BAOType(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final BAOType DEFAULT = voltage;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAOType.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
