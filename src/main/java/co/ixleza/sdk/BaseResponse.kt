/*
 * Pairs a nullable HTTP status code with a typed payload and compares instances by both fields.
 */
package co.ixleza.sdk

class BaseResponse<T> (
    val code: Int?,
    val response: T
){
    override fun toString(): String {
        return "BaseResponse(code=$code, response=$response)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseResponse<*>) return false
        if (code != other.code) return false
        if (response != other.response) return false
        return true
    }

    override fun hashCode(): Int {
        // A null code or a null payload hashes as 0, which keeps hashCode consistent with equals.
        var result = code?.hashCode() ?: 0
        result = 31 * result + (response?.hashCode() ?: 0)
        return result
    }
}
