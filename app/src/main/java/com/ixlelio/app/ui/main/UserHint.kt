package com.ixlelio.app.ui.main

/**
 * Only two hints exist, so an exhaustive `when` needs no else branch.
 */
enum class UserHint { ENTER_SEARCH, ENTER_SAVE }
