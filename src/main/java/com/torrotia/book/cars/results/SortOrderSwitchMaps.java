/*
 * Maps CarSortOrder ordinals to case numbers 1 to 4, filled when the class loads; any other
 * constant keeps 0 and matches no case.
 */
package com.torrotia.book.cars.results;

import com.torrotia.book.cars.data.CarSortOrder;

public final class SortOrderSwitchMaps {
    public static final int[] $SwitchMap$com$torrotia$book$cars$data$SortOrder = new int[CarSortOrder.values().length];

    static {
        // For example, PRICE_ACC reads back 1 and RATING_DES reads back 4.
        $SwitchMap$com$torrotia$book$cars$data$SortOrder[CarSortOrder.PRICE_ACC.ordinal()] = 1;
        $SwitchMap$com$torrotia$book$cars$data$SortOrder[CarSortOrder.PRICE_DES.ordinal()] = 2;
        $SwitchMap$com$torrotia$book$cars$data$SortOrder[CarSortOrder.RATING_ACC.ordinal()] = 3;
        $SwitchMap$com$torrotia$book$cars$data$SortOrder[CarSortOrder.RATING_DES.ordinal()] = 4;
    }
}
