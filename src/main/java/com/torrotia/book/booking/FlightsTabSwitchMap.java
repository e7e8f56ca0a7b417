/*
 * Holds one table, filled when the class is first loaded, that maps ProductType constants to
 * switch case numbers by ordinal: FLIGHTS gives 1, HOTELS 2, CARS 3, and any other constant 0.
 */
package com.torrotia.book.booking;

import com.torrotia.book.flights.model.ProductType;

// Ordinal lookup table for switch statements over ProductType.
public final class FlightsTabSwitchMap {
  public static final int[] $SwitchMap$com$torrotia$book$flights$model$FlightsTab = new int[ProductType.values().length];

  static {
    $SwitchMap$com$torrotia$book$flights$model$FlightsTab[ProductType.FLIGHTS.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$flights$model$FlightsTab[ProductType.HOTELS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$flights$model$FlightsTab[ProductType.CARS.ordinal()] = 3;
  }
}
