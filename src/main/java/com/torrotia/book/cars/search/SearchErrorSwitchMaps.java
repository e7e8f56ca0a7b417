/*
 * Maps SearchValidationError ordinals to case numbers 1 to 4, filled once when the class loads, so
 * a switch over a validation error can read this array by ordinal.
 */
package com.torrotia.book.cars.search;

public final class SearchErrorSwitchMaps {
    /**
     * The length follows SearchValidationError.values(), so every ordinal is a valid index;
     * constants not set below stay 0.
     */
    public static final int[] $SwitchMap$com$torrotia$book$cars$search$SearchErrorType = new int[SearchValidationError.values().length];

    static {
        $SwitchMap$com$torrotia$book$cars$search$SearchErrorType[SearchValidationError.DRIVER_AGE_EMPTY.ordinal()] = 1;
        $SwitchMap$com$torrotia$book$cars$search$SearchErrorType[SearchValidationError.DRIVER_AGE_INVALID.ordinal()] = 2;
        $SwitchMap$com$torrotia$book$cars$search$SearchErrorType[SearchValidationError.PICK_UP_LOCATION_MISSING.ordinal()] = 3;
        $SwitchMap$com$torrotia$book$cars$search$SearchErrorType[SearchValidationError.DROP_OFF_LOCATION_MISSING.ordinal()] = 4;
    }
}
