/*
 * Token reply returned by both the first and second auth calls in AuthRepository.
 */
package com.prinovik.base.model

data class FirstAuthResponse(
    val access_token: String,
    val expires_in: Int,
    val scope: String,
    val token_type: String
)
