/*
 * Holds int arrays, indexed by enum ordinal, that turn a MissingLocationPart or ResultStatus
 * constant into a case number starting at 1. The static initializer fills them once when the class
 * loads. A switch then reads the entry at the constant's ordinal() and branches on that number.
 */
package com.torrotia.book.cars.location;

import com.torrotia.book.base.api.ResultStatus;

// Ordinal lookup tables used by switch statements over these enums.
public final class LocationSwitchMaps {
    /**
     * Indexed by MissingLocationPart ordinals, not by the type in its name. Any slot not set below
     * keeps the int default of 0, which matches no case number, so that constant falls to a
     * switch's default.
     */
    public static final int[] $SwitchMap$com$torrotia$book$cars$location$LocationErrorType = new int[MissingLocationPart.values().length];
    public static final int[] $SwitchMap$com$torrotia$book$base$api$Status;
    public static final int[] $SwitchMap$com$torrotia$book$base$api$Status$;
    public static final int[] $SwitchMap$com$torrotia$book$base$api$Status$$;

    static {
        $SwitchMap$com$torrotia$book$cars$location$LocationErrorType[MissingLocationPart.MISSING_COUNTRY.ordinal()] = 1;
        $SwitchMap$com$torrotia$book$cars$location$LocationErrorType[MissingLocationPart.MISSING_CITY.ordinal()] = 2;
        $SwitchMap$com$torrotia$book$cars$location$LocationErrorType[MissingLocationPart.MISSING_LOCATION.ordinal()] = 3;
        // The three ResultStatus tables get identical contents: LOADING 1, SUCCESS 2, ERROR 3.
        // Each final field has no initializer, so it must be allocated here before its slots are
        // written.
        $SwitchMap$com$torrotia$book$base$api$Status = new int[ResultStatus.values().length];
        $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.LOADING.ordinal()] = 1;
        $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.SUCCESS.ordinal()] = 2;
        $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.ERROR.ordinal()] = 3;
        $SwitchMap$com$torrotia$book$base$api$Status$ = new int[ResultStatus.values().length];
        $SwitchMap$com$torrotia$book$base$api$Status$[ResultStatus.LOADING.ordinal()] = 1;
        $SwitchMap$com$torrotia$book$base$api$Status$[ResultStatus.SUCCESS.ordinal()] = 2;
        $SwitchMap$com$torrotia$book$base$api$Status$[ResultStatus.ERROR.ordinal()] = 3;
        $SwitchMap$com$torrotia$book$base$api$Status$$ = new int[ResultStatus.values().length];
        $SwitchMap$com$torrotia$book$base$api$Status$$[ResultStatus.LOADING.ordinal()] = 1;
        $SwitchMap$com$torrotia$book$base$api$Status$$[ResultStatus.SUCCESS.ordinal()] = 2;
        $SwitchMap$com$torrotia$book$base$api$Status$$[ResultStatus.ERROR.ordinal()] = 3;
    }
}
