/*
 * Plain holder of a user's name and username plus an optional isNew flag, with no behaviour of its
 * own.
 */
package com.talbenor.futfolio.data.entities

class UserEntity(
    val isNew: Boolean?,
    val name: String,
    val username: String
)
