/*
 * Keeps the current UserSummary as Gson JSON under the key user in private SharedPreferences, with
 * an in-memory copy to avoid parsing again. Reads fill that copy on first use, and writes update
 * the copy at once before saving asynchronously.
 */
package com.talbenor.futfolio.data.components.usecase

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.talbenor.futfolio.domain.gateway.ActiveTeamHolder
import com.talbenor.futfolio.domain.model.UserSummary

class UserStorageRepository(context: Context) : ActiveTeamHolder {
    private val preferences: SharedPreferences = context.getSharedPreferences("StorageDataRepository", Context.MODE_PRIVATE)
    private val gson = Gson()

    private var cachedUser: UserSummary? = null
    override var user: UserSummary?
        get() {
            // A cached null does not return early, so while nothing is stored every read goes back
            // to preferences.
            cachedUser?.let {
                return it
            }

            val user = preferences.getString("user", null)?.let {
                gson.fromJson(it, UserSummary::class.java)
            }
            cachedUser = user

            return user
        }
        set(value) {
            cachedUser = value
            // Assigning null stores a null string, which SharedPreferences treats as removing the
            // key; apply saves in the background while cachedUser already holds the new value.
            preferences.edit().putString("user", value?.let { gson.toJson(it) })
                    .apply()
        }

    companion object
}
