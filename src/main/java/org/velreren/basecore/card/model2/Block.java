/*
 * Stateless type; BlockList keeps its instances in the blocks list.
 */
package org.velreren.basecore.card.model2;

public class Block {
    public Block() {
    }
}
