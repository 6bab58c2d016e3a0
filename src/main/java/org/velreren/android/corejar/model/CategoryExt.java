/*
 * Filter tree of Leaf nodes linked both ways, with children below and parentSub above, so
 * serializing one leaf writes the whole connected tree.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

/** The leaves of a category filter, a tree. Public fields, filled by JSonUtilCard. */
public class CategoryExt implements Serializable {

    public static class Leaf implements Serializable {
        public String id;
        public String name;
        public String isDefault;
        public Leaf parentSub;
        public Leaf selectedLeaf;
        public List<Leaf> leafList;
    }
}
