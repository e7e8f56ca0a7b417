package com.torrotia.book.auth.login;

import com.torrotia.book.auth2.LoginType;
import com.torrotia.book.base.api.ResultState;

// Ordinal lookup tables for switch statements over ResultState, LoginValidationError and LoginType.
public final class AuthStateSwitchMap {
  /**
   * The three ResultState tables hold identical values but are separate arrays, so a write to one
   * never changes another.
   */
  public static final int[] $SwitchMap$com$torrotia$book$base$api$ResultState = new int[ResultState.values().length];
  public static final int[] $SwitchMap$com$torrotia$book$base$api$ResultState$;
  public static final int[] $SwitchMap$com$torrotia$book$auth$login$LoginValidationError;
  public static final int[] $SwitchMap$com$torrotia$book$base$api$ResultState$$;
  public static final int[] $SwitchMap$com$torrotia$book$auth2$LoginType;

  static {
    // Cases are numbered from 1 because an unset slot reads 0. Any constant added to an enum later
    // lands on 0 and matches no numbered case.
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultState.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultState.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$ResultState[ResultState.ERROR.ordinal()] = 3;
    $SwitchMap$com$torrotia$book$base$api$ResultState$ = new int[ResultState.values().length];
    $SwitchMap$com$torrotia$book$base$api$ResultState$[ResultState.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$ResultState$[ResultState.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$ResultState$[ResultState.ERROR.ordinal()] = 3;
    // Only two LoginValidationError constants get entries here; any others stay 0.
    $SwitchMap$com$torrotia$book$auth$login$LoginValidationError = new int[LoginValidationError.values().length];
    $SwitchMap$com$torrotia$book$auth$login$LoginValidationError[LoginValidationError.INVALID_PASSWORD.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$auth$login$LoginValidationError[LoginValidationError.INVALID_USERNAME.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$ResultState$$ = new int[ResultState.values().length];
    $SwitchMap$com$torrotia$book$base$api$ResultState$$[ResultState.LOADING.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$base$api$ResultState$$[ResultState.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$base$api$ResultState$$[ResultState.ERROR.ordinal()] = 3;
    // Sized from LoginType.values() at class initialization, so the length always fits the current
    // set of constants.
    $SwitchMap$com$torrotia$book$auth2$LoginType = new int[LoginType.values().length];
    $SwitchMap$com$torrotia$book$auth2$LoginType[LoginType.NORMAL.ordinal()] = 1;
    $SwitchMap$com$torrotia$book$auth2$LoginType[LoginType.FACEBOOK.ordinal()] = 2;
    $SwitchMap$com$torrotia$book$auth2$LoginType[LoginType.GOOGLE_PLUS.ordinal()] = 3;
  }
}
