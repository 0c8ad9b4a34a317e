/*
 * Event kinds; Gson matches each JSON string to the constant of the same name.
 */
package com.talbenor.futfolio.data.entities

enum class EventTypeEntity {
    Season,
    WeekendLeague
}
