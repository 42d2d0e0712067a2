/*
 * Pairs one cap tier with its faresets; both default to null.
 */
package com.prinovik.fare_cap.models

data class FareCapData(
    val captier: FareCapResponse.Result.Captier? = null,
    val faresets: List<FareCapResponse.Result.Fareset?>? = null
)
