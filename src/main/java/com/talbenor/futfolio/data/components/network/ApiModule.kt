/*
 * Plain factory methods that assemble the network stack by hand and carry no state of their own.
 * Gson and the disk Cache come first, the Cache goes into the OkHttp client, and the client and
 * Gson go into Retrofit. Retrofit then yields the Api implementation. provideApiRepository only
 * exposes RemoteRepository as the FutfolioApi gateway.
 */
package com.talbenor.futfolio.data.components.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talbenor.futfolio.data.remote.RemoteRepository
import com.talbenor.futfolio.domain.gateway.FutfolioApi
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiModule {

    /**
     * The pattern has no zone field, so Gson parses and writes dates in the device's default time
     * zone.
     */
    fun provideGson(): Gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create()

    fun provideCache(context: Context): Cache {
        // 10 * 1024 * 1024 = 10,485,760 bytes, kept under the app's cache directory.
        val cacheSize = 10 * 1024 * 1024L
        return Cache(context.cacheDir, cacheSize)
    }

    fun provideHttpClient(cache: Cache, context: Context): OkHttpClient {
        // This one value of 30 seconds bounds connecting, reading and writing alike.
        val connectTimeOut = 30L

        return OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(connectTimeOut, TimeUnit.SECONDS)
                .readTimeout(connectTimeOut, TimeUnit.SECONDS)
                .writeTimeout(connectTimeOut, TimeUnit.SECONDS)
                .build()
    }

    fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit =
            Retrofit.Builder()
                    .baseUrl(System.getProperty("futfolio.baseUrl", "https://backend.example/service/"))
                    .addConverterFactory(UnitConverterFactory)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(okHttpClient)
                    .build()

    fun provideApi(retrofit: Retrofit): Api = retrofit.create(Api::class.java)

    fun provideApiRepository(apiDataRepository: RemoteRepository): FutfolioApi = apiDataRepository

    companion object
}
