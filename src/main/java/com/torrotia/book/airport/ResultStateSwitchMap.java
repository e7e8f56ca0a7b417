package com.torrotia.book.airport;

import com.torrotia.book.base.api.ResultState;

// Ordinal lookup table for switch statements over ResultState.
public final class ResultStateSwitchMap {
  /**
   * Indexed by ordinal and sized from values(), so a constant without an entry reads 0 and matches
   * no numbered case.
   */
  public static final int[] $SwitchMap$com$torrotia$book$base$api$ResultState = new int[ResultState.values().length];

  static {
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultState.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultState.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultState.ERROR.ordinal()] = 3;
  }
}
