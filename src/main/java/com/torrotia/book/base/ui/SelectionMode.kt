/*
 * Lists the two selection modes: none, or a single selection.
 */
package com.torrotia.book.base.ui

enum class SelectionMode { NONE, SINGLE }
