/*
 * Checks the panel's hit-testing by dispatching synthetic clicks to a sized panel and recording
 * which cards reach the listener.
 */
package uno.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import uno.model.Card;
import uno.model.Color;
import uno.model.Value;

class HandPanelTest {

    @Test
    void clickReportsTheCardUnderThePointer() {
        List<Card> hand = List.of(new Card(Color.ROUGE, Value.UN), new Card(Color.BLEU, Value.DEUX),
                new Card(Color.VERT, Value.TROIS));
        List<Card> clicked = new ArrayList<>();
        HandPanel panel = new HandPanel();
        // Height 172 is a 140 px card plus two 16 px margins. At width 600 the step stays at the
        // full 106 px, min(106, (600 − 32 − 96) / 2), so the cards do not overlap.
        panel.setSize(600, 172);
        panel.setHand(hand, Collections.singleton(hand.get(0)));
        panel.setListener(clicked::add);
        // Trois cartes de 96 px espacées de 106 px et centrées : la deuxième couvre x = 252 à 348.
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0L, 0, 300, 80, 1, false));
        // x = 10 lies left of the first card, which starts at (600 − 308) / 2 = 146, so this click
        // reports nothing.
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0L, 0, 10, 80, 1, false));
        assertEquals(List.of(hand.get(1)), clicked);
    }
}
