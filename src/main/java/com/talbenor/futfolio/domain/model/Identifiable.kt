/*
 * Serializable base that gives subclasses such as Event and EventBase a string id.
 */
package com.talbenor.futfolio.domain.model

import java.io.Serializable

open class Identifiable (
        val id: String
) : Serializable
