package pl.evdano.caller.core

/** Result of a repository or source call: the data, or the [AppError] that stopped it. */
sealed interface Outcome<out T> {
    data class Success<out T>(val data: T) : Outcome<T>

    data class Failure(val error: AppError) : Outcome<Nothing>
}
