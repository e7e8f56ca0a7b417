package com.torrotia.book.citysearch;

import com.torrotia.book.base.api.Status;

/**
 * Case indices for switches over {@link Status}.
 */
public final class BookStateSwitchMap {
  /**
   * Indexed by Status ordinal, with values 1 to 3 as case labels. Any constant not listed keeps 0
   * and matches no case.
   */
  public static final int[] $SwitchMap$com$torrotia$book$base$api$Status = new int[Status.values().length];

  static {
    $SwitchMap$com$torrotia$book$base$api$Status[Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$Status[Status.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$Status[Status.ERROR.ordinal()] = 3;
  }
}
