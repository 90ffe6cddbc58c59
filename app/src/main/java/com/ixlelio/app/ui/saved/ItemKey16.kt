/*
 * Turns a list position into the key of the string found there.
 */
package com.ixlelio.app.ui.saved

class ItemKey16(
    private val key: Function1<String, Any>,
    private val items: List<String>
) : Function1<Int, Any> {
  override operator fun invoke(param: Int) = key.invoke(items[param])
}
