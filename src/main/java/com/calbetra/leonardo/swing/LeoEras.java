package com.calbetra.leonardo.swing;

/**
 * Interface to define the time eras.
 */
public interface LeoEras
{
    // eras: total, future, past

    final int TOTAL = 0;
    /**
     * Era codes are plain ints: TOTAL 0, FUTURE 1, PAST 2.
     */
    final int FUTURE = 1;
    final int PAST = 2; 
}
