/*
 * Carries one AudioUrl, fixed at construction because it is val.
 */
package py.chena.cardinal.messages

import py.chena.cardinal.models.AudioUrl

class PlayAudio(val audio: AudioUrl)
