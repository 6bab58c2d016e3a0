/*
 * Holds a name-to-class map behind a lazily created singleton. findClass is a plain HashMap
 * lookup, so an unknown or null name returns null. The public constructor gives each new instance
 * its own empty map.
 */
package com.iqiyi.webcontainer.interactive;

import java.util.HashMap;

/**
 * ClassRegistry looks up registered classes by name.
 *
 */
public class ClassRegistry {
    private static ClassRegistry instance;
    private HashMap<String, Class<? extends Object>> classes = null;

    public ClassRegistry() {
        classes = new HashMap<> ();
    }

    public static synchronized ClassRegistry getInstance() {
        if(instance == null) {
            instance = new ClassRegistry();
        }
        return instance;
    }

    public Class<? extends Object> findClass(String classname) {
        return classes.get(classname);
    }
}
