/*
 * Stand-in for Realm's query results (see Realm.java): a list of the objects found.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
