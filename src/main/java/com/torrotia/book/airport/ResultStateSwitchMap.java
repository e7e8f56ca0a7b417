/*
 * Holds a table that maps each ResultStatus constant to a small case number for switches. A switch
 * reads the entry at status.ordinal(), so LOADING gives 1, SUCCESS 2 and ERROR 3 whatever their
 * ordinals, and any other constant gives 0.
 */
package com.torrotia.book.airport;

import com.torrotia.book.base.api.ResultStatus;

// Ordinal lookup table for switch statements over ResultState.
public final class ResultStateSwitchMap {
  public static final int[] $SwitchMap$com$torrotia$book$base$api$ResultState = new int[ResultStatus.values().length];

  static {
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultStatus.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultStatus.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultStatus.ERROR.ordinal()] = 3;
  }
}
