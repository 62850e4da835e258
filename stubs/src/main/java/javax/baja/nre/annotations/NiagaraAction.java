// Stand-in for Niagara's @NiagaraAction (source only: the slots themselves are the static Action fields).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
@Repeatable(NiagaraActions.class)
public @interface NiagaraAction {
  String name();
  int flags() default 0;
  String parameterType() default "";
  String defaultValue() default "";
}
