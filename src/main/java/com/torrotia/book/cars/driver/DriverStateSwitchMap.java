package com.torrotia.book.cars.driver;

import com.torrotia.book.base.api.Status;

/**
 * Case indices for switches over {@link Status}.
 */
public final class DriverStateSwitchMap {
  /**
   * Uses the same mapping as the other Status tables: LOADING 1, SUCCESS 2, ERROR 3. Unlisted
   * ordinals hold 0.
   */
  public static final int[] $SwitchMap$com$torrotia$book$base$api$Status = new int[Status.values().length];

  static {
    $SwitchMap$com$torrotia$book$base$api$Status[Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$Status[Status.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$Status[Status.ERROR.ordinal()] = 3;
  }
}
