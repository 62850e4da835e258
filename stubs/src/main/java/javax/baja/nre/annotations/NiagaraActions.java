// Stand-in for Niagara's @NiagaraActions, the container of repeated @NiagaraAction.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NiagaraActions {
  NiagaraAction[] value();
}
