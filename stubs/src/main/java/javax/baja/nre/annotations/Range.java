// Stand-in for Niagara's @Range, one tag of a @NiagaraEnum.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface Range {
  String value();
}
