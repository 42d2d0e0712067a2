/*
 * Holds one chosen offering's id, quantity and value, all kept as mutable strings exactly as the
 * caller passes them.
 */
package com.prinovik.purchase.models

class SelectedProduct {
    var offeringId: String
    var quantity: String
    var value: String

    constructor(offeringId: String, quantity: String, value: String) {
        this.offeringId = offeringId
        this.quantity = quantity
        this.value = value
    }
}
