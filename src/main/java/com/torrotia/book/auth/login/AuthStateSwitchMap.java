/*
 * Holds lookup tables that map enum constants to small case numbers for switch statements. A
 * switch reads table[constant.ordinal()], so the numbers follow the constants listed here, not
 * their positions in the enum. All tables are filled once, when the class is first loaded.
 */
package com.torrotia.book.auth.login;

import com.torrotia.book.auth2.LoginType;
import com.torrotia.book.base.api.ResultStatus;

// Ordinal lookup tables for switch statements over ResultStatus, ValidationError and LoginType.
public final class AuthStateSwitchMap {
  /**
   * The three ResultStatus tables hold identical values but are separate arrays, so a write to one
   * never changes another.
   */
  public static final int[] $SwitchMap$com$torrotia$book$base$api$ResultState = new int[ResultStatus.values().length];
  /**
   * Blank final, so the static block must assign it exactly once; the same holds for the three
   * fields below.
   */
  public static final int[] $SwitchMap$com$torrotia$book$base$api$ResultState$;
  public static final int[] $SwitchMap$com$torrotia$book$auth$login$LoginValidationError;
  public static final int[] $SwitchMap$com$torrotia$book$base$api$ResultState$$;
  public static final int[] $SwitchMap$com$torrotia$book$auth2$LoginType;

  static {
    // The first table was already created by its declaration, which runs before this block because
    // static initializers execute in source order.
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultStatus.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultStatus.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultStatus.ERROR.ordinal()] = 3;
    $SwitchMap$com$torrotia$book$base$api$ResultState$ = new int[ResultStatus.values().length];
    $SwitchMap$com$torrotia$book$base$api$ResultState$[ResultStatus.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$ResultState$[ResultStatus.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$ResultState$[ResultStatus.ERROR.ordinal()] = 3;
    // Only two ValidationError constants get entries here; any others stay 0.
    $SwitchMap$com$torrotia$book$auth$login$LoginValidationError = new int[ValidationError.values().length];
    $SwitchMap$com$torrotia$book$auth$login$LoginValidationError[ValidationError.INVALID_PASSWORD.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$auth$login$LoginValidationError[ValidationError.INVALID_USERNAME.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$ResultState$$ = new int[ResultStatus.values().length];
    $SwitchMap$com$torrotia$book$base$api$ResultState$$[ResultStatus.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$ResultState$$[ResultStatus.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$ResultState$$[ResultStatus.ERROR.ordinal()] = 3;
    // Example: a switch on FACEBOOK reads the entry at FACEBOOK.ordinal(), finds 2 and takes the
    // second case; any LoginType constant besides the three listed reads 0.
    $SwitchMap$com$torrotia$book$auth2$LoginType = new int[LoginType.values().length];
    $SwitchMap$com$torrotia$book$auth2$LoginType[LoginType.NORMAL.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$auth2$LoginType[LoginType.FACEBOOK.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$auth2$LoginType[LoginType.GOOGLE_PLUS.ordinal()] = 3;
  }
}
