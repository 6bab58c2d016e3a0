/*
 * Exercises CardPage's lookup, removal and merge with cards that differ only in internal_name.
 */
package org.velreren.basecore.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardPage;

import java.util.ArrayList;

/** Cards are one card when their internal names agree; a page takes another page's cards over. */
public class CardPageRulesTest {

    private static Card card(String internalName) {
        Card card = new Card();
        card.internal_name = internalName;
        return card;
    }

    @Test
    public void cardsMatchByInternalNameOnly() {
        CardPage page = new CardPage();
        page.addCard(card("a"));
        page.addCard(card("b"));
        page.addCard(card("a"));
        page.addCard(card(null));

        // The first b sits at index 1; a card with a null name is never found, even though one was
        // added.
        assertEquals(1, page.indexOfCard(card("b")));
        assertEquals(-1, page.indexOfCard(card(null)));
        // Every card named a is removed, both of them, so the four cards become two: b and the
        // null one.
        assertTrue(page.removeCard(card("a")));
        assertEquals(2, page.getCards().size());
        // A null name matches nothing, so nothing is removed.
        assertFalse(page.removeCard(card(null)));

        CardPage next = new CardPage();
        next.cards = new ArrayList<>();
        next.cards.add(card("c"));
        // Merging appends next's cards after b and the null card, so c lands at index 2, and it
        // leaves next's list empty.
        page.mergePage(next);
        assertEquals(2, page.indexOfCard(card("c")));
        assertTrue(next.cards.isEmpty());
    }
}
