/*
 * Stand-in for Realm's list of linked objects (see Realm.java): a plain list.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {
    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }
}
