/*
 * Holds a piecewise-linear table of up to 32 X/Y points in dynamic double slots ctX0..ctX31 and
 * ctY0..ctY31, and turns an input into the slope and intercept of the segment that contains it. A
 * static list shared by all instances allows only one started table per parent: isParentLegal
 * records the parent, started registers it and stopped releases it. The count of usable rows is
 * recounted on every property change.
 */
package com.gc5.iSMA_IO.enums;

import com.gc5.iSMA_IO.points.BUniversalInputProxyExt;

import java.util.ArrayList;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BCustomTable extends BComponent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// TYPE
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCustomTable.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public boolean isParentLegal(BComponent component)
  {
    // The parent is recorded even when the result is false, and started and stopped use this field
    // as the key into the shared list.
    parentComponentHandler = component;

    return !listOfParentsWithCustomTableInstance.contains(parentComponentHandler)
            && component instanceof BUniversalInputProxyExt;
  }

  @Override
  public void changed(Property property, Context context)
  {
    activeRowsQty = determineActiveRows();
  }

  @Override
  public void started()
  {
    // A second table under a parent that is already registered removes itself instead of starting.
    if (listOfParentsWithCustomTableInstance.contains(parentComponentHandler))
    {
      parentComponentHandler.remove(this);
      return;
    }

    for (int i = 0; i < slotsQty; i++)
    {
      customTableSlotsX[i] = getProperty("ctX" + i);
      if (customTableSlotsX[i] == null)
      {
        // Missing slots are created as NaN, which determineActiveRows reads as the end of the
        // table.
        customTableSlotsX[i] = add("ctX" + i, BDouble.NaN, 0, null);
      }

      customTableSlotsY[i] = getProperty("ctY" + i);
      if (customTableSlotsY[i] == null)
      {
        customTableSlotsY[i] = add("ctY" + i, BDouble.NaN, 0, null);
      }
    }

    activeRowsQty = determineActiveRows();

    listOfParentsWithCustomTableInstance.add(parentComponentHandler);
    started = true;
  }

  public void stopped()
  {
    if (started && listOfParentsWithCustomTableInstance.contains(parentComponentHandler))
    {
      listOfParentsWithCustomTableInstance.remove(parentComponentHandler);
    }
  }

  int determineActiveRows()
  {
    for (Property p : getPropertiesArray())
    {
      if (p.getName().startsWith("ct") && ((BDouble) get(p)).equals(BDouble.NaN))
      {
        // The row is the digits after the three-character prefix of the first NaN slot in slot
        // order, so a NaN in ctY4 gives 4 rows (0..3).
        return Integer.parseInt(p.getName().substring(3));
      }
    }

    return slotsQty;
  }

  public void calculate(Double in)
  {
    if (!started) return;

    for (int j = 1; j < activeRowsQty; j++)
    {
      double firstX = ((BDouble)get(customTableSlotsX[j - 1])).getDouble();
      double secondX = ((BDouble)get(customTableSlotsX[j])).getDouble();

      if ((firstX <= in && in <= secondX)
              || (firstX >= in && in >= secondX))
      {
        double firstY = ((BDouble)get(customTableSlotsY[j - 1])).getDouble();
        double secondY = ((BDouble)get(customTableSlotsY[j])).getDouble();
        // Example: points (0,10) and (100,20) give A = 0.1 and B = 10, so an input of 50 maps to
        // 0.1*50+10 = 15.
        factorA = (secondY - firstY) / (secondX - firstX);
        factorB = firstY - factorA * firstX;
        return;
      }
    }

    // With two or more rows and an input outside every segment, the factors keep their previous
    // values.
    if (activeRowsQty <= 1)
    {
      factorA = 1;
      factorB = 0;
    }
  }

  public double getFactorA()
  {
    return factorA;
  }

  public double getFactorB()
  {
    return factorB;
  }

  private static final ArrayList<BComponent> listOfParentsWithCustomTableInstance = new ArrayList<>();
  BComponent parentComponentHandler;
  private boolean started = false;
  double factorA = 1.0;
  double factorB = 0.0;
  int slotsQty = 32;
  int activeRowsQty = slotsQty;
  Property[] customTableSlotsX = new Property[slotsQty];
  Property[] customTableSlotsY = new Property[slotsQty];
}
