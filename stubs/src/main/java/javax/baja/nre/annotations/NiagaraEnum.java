// Stand-in for Niagara's @NiagaraEnum (source only: the enum's tags are its static fields).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NiagaraEnum {
  Range[] range();
  String defaultValue() default "";
}
