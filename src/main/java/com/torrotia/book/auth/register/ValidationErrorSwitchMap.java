/*
 * Both tables are filled once, when the class is first loaded, and any constant not written here
 * reads as 0.
 */
package com.torrotia.book.auth.register;

import com.torrotia.book.base.api.ResultStatus;

// Ordinal lookup tables for switch statements over ValidationError and ResultStatus.
public final class ValidationErrorSwitchMap {
  public static final int[] $SwitchMap$com$torrotia$book$auth$register$ValidationError = new int[ValidationError.values().length];
  public static final int[] $SwitchMap$com$torrotia$book$base$api$ResultState;

  static {
    // Example: INVALID_FIRST_NAME maps to 3 wherever it sits in the enum, because the index comes
    // from ordinal() at load time.
    $SwitchMap$com$torrotia$book$auth$register$ValidationError[ValidationError.INVALID_PASSWORD.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$auth$register$ValidationError[ValidationError.INVALID_USERNAME.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$auth$register$ValidationError[ValidationError.INVALID_FIRST_NAME.ordinal()] = 3;
    $SwitchMap$com$torrotia$book$auth$register$ValidationError[ValidationError.INVALID_LAST_NAME.ordinal()] = 4;
    // Assigned here rather than at its declaration, since it is a blank final that the static
    // block must set exactly once.
    $SwitchMap$com$torrotia$book$base$api$ResultState = new int[ResultStatus.values().length];
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultStatus.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultStatus.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultStatus.ERROR.ordinal()] = 3;
  }
}
