package com.torrotia.core.error

/**
 * Request ID.
 * Can be used to keep track of request on the outside world and cancel them later on.
 */
interface RequestId
