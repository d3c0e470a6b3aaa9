/*
 * Wraps loaded data with a status code and an optional error message. The status is derived from
 * the code alone. The no-argument constructor leaves the code at 0.
 */
package de.galratix.model

class Resource<T>
constructor() {
    private var loadingStatus = Status.LOADING
    var statusCode = 0
    var errorMessage: String? = null
    var data: T? = null

    constructor(statusCode: Int, errorMessage: String? = null, data: T? = null) : this() {
        this.statusCode = statusCode
        this.errorMessage = errorMessage
        this.data = data
    }

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    /**
     * Recomputed on each read. Codes 300 and up, including 600 and 999 below, give ERROR. Codes
     * 200 to 299 give SUCCESS. Anything lower, such as the default 0, gives LOADING.
     */
    val status: Status get() {
        return when {
            statusCode >= 300 -> Status.ERROR
            statusCode >= 200 -> Status.SUCCESS
            else -> Status.LOADING
        }
    }

    companion object {
        const val LOADING_STATUS_CODE = 0
        const val UNKNOWN_ERROR_STATUS_CODE = 999
        const val NO_CONNECTION_STATUS_CODE = 600
    }

}
