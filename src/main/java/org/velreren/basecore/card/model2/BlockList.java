/*
 * Serializable page of blocks with a has_more flag; selected starts at -1, below any list index.
 */
package org.velreren.basecore.card.model2;

import java.io.Serializable;
import java.util.List;

public class BlockList implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean has_more;
    public int block_size;
    public String block_now;
    public List<Block> blocks;

    public int selected = -1;
}
