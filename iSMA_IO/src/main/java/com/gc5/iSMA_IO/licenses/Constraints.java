/*
 * Reads the licensed point limit once, when the class loads, from the point.limit property of a
 * license feature.
 */
package com.gc5.iSMA_IO.licenses;

import javax.baja.sys.Sys;

public final class Constraints
{
    public static final int pointsLimit;

    static
    {
        // Stays 0 when the license lookup fails or the property is missing or not a number,
        // because any exception is swallowed.
        int _pointsLimit = 0;
        try
        {
            String numberOfPoints = Sys.getLicenseManager().checkFeature("GC5", "gc5LibDevice").get("point.limit");

            _pointsLimit = Integer.parseInt(numberOfPoints);
        }
        catch (Exception e) {}

        pointsLimit = _pointsLimit;
    }
}
