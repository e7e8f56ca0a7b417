/*
 * Maps each listed CarSortOrder constant to a fixed case number, so switches keep working if the
 * enum's constants are reordered.
 */
package com.torrotia.book.cars.data;

/**
 * Case indices for switches over {@link CarSortOrder}.
 */
public final class SortOrderSwitchMap {
  /**
   * Indexed by ordinal and holds case labels 1 to 4; any constant not set below keeps 0.
   */
  public static final int[] $SwitchMap$com$torrotia$book$cars$data$SortOrder = new int[CarSortOrder.values().length];

  static {
    $SwitchMap$com$torrotia$book$cars$data$SortOrder[CarSortOrder.PRICE_ACC.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$cars$data$SortOrder[CarSortOrder.PRICE_DES.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$cars$data$SortOrder[CarSortOrder.RATING_ACC.ordinal()] = 3;
    $SwitchMap$com$torrotia$book$cars$data$SortOrder[CarSortOrder.RATING_DES.ordinal()] = 4;
  }
}
