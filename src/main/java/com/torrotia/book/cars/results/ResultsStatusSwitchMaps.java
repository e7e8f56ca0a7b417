/*
 * Maps each ResultStatus ordinal to a case number (LOADING 1, SUCCESS 2, ERROR 3), filled when the
 * class loads; unlisted constants read 0.
 */
package com.torrotia.book.cars.results;

import com.torrotia.book.base.api.ResultStatus;

public final class ResultsStatusSwitchMaps {
    public static final int[] $SwitchMap$com$torrotia$book$base$api$Status = new int[ResultStatus.values().length];

    static {
        $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.LOADING.ordinal()] = 1;
        $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.SUCCESS.ordinal()] = 2;
        $SwitchMap$com$torrotia$book$base$api$Status[ResultStatus.ERROR.ordinal()] = 3;
    }
}
