/*
 * Carries a Long position in currentProgres, which stays mutable after creation.
 */
package py.chena.cardinal.messages

class PostAodCurrentPosition(var currentProgres: Long)
