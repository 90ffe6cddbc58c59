/*
 * Turns a list position into the key of the string stored there.
 */
package com.ixlelio.app.ui.saved

class ItemKey15(
    private val key: Function1<String, Any>,
    private val items: List<String>
) : Function1<Int, Any> {
  override operator fun invoke(param: Int) = key.invoke(items[param])
}
