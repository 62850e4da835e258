// Stand-in for Niagara's @NiagaraType (read by Niagara's slot-o-matic tool only; nothing here reads it).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NiagaraType {
}
