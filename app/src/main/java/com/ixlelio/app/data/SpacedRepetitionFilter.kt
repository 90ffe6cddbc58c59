/*
 * Age buckets for favorited phrases, tested by SpacedRepetitionEngine.matchesFilter.
 */
package com.ixlelio.app.data

enum class SpacedRepetitionFilter {
    NEW,
    RECENT,
    OLDER
}
