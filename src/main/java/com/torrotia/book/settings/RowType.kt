/*
 * GROUP rows show a value and icon; CHECK_BOX rows show a checkbox.
 */
package com.torrotia.book.settings

enum class RowType { GROUP, CHECK_BOX }
