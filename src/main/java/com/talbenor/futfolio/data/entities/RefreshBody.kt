/*
 * Request body for Api.refreshAuthToken, sent by Gson as one token field.
 */
package com.talbenor.futfolio.data.entities

class RefreshBody(val token: String)
