/*
 * Maps LOADING, SUCCESS and ERROR to case numbers 1, 2 and 3, looked up by ResultStatus ordinal.
 */
package com.torrotia.book.cars.driver;

import com.torrotia.book.base.api.ResultStatus;

/**
 * Case indices for switches over {@link ResultStatus}.
 */
public final class DriverStateSwitchMap {
  /**
   * Any ResultStatus constant not set below stays 0.
   */
  public static final int[] $SwitchMap$com$torrotia$book$base$api$Status = new int[ResultStatus.values().length];

  static {
    $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.ERROR.ordinal()] = 3;
  }
}
