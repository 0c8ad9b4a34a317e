/*
 * Signals that a lookup found nothing; the message names what was missing.
 */
package com.talbenor.futfolio.domain.exception

class NoValueException(private val description: String) : Exception("no value found for: $description") {

}
