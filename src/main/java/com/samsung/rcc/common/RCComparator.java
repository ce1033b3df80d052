package com.samsung.rcc.common;

/**
 * Comparator Interface
 */
public interface RCComparator<T, U> {
     /**
      * Compares values of two possibly different types; the sign convention follows
      * java.util.Comparator.
      */
     public int compare(T a, U b);
}
