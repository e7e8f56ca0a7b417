/*
 * Holds a lookup table that maps each ResultStatus constant to a small fixed case number, filled
 * once when the class is initialized.
 */
package com.torrotia.book.citysearch;

import com.torrotia.book.base.api.ResultStatus;

/**
 * Case indices for switches over {@link ResultStatus}.
 */
public final class ResultStatusSwitchMap {
  /**
   * Indexed by ResultStatus ordinal, with values 1 to 3 as case labels. Any constant not listed keeps 0
   * and matches no case.
   */
  public static final int[] $SwitchMap$com$torrotia$book$base$api$Status = new int[ResultStatus.values().length];

  static {
    // The table length comes from ResultStatus.values(), and each slot uses the constant's own
    // ordinal, so reordering or adding constants cannot misplace these entries.
    $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.ERROR.ordinal()] = 3;
  }
}
