/*
 * Unwraps Retrofit responses: any status outside 200–299 becomes a BackendException carrying the
 * HTTP code.
 */
package com.talbenor.futfolio.data.entities.mapper

import com.talbenor.futfolio.domain.exception.BackendException
import retrofit2.Response

class ResponseMapper {
    inline fun <reified T : Any> transform(response: Response<T>): T {
        if (response.isSuccessful.not()) {
            throw BackendException(response.code())
        }
        // A successful response with no body still throws, so calls that expect no content use
        // transformEmpty, which checks only the status.
        return response.body()
            ?: throw IllegalStateException("response is null")
    }

    fun transformEmpty(response: Response<Unit>) {
        if (response.isSuccessful.not()) {
            throw BackendException(response.code())
        }
    }
}
