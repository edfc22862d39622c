/*
 * Builds the single Retrofit client for the GBP API on first use, parsing bodies with Gson and
 * returning calls as RxJava 2 types.
 */
package com.elbetix.gbp.services

import com.elbetix.gbp.GBP_BASE_URL
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * The slash is appended because Retrofit requires a base URL that ends in one.
     */
    val GBP: GBP = Retrofit.Builder()
        .baseUrl("$GBP_BASE_URL/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(com.elbetix.gbp.services.GBP::class.java)
}
