package com.gc5.iSMA_IO.points;

/**
 * Interface for points which can force a write.
 */

public interface IWritablePoint {
    /**
     * Implementations perform a write on demand; nothing is passed in or returned.
     */
    public void doForceWrite();
}
