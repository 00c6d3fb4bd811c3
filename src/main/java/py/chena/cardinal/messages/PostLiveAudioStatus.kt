/*
 * Pairs an Int state with a playWhenReady flag; both remain mutable.
 */
package py.chena.cardinal.messages

class PostLiveAudioStatus(var state : Int, var playWhenReady: Boolean)
