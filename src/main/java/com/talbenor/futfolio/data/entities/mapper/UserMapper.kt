/*
 * Maps a RegistrationForm to a RegisterBody and a UserEntity to a UserSummary.
 */
package com.talbenor.futfolio.data.entities.mapper

import com.talbenor.futfolio.data.entities.RegisterBody
import com.talbenor.futfolio.data.entities.UserEntity
import com.talbenor.futfolio.domain.model.RegistrationForm
import com.talbenor.futfolio.domain.model.UserSummary

/**
 * Models <-> Entities
 */
class UserMapper {

    fun transform(user: RegistrationForm) = RegisterBody(
            name = user.name,
            username = user.username,
            email = user.email,
            password = user.password
    )

    /**
     * isNew and name must be non-null or an IllegalArgumentException naming the field is thrown; a
     * null username becomes an empty string.
     */
    fun transform(userEntity: UserEntity) = UserSummary(
            newUser = userEntity.isNew ?: throw IllegalArgumentException("isNew"),
            name = userEntity.name ?: throw IllegalArgumentException("name"),
            username = userEntity.username ?: ""
    )

}
