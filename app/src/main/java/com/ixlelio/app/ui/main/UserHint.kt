package com.ixlelio.app.ui.main

/**
 * The two fixed hints and a billing message, so an exhaustive `when` needs no else branch.
 */
sealed interface UserHint {
    object ENTER_SEARCH : UserHint
    object ENTER_SAVE : UserHint
    data class BillingMessage(val message: String) : UserHint
}
