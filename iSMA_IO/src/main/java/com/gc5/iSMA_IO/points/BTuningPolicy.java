package com.gc5.iSMA_IO.points;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTuningPolicy holding write timing and write trigger settings
 */

@NiagaraType
@NiagaraProperties({@NiagaraProperty(
        name = "minWriteTime",
        type = "BRelTime",
        defaultValue = "BRelTime.make(0L)",
        facets = @Facet(name = "BFacets.MIN", value = "BRelTime.make(0L)")
), @NiagaraProperty(
        name = "maxWriteTime",
        type = "BRelTime",
        defaultValue = "BRelTime.make(0L)",
        facets = @Facet(name = "BFacets.MIN", value = "BRelTime.make(0L)")
), @NiagaraProperty(
        name = "writeOnStart",
        type = "boolean",
        defaultValue = "true"
), @NiagaraProperty(
        name = "writeOnUp",
        type = "boolean",
        defaultValue = "true"
), @NiagaraProperty(
        name = "writeOnEnabled",
        type = "boolean",
        defaultValue = "true"
)})
public class BTuningPolicy
        extends BComponent
{

    ////////////////////////////////////////////////////////////////
    // Property "minWriteTime"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code minWriteTime} property.
     * @see #getMinWriteTime
     * @see #setMinWriteTime
     */
    public static final Property minWriteTime = newProperty(0, BRelTime.make(0L), BFacets.make(BFacets.MIN, BRelTime.make(0L)));

    /**
     * Get the {@code minWriteTime} property.
     * @see #minWriteTime
     */
    public BRelTime getMinWriteTime() { return (BRelTime)get(minWriteTime); }

    /**
     * Set the {@code minWriteTime} property.
     * @see #minWriteTime
     */
    public void setMinWriteTime(BRelTime v) { set(minWriteTime,v,null); }
    
    ////////////////////////////////////////////////////////////////
    // Property "maxWriteTime"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code maxWriteTime} property.
     * @see #getMaxWriteTime
     * @see #setMaxWriteTime
     */
    public static final Property maxWriteTime = newProperty(0, BRelTime.make(0L), BFacets.make(BFacets.MIN, BRelTime.make(0L)));

    /**
     * Get the {@code maxWriteTime} property.
     * @see #maxWriteTime
     */
    public BRelTime getMaxWriteTime() { return (BRelTime)get(maxWriteTime); }

    /**
     * Set the {@code maxWriteTime} property.
     * @see #maxWriteTime
     */
    public void setMaxWriteTime(BRelTime v) { set(maxWriteTime,v,null); }
    
    ////////////////////////////////////////////////////////////////
    // Property "writeOnStart"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code writeOnStart} property.
     * @see #getWriteOnStart
     * @see #setWriteOnStart
     */
    public static final Property writeOnStart = newProperty(0, true, null);

    /**
     * Get the {@code writeOnStart} property.
     * @see #writeOnStart
     */
    public boolean getWriteOnStart() { return getBoolean(writeOnStart); }

    /**
     * Set the {@code writeOnStart} property.
     * @see #writeOnStart
     */
    public void setWriteOnStart(boolean v) { setBoolean(writeOnStart,v,null); }
    
    ////////////////////////////////////////////////////////////////
    // Property "writeOnUp"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code writeOnUp} property.
     * @see #getWriteOnUp
     * @see #setWriteOnUp
     */
    public static final Property writeOnUp = newProperty(0, true, null);

    /**
     * Get the {@code writeOnUp} property.
     * @see #writeOnUp
     */
    public boolean getWriteOnUp() { return getBoolean(writeOnUp); }

    /**
     * Set the {@code writeOnUp} property.
     * @see #writeOnUp
     */
    public void setWriteOnUp(boolean v) { setBoolean(writeOnUp,v,null); }
    
    ////////////////////////////////////////////////////////////////
    // Property "writeOnEnabled"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code writeOnEnabled} property.
     * @see #getWriteOnEnabled
     * @see #setWriteOnEnabled
     */
    public static final Property writeOnEnabled = newProperty(0, true, null);

    /**
     * Get the {@code writeOnEnabled} property.
     * @see #writeOnEnabled
     */
    public boolean getWriteOnEnabled() { return getBoolean(writeOnEnabled); }

    /**
     * Set the {@code writeOnEnabled} property.
     * @see #writeOnEnabled
     */
    public void setWriteOnEnabled(boolean v) { setBoolean(writeOnEnabled,v,null); }
    
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    
    @Override
    public Type getType() { return TYPE; }
    // The Type for this component, returned by getType() for every instance. It sits after the
    // property slot fields, so by Java's textual static initialization order those Property
    // objects already exist when Sys.loadType runs; keep new slots above this line. Both write
    // times default to zero and carry a MIN facet of zero, so a negative time is out of the
    // declared range. Nothing here requires minWriteTime to be at most maxWriteTime. All three
    // write triggers (start, up, enabled) default to true.
    public static final Type TYPE = Sys.loadType(BTuningPolicy.class);


    /**
     * Skips the startup handling when the component is not running.
     *
     * @throws  Exception
     */
    @Override
    public void started()
            throws Exception
    {
        // started() is a framework callback. When isRunning() reports false, this returns before
        // the superclass hook, so BComponent's own started handling never runs for that call.
        // Removing this guard would let that handling run even when the component is not running.
        if (!this.isRunning()) return;
        // This is reached only once the running check has passed. Any startup work added to this
        // method should come after the guard for the same reason.
        super.started();
    }
}
