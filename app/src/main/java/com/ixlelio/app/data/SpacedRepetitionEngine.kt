/*
 * Decides whether a favorited phrase falls into any of the chosen age buckets, measuring from
 * favoritedAt to the current clock.
 */
package com.ixlelio.app.data

import java.util.concurrent.TimeUnit

object SpacedRepetitionEngine {
    fun matchesFilter(favoritedAt: Long?, filters: Set<SpacedRepetitionFilter>): Boolean {
        // Unfavorited phrases never match, and an empty filter set accepts any favorited phrase.
        if (favoritedAt == null) return false
        if (filters.isEmpty()) return true

        val ageMs = System.currentTimeMillis() - favoritedAt
        // toDays truncates. For example, 30 hours gives 1 day, which is RECENT, not NEW; 7 days 23
        // hours gives 7, still RECENT; 8 days gives OLDER. A future favoritedAt gives a negative
        // age, which only NEW matches.
        val ageDays = TimeUnit.MILLISECONDS.toDays(ageMs)

        return filters.any { filter ->
            when (filter) {
                SpacedRepetitionFilter.NEW ->
                    ageMs < TimeUnit.HOURS.toMillis(24)
                SpacedRepetitionFilter.RECENT ->
                    ageDays in 1..7
                SpacedRepetitionFilter.OLDER ->
                    ageDays > 7
            }
        }
    }
}
