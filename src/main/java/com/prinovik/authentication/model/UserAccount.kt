/*
 * Holds one user account's data as a mutable Kotlin data class: every field is a var with a
 * default, so an instance can be built with no arguments and filled in field by field.
 */
package com.prinovik.authentication.model

/**
 * Equality, hashCode and copy cover all twenty properties; text fields default to null,
 * needs_additional_auth to false, and canCreateMoreWallets and isAgencyUser to true.
 */
data class UserAccount(
    var emailaddress: String? = null,
    var firstname: String? = null,
    var lastname: String? = null,
    var password: String? = null,
    var status: String? = null,
    var farecode: List<String>? = null,
    var mobileverified: String? = null,
    var mobilenumber: String? = null,
    var tokengenerated: String? = null,
    var authtoken: String? = null,
    var _active: String? = null,
    var accountid: String? = null,
    var emailverified: String? = null,
    var notes: String? = null,
    var _id: Int? = null,
    var needs_additional_auth: Boolean = false,
    var message: String? = null,
    var profiletype: String? = null,
    var canCreateMoreWallets: Boolean = true,
    var isAgencyUser: Boolean = true
) {
}
