package com.ixlelio.app.ui.gettingstarted

/** Direction of the arrow on a tip highlight callout. */
enum class CalloutArrow { Up, Down, Left, Right }
