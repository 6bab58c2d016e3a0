/*
 * A ShareEntity whose localResouce always returns true; its constructor only hands the id to the
 * parent.
 */
package org.velreren.basecard.common.share;

/**
 * A share target whose icon and name are the app's own resources, named by key.
 */
public class LocalShareEntity extends ShareEntity {

    public LocalShareEntity(String id) {
        super(id);
    }

    @Override
    public boolean localResouce() {
        return true;
    }
}
