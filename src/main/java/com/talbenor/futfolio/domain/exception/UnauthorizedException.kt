/*
 * A BackendException fixed at status 401, emitted after the log-out action.
 */
package com.talbenor.futfolio.domain.exception

class UnauthorizedException : BackendException(401) {
}
