// Stand-in for Niagara's @Facet, one facet of a @NiagaraProperty.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface Facet {
  String name();
  String value();
}
