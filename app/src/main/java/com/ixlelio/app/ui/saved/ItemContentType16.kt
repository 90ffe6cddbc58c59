/*
 * Maps a list position to the content type of the string found at that position.
 */
package com.ixlelio.app.ui.saved

class ItemContentType16(
    private val contentType: Function1<String, Any?>,
    private val items: List<String>
) : Function1<Int, Any?> {
  override operator fun invoke(param: Int) = contentType.invoke(items[param])
}
