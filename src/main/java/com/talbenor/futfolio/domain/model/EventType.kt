/*
 * The two event kinds; Event.type holds one of them.
 */
package com.talbenor.futfolio.domain.model

enum class EventType {
    WEEK, WEEKEND
}
