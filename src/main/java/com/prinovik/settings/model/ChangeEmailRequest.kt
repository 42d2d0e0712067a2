/*
 * Bundles a first name, last name, id and password into one immutable value.
 */
package com.prinovik.settings.model

data class ChangeEmailRequest(val firstName: String, val lastName: String, val id: String, val password: String)
