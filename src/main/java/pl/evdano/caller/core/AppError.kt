package pl.evdano.caller.core

/** Domain errors that the sources map exceptions and HTTP codes to. */
sealed interface AppError {
    /** 401 / 403: the credentials or the session were refused. */
    data object Unauthorized : AppError

    data class Network(val cause: Throwable? = null) : AppError

    data object NotFound : AppError

    data class Server(val code: Int, val message: String?) : AppError

    /** No tenant host, an invalid host or number. */
    data class Configuration(val message: String) : AppError

    data class Unknown(val cause: Throwable? = null) : AppError
}
