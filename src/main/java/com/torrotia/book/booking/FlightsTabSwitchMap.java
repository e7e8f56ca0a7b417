package com.torrotia.book.booking;

import com.torrotia.book.flights.model.FlightsTab;

// Ordinal lookup table for switch statements over FlightsTab.
public final class FlightsTabSwitchMap {
  /**
   * FLIGHTS, HOTELS and CARS map to 1 through 3 by ordinal; any other tab reads 0 and matches none
   * of them.
   */
  public static final int[] $SwitchMap$com$torrotia$book$flights$model$FlightsTab = new int[FlightsTab.values().length];

  static {
    $SwitchMap$com$torrotia$book$flights$model$FlightsTab[FlightsTab.FLIGHTS.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$flights$model$FlightsTab[FlightsTab.HOTELS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$flights$model$FlightsTab[FlightsTab.CARS.ordinal()] = 3;
  }
}
