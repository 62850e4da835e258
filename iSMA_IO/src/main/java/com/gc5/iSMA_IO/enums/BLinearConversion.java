package com.gc5.iSMA_IO.enums;

import com.gc5.iSMA_IO.points.BIsmaIoProxyExt;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Container holding the ai scaling and offset settings
 */

@NiagaraType
@NiagaraProperties(
{
  @NiagaraProperty
  (
    name = "scale",
    type = "double",
    defaultValue = "1.0",
    override = false
  ),
  @NiagaraProperty
  (
    name = "offset",
    type = "double",
    defaultValue = "0.0",
    override = false
  )
})
public final class BLinearConversion
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "scale"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code scale} property.
   * @see com.gc5.iSMA_IO.enums.BLinearConversion#getScale
   * @see com.gc5.iSMA_IO.enums.BLinearConversion#setScale
   */
  public static final Property scale = newProperty(0, 1.0D, null);

  
  /**
   * Get the {@code scale} property.
   * @see com.gc5.iSMA_IO.enums.BLinearConversion#scale
   */
  public double getScale() { return getDouble(scale); }
  
  /**
   * Set the {@code scale} property.
   * @see com.gc5.iSMA_IO.enums.BLinearConversion#scale
   */
  public void setScale(double v) { setDouble(scale, v, null); }
  

////////////////////////////////////////////////////////////////
// Property "offset"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code offset} property.
   * @see com.gc5.iSMA_IO.enums.BLinearConversion#getOffset
   * @see com.gc5.iSMA_IO.enums.BLinearConversion#setOffset
   */
  public static final Property offset = newProperty(0, 0.0D, null);

  
  /**
   * Get the {@code offset} property.
   * @see com.gc5.iSMA_IO.enums.BLinearConversion#offset
   */
  public double getOffset() { return getDouble(offset); }
  
  /**
   * Set the {@code offset} property.
   * @see com.gc5.iSMA_IO.enums.BLinearConversion#offset
   */
  public void setOffset(double v) { setDouble(offset, v, null); }
  

////////////////////////////////////////////////////////////////
// TYPE
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinearConversion.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void changed(Property property, Context context) {
    // Edits made while the component is not running, such as during load, are not passed on to the
    // parent ext.
    if (!isRunning()) return;
    
    // Only scale and offset are forwarded. Other slot changes stay local.
    if (property == scale || property == offset) {
      // The proxy ext is expected two levels up, as the parent component of the slot that holds
      // this conversion. Any other arrangement is silently ignored.
      BComponent parent = getParent().getParentComponent();
      if (parent instanceof BIsmaIoProxyExt) {
        // The scale or offset slot itself is forwarded, not the slot holding this conversion, so
        // the ext's changed() gets that property with the original context.
        parent.changed(property, context);
      }
    }
    
  }

  // This is the display text. Scale 2.0 and offset 0.5 give "Scale: 2.0   Offset: 0.5".
  public String toString(Context context)
  {
    return "Scale: " + getScale() + "   Offset: " + getOffset();
  }
}
