/*
 * Tests the computer player's choices: which card it plays from a hand, in a fixed order of
 * preference, and which colour it names after a wild. Each Random is seeded with 1 so the results
 * repeat.
 */
package uno.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Random;

import org.junit.jupiter.api.Test;

import uno.model.Card;
import uno.model.Color;
import uno.model.Player;
import uno.model.Value;

class UnoAiPlayerTest {

    @Test
    void playsActionThenNumberThenJokerThenPlusFourElseDraws() {
        Card action = new Card(Color.ROUGE, Value.PASSE);
        Card number = new Card(Color.ROUGE, Value.UN);
        Card joker = new Card(null, Value.JOKER);
        Card plusFour = new Card(null, Value.JOKER_PIOCHE_QUATRE);
        UnoEngine e = UnoEngineTest.position(3, new Card(Color.ROUGE, Value.CINQ), plusFour, joker, number, action);
        Player ai = e.getCurrentPlayer();
        Random r = new Random(1);
        // Each chosen card is removed before the next call, so the next choice shows the next
        // preference: action, number, joker, then +4.
        for (Card expected : new Card[] {action, number, joker, plusFour}) {
            assertSame(expected, UnoAiPlayer.chooseCardToPlay(e, ai, r));
            ai.getHand().remove(expected);
        }
        // A blue three matches neither the colour nor the value of the red five, so null is
        // expected.
        ai.getHand().add(new Card(Color.BLEU, Value.TROIS));
        assertNull(UnoAiPlayer.chooseCardToPlay(e, ai, r));
    }

    @Test
    void namesTheColourMostHeld() {
        Player ai = new Player("IA", true);
        ai.getHand().add(new Card(Color.BLEU, Value.UN));
        ai.getHand().add(new Card(Color.VERT, Value.DEUX));
        ai.getHand().add(new Card(Color.VERT, Value.PASSE));
        ai.getHand().add(new Card(null, Value.JOKER));
        // Two green cards against one blue, with a colourless joker also held, must give green.
        assertEquals(Color.VERT, UnoAiPlayer.chooseColorForWild(ai, new Random(1)));
    }
}
