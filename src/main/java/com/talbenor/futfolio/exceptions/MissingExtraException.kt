/*
 * Raised when a required extra is absent; the message names that extra.
 */
package com.talbenor.futfolio.exceptions

class MissingExtraException(description: String) : Exception("missing required extra: $description") {

}
