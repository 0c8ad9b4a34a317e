/*
 * Base exception carrying the HTTP status code returned by the backend.
 */
package com.talbenor.futfolio.domain.exception

open class BackendException(val statusCode: Int) : Exception()
