/*
 * Bundles state, url and playWhenReady as read-only values fixed at construction.
 */
package py.chena.cardinal.messages

class ReceiveServicePlayerStatus(val state : Int, val url: String, val playWhenReady: Boolean)
