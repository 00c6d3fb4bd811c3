/*
 * Declares an empty class with no members, annotations or behavior.
 */
package py.chena.cardinal.modules

class NetworkingModule
