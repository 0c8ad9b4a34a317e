package com.talbenor.futfolio.data.components.network

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Handles responses declared with the [Unit] type by closing the body instead of parsing it.
 */
object UnitConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        // Returning null lets Retrofit move on to the next factory, such as Gson.
        return if (type == Unit::class.java) {
            UnitConverter
        } else {
            null
        }
    }

    private object UnitConverter : Converter<ResponseBody, Unit> {
        override fun convert(value: ResponseBody) {
            // Closing releases the connection. The content is discarded, and convert yields Unit.
            value.close()
        }
    }
}
