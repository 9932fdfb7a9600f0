// Stand-in for the native LevelDB binding the app was built with (not served by any registry): the
// same open/get/put/close over a LevelDB folder, handed on to the pure-Java org.iq80.leveldb.
package com.litl.leveldb;

import org.iq80.leveldb.Options;
import org.iq80.leveldb.impl.Iq80DBFactory;

import java.io.File;
import java.io.IOException;

public class DB {
    private final File path;
    private org.iq80.leveldb.DB db;

    public DB(File path) {
        this.path = path;
    }

    public void open() {
        try {
            db = Iq80DBFactory.factory.open(path, new Options().createIfMissing(true));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open " + path, e);
        }
    }

    /** The stored value, or null when the key is absent. */
    public byte[] get(byte[] key) {
        return db.get(key);
    }

    public void put(byte[] key, byte[] value) {
        db.put(key, value);
    }

    public void close() {
        try {
            db.close();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot close " + path, e);
        }
    }
}
