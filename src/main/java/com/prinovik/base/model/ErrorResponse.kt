/*
 * Both fields are nullable, so either may be missing from an error reply.
 */
package com.prinovik.base.model

data class ErrorResponse(
    val error: String?,
    val error_description: String?
)
