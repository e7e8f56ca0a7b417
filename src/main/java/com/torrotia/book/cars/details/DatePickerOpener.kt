/*
 * CarDetailsActivity implements this to show the pickup date selector on request.
 */
package com.torrotia.book.cars.details

interface DatePickerOpener {
    fun openDatePicker()
}
