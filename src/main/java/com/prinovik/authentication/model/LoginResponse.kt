/*
 * Login reply; with no annotations, JSON keys must match these property names.
 */
package com.prinovik.authentication.model

data class LoginResponse(
    val message: String,
    val result: UserAccount,
    val status: String,
    val success: Boolean
)
