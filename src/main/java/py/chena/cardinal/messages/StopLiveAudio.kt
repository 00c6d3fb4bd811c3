/*
 * Fieldless marker class with nothing to read from an instance.
 */
package py.chena.cardinal.messages

class StopLiveAudio
