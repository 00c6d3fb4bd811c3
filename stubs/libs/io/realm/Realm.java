/*
 * Stand-in for Realm's Java API (io.realm), which no registry serves in a form that runs on a
 * desktop JVM. Only the members the app calls. It really stores: each configuration is one file
 * under the app's files dir, holding the copied-in objects by class (Java serialization); every
 * instance reads that file when opened, and a transaction writes it back when its block returns.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class Realm {
    private static final Object LOCK = new Object();
    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private HashMap<String, ArrayList<RealmObject>> tables;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.tables = load();
    }

    /**
     * Only records the files folder; Realm's own init also sets a default configuration, which
     * this stub leaves to setDefaultConfiguration.
     */
    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (filesDir == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration() first");
        }
        // Each call builds a new instance that reads the file; Realm reuses one reference-counted
        // instance per thread.
        return new Realm(defaultConfiguration);
    }

    private File file() {
        return new File(filesDir, configuration.name);
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, ArrayList<RealmObject>> load() {
        synchronized (LOCK) {
            File file = file();
            if (!file.exists()) {
                return new HashMap<>();
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (HashMap<String, ArrayList<RealmObject>>) in.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                if (!configuration.deleteRealmIfMigrationNeeded) {
                    throw new IllegalStateException("Cannot read " + file, e);
                }
                file.delete();
                return new HashMap<>();
            }
        }
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            tables = load();
            transaction.execute(this);
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
                out.writeObject(tables);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file(), e);
            }
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        ArrayList<RealmObject> table = tables.get(clazz.getName());
        return new RealmQuery<>(table == null ? new ArrayList<RealmObject>() : table);
    }

    /**
     * No transaction check: outside executeTransaction the change is never written to the file,
     * where Realm throws IllegalStateException.
     */
    public void delete(Class<? extends RealmObject> clazz) {
        tables.remove(clazz.getName());
    }

    /** Stores copies; one whose primary key is already stored takes that object's place. */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            String key = primaryKey(object.getClass());
            E copy = copy(object);
            Object keyValue = RealmQuery.fieldValue(copy, key);
            ArrayList<RealmObject> table = tables.computeIfAbsent(object.getClass().getName(), k -> new ArrayList<>());
            int index = 0;
            while (index < table.size() && !Objects.equals(RealmQuery.fieldValue(table.get(index), key), keyValue)) {
                index++;
            }
            if (index < table.size()) {
                table.set(index, copy);
            } else {
                table.add(copy);
            }
            stored.add(copy);
        }
        return stored;
    }

    private static String primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field.getName();
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field, so it can't be updated");
    }

    /**
     * Copies unmanaged objects too, which Realm rejects with IllegalArgumentException.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    /** A deep copy, links included, through serialization. */
    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (E) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Cannot copy " + object, e);
        }
    }

    public void close() {
        // Afterwards where, delete and copyToRealmOrUpdate throw NullPointerException while
        // executeTransaction still works, where Realm throws IllegalStateException on any call.
        tables = null;
    }
}
