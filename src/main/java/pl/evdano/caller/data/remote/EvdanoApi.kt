/*
 * Retrofit interface for the backend. ApiFactory resolves each relative path against the
 * normalized tenant host plus BuildConfig.API_PATH, and each suspend method returns the decoded
 * JSON body.
 */
package pl.evdano.caller.data.remote

import pl.evdano.caller.data.remote.dto.CallLogRequestDto
import pl.evdano.caller.data.remote.dto.LoginRequestDto
import pl.evdano.caller.data.remote.dto.LoginResponseDto
import pl.evdano.caller.data.remote.dto.LookupResponseDto
import pl.evdano.caller.data.remote.dto.OrderDto
import pl.evdano.caller.data.remote.dto.RefreshRequestDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EvdanoApi {
    @POST("auth/login")
    suspend fun login(@Body body: LoginRequestDto): LoginResponseDto

    /**
     * AuthInterceptor sees X-Skip-Auth and attaches no bearer token. It then strips the header
     * before the request is sent.
     */
    @Headers("X-Skip-Auth: 1")
    @POST("auth/refresh")
    suspend fun refresh(@Body body: RefreshRequestDto): LoginResponseDto

    @POST("auth/logout")
    suspend fun logout()

    /**
     * raw and suffix default to null, which Retrofit leaves out of the query string. orders_limit
     * defaults to 10.
     */
    @GET("callers/lookup")
    suspend fun lookup(
        @Query("phone") phone: String,
        @Query("raw") raw: String? = null,
        @Query("suffix") suffix: String? = null,
        @Query("orders_limit") ordersLimit: Int = 10,
    ): LookupResponseDto

    @GET("orders/{id}")
    suspend fun order(@Path("id") id: String): OrderDto

    @POST("calls")
    suspend fun logCall(@Body body: CallLogRequestDto)
}
