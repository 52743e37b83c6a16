/*
 * Builds one Retrofit ServiceApi lazily, on the first connection() call, and hands the same
 * instance to every caller. Each request carries the Parse application headers, and Gson unwraps
 * "result" answers through MyResultObjectAdapterFactory.
 */
package shoot.karizma.com.shoot.services

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.utils.MyResultObjectAdapterFactory

object ServiceClass {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build only one
     * client.
     */
    private val api: ServiceApi by lazy {
        // Parse Server wants the app's keys on every cloud-function call.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                    .header("X-Parse-Application-Id", ShootApplication.parseApplicationId)
                    .header("X-Parse-Client-Key", ShootApplication.parseClientKey).build())
        }.build()
        // Lenient parsing accepts slightly malformed JSON instead of failing the call.
        val gson = GsonBuilder().registerTypeAdapterFactory(MyResultObjectAdapterFactory()).setLenient().create()
        Retrofit.Builder().baseUrl(ShootApplication.sportsApiUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create(gson)).build()
                .create(ServiceApi::class.java)
    }

    fun connection(): ServiceApi = api
}
