/*
 * Stand-in for Realm's model base class (see Realm.java). Objects handed out by the stand-in are
 * plain copies, so they stay valid after their Realm is closed.
 */
package io.realm;

public abstract class RealmObject {
    public boolean isValid() {
        return true;
    }
}
