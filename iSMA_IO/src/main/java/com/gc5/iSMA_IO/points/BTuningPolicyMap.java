package com.gc5.iSMA_IO.points;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTuningPolicyMap simple class which contains default tuning policy
 * 
 */
@NiagaraType
@NiagaraProperty(
        name = "defaultPolicy",
        type = "BTuningPolicy",
        defaultValue = "new BTuningPolicy()"
)
public class BTuningPolicyMap extends BComponent {

    ////////////////////////////////////////////////////////////////
    // Property "defaultPolicy"
    ////////////////////////////////////////////////////////////////
    
    /*
     * Slot for the {@code defaultPolicy} property.
     * @see #getDefaultPolicy
     * @see #setDefaultPolicy
     */
    public static final Property defaultPolicy = newProperty(0, new BTuningPolicy(), null);
    
    /**
     * Get the {@code defaultPolicy} property.
     * @see #defaultPolicy
     */
    public BTuningPolicy getDefaultPolicy() { return (BTuningPolicy)get(defaultPolicy); }
    
    /**
     * Set the {@code defaultPolicy} property.
     * @see #defaultPolicy
     */
    public void setDefaultPolicy(BTuningPolicy v) { set(defaultPolicy,v,null); }
    
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    
    @Override
    public Type getType() { return TYPE; }

    /**
     * The Type for the map, kept after the defaultPolicy slot so that slot is initialized first.
     * Unless it is replaced, defaultPolicy is a BTuningPolicy with zero write times and all write
     * triggers set to true.
     */
    public static final Type TYPE = Sys.loadType(BTuningPolicyMap.class);
}
