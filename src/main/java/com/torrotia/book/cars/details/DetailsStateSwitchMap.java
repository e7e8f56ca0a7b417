/*
 * Holds two lookup arrays that map each listed ResultStatus constant to a case number, LOADING 1,
 * SUCCESS 2 and ERROR 3, indexed by the constant's ordinal.
 */
package com.torrotia.book.cars.details;

import com.torrotia.book.base.api.ResultStatus;

/**
 * Case indices for switches over {@link ResultStatus}.
 */
public final class DetailsStateSwitchMap {
  public static final int[] $SwitchMap$com$torrotia$book$base$api$Status = new int[ResultStatus.values().length];
  /**
   * Has no initializer here, so the static block must assign it exactly once, and it must be
   * allocated there before any entry is written.
   */
  public static final int[] $SwitchMap$com$torrotia$book$base$api$Status$;

  static {
    $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.ERROR.ordinal()] = 3;
    // Sized from values(), so a ResultStatus constant added later and not listed below maps to 0.
    $SwitchMap$com$torrotia$book$base$api$Status$ = new int[ResultStatus.values().length];
    $SwitchMap$com$torrotia$book$base$api$Status$[ResultStatus.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$Status$[ResultStatus.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$Status$[ResultStatus.ERROR.ordinal()] = 3;
  }
}
