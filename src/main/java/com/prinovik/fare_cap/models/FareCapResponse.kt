/*
 * Models a response with status fields and a result holding lists of cap tiers, faresets and
 * thresholds. Each nested list element class is also a Room entity, stored in the captier, fareset
 * or thresholds table that the DAOs query.
 */
package com.prinovik.fare_cap.models

import androidx.room.Entity
import androidx.room.PrimaryKey

data class FareCapResponse(
    var message: String?,
    var result: Result?,
    var status: String?,
    var success: Boolean?
) {
    data class Result(
        var captiers: List<Captier>?,
        var faresets: List<Fareset>?,
        var thresholds: List<Threshold>?
    ) {
        /**
         * Room does not generate captierId, so an inserted tier keeps the id it carries and a
         * repeated id replaces the stored row.
         */
        @Entity(tableName = "captier")
        data class Captier(
            var accuralEnd: Long?,
            var accuralStart: Long?,
            var accuredAmount: Double?,
            @PrimaryKey(autoGenerate = false) var captierId: Int,
            var description: String?,
            var name: String?,
            var order: Int?,
            var amountNeeded: Double? = 0.0
        )

        @Entity(tableName = "fareset")
        class Fareset(
        ) {
            /**
             * Defaults to 0.0, and the DAO's fareset list only returns rows whose amount is above
             * 0.0.
             */
            var amountNeeded: Double? = 0.0

            @PrimaryKey(autoGenerate = false)
            var faresetId: Int = 0
            var name: String? = null
            var order: Int? = 0
        }

        /**
         * captierId and faresetId together form the primary key, so each tier keeps one threshold row per fareset.
         */
        @Entity(tableName = "thresholds", primaryKeys = ["captierId", "faresetId"])
        data class Threshold(
            var amountNeeded: Double?,
            var captierId: Int,
            var faresetId: Int
        )
    }
}
