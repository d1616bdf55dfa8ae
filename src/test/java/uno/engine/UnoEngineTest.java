/*
 * Drives the game engine through one rule situation at a time and checks hands, the discard top,
 * the active colour, the phase and whose turn it is. The position helper builds each situation. It
 * deals a game with seed 7 and settles a wild starting card by naming red. It then replaces the
 * current player's hand and puts a chosen card on top of the discard, with that card's colour made
 * active. Debug accessors let tests place a known card as the next draw or empty either pile.
 */
package uno.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import uno.model.Card;
import uno.model.Color;
import uno.model.Player;
import uno.model.Value;

class UnoEngineTest {

    /**
     * Builds n non-AI players named from Joueur 1 upward.
     */
    private static List<Player> players(int n) {
        List<Player> ps = new ArrayList<>();
        for (int i = 0; i < n; i++) ps.add(new Player("Joueur " + (i + 1), false));
        return ps;
    }

    /** Partie en TURN_START ; le joueur courant tient {@code hand} devant {@code top}. */
    static UnoEngine position(int n, Card top, Card... hand) {
        // The fixed seed makes the deal repeatable, including whether the starting card is a wild.
        UnoEngine e = new UnoEngine(players(n), 7);
        if (e.isInitialColorChoicePending()) e.chooseInitialColor(Color.ROUGE);
        e.getCurrentPlayer().getHand().clear();
        e.getCurrentPlayer().getHand().addAll(Arrays.asList(hand));
        // The pushed card becomes the top that plays are matched against, and its colour is set
        // active directly instead of through a colour choice.
        e.debugPushDiscardTop(top);
        e.debugSetActiveColor(top.getColor());
        return e;
    }

    private static Card c(Color color, Value v) { return new Card(color, v); }

    /**
     * A yellow nine matches none of the red tops used here. It only pads hands, so that playing
     * one card neither empties the hand nor leaves a single card.
     */
    private static final Card FILLER = c(Color.JAUNE, Value.NEUF);

    @Test
    void newGameDealsSevenEachAndTurnsAStartingCard() {
        // Repeats over 200 seeds so the checks hold for many different deals.
        for (long seed = 0; seed < 200; seed++) {
            UnoEngine e = new UnoEngine(players(4), seed);
            int total = e.getDrawPileSize() + e.getDiscardPileSize();
            for (Player p : e.getPlayers()) {
                assertEquals(7, p.getHand().size());
                total += p.getHand().size();
            }
            // Card count is conserved: 4 × 7 in hands, plus the draw pile, plus the discard, makes
            // 108.
            assertEquals(108, total);
            assertNotEquals(Value.JOKER_PIOCHE_QUATRE, e.getDiscardTop().getValue());
            if (e.getDiscardTop().isWild()) {
                assertEquals(UnoEngine.Phase.AWAITING_COLOR_CHOICE, e.getPhase());
                // Before the first turn only chooseInitialColor is accepted; chooseColor throws.
                assertThrows(IllegalStateException.class, () -> e.chooseColor(Color.BLEU));
                e.chooseInitialColor(Color.BLEU);
                assertEquals(Color.BLEU, e.getActiveColor());
                assertSame(e.getPlayers().get(0), e.getCurrentPlayer());
            }
            assertEquals(UnoEngine.Phase.TURN_START, e.getPhase());
        }
    }

    @Test
    void matchingColourOrValueIsPlayedAndPassesTheTurn() {
        Card sameColour = c(Color.ROUGE, Value.DEUX);
        Card sameValue = c(Color.VERT, Value.CINQ);
        UnoEngine e = position(3, c(Color.ROUGE, Value.CINQ), sameColour, sameValue, FILLER, FILLER);
        Player first = e.getCurrentPlayer();
        // The same-value green card is played rather than the same-colour one, to show that a
        // value match is enough and that the active colour follows the played card to green.
        e.playCard(sameValue);
        assertSame(sameValue, e.getDiscardTop());
        assertEquals(Color.VERT, e.getActiveColor());
        assertFalse(first.getHand().contains(sameValue));
        assertSame(e.getPlayers().get(1), e.getCurrentPlayer());
    }

    @Test
    void refusedPlaysLeaveHandAndDiscardAsTheyWere() {
        Card wrong = c(Color.BLEU, Value.TROIS);
        Card top = c(Color.ROUGE, Value.CINQ);
        UnoEngine e = position(3, top, wrong, FILLER);
        List<Card> before = new ArrayList<>(e.getCurrentPlayer().getHand());
        assertThrows(IllegalStateException.class, () -> e.playCard(wrong));
        // A matching red one that the player does not hold is refused too.
        assertThrows(IllegalStateException.class, () -> e.playCard(c(Color.ROUGE, Value.UN)));
        // Passing is only allowed after a draw.
        assertThrows(IllegalStateException.class, () -> e.passAfterDraw());
        // None of the refusals changes the hand, the top or the phase.
        assertEquals(before, e.getCurrentPlayer().getHand());
        assertSame(top, e.getDiscardTop());
        assertEquals(UnoEngine.Phase.TURN_START, e.getPhase());
    }

    @Test
    void drawingAnUnplayableCardPassesTheTurn() {
        UnoEngine e = position(3, c(Color.ROUGE, Value.CINQ), FILLER, FILLER);
        Card drawn = c(Color.BLEU, Value.UN);
        // The added card is the one drawn next; a blue one cannot go on a red five, so the turn
        // passes at once.
        e.debugDrawPile().add(drawn);
        Player first = e.getCurrentPlayer();
        e.drawCard();
        assertTrue(first.getHand().contains(drawn));
        assertSame(e.getPlayers().get(1), e.getCurrentPlayer());
    }

    @Test
    void drawingAPlayableCardWaitsForPlayOrPass() {
        UnoEngine e = position(3, c(Color.ROUGE, Value.CINQ), FILLER, FILLER);
        // A drawn red one is playable, so the engine stops in DREW_CARD_PENDING instead of
        // passing.
        e.debugDrawPile().add(c(Color.ROUGE, Value.UN));
        e.drawCard();
        assertEquals(UnoEngine.Phase.DREW_CARD_PENDING, e.getPhase());
        e.passAfterDraw();
        assertSame(e.getPlayers().get(1), e.getCurrentPlayer());

        Card drawn = c(Color.ROUGE, Value.DEUX);
        e.getCurrentPlayer().getHand().add(FILLER);
        e.debugDrawPile().add(drawn);
        e.drawCard();
        e.playCard(drawn);
        assertSame(drawn, e.getDiscardTop());
        // Playing the drawn card ends the second player's turn, moving play to the third.
        assertSame(e.getPlayers().get(2), e.getCurrentPlayer());
    }

    @Test
    void emptyDrawPileIsRebuiltFromTheDiscardLessItsTop() {
        UnoEngine e = position(3, c(Color.ROUGE, Value.CINQ), FILLER, FILLER);
        e.debugDrawPile().clear();
        int discarded = e.getDiscardPileSize();
        Card top = e.getDiscardTop();
        // Clears earlier log messages so the check below sees only this draw's.
        e.drainLog();
        e.drawCard();
        assertSame(top, e.getDiscardTop());
        assertEquals(1, e.getDiscardPileSize());
        // Worked count: with d cards in the discard, the top stays, d − 1 go back to the draw pile
        // and one of them is drawn, leaving d − 2.
        assertEquals(discarded - 2, e.getDrawPileSize());
        assertTrue(e.drainLog().contains("La pioche est reconstituée à partir de la défausse."));

        UnoEngine empty = position(3, c(Color.ROUGE, Value.CINQ), FILLER, FILLER);
        empty.debugDrawPile().clear();
        // Leaves only the top in the discard, so there is nothing to rebuild the pile from.
        empty.debugDiscardPile().subList(0, empty.getDiscardPileSize() - 1).clear();
        Player stuck = empty.getCurrentPlayer();
        int held = stuck.getHand().size();
        empty.drawCard();
        // With no card to draw the hand is unchanged, and the turn still moves on.
        assertEquals(held, stuck.getHand().size());
        assertNotEquals(stuck, empty.getCurrentPlayer());
    }

    @Test
    void actionCardsSkipReverseAndMakeTheNextPlayerDraw() {
        UnoEngine skip = position(3, c(Color.ROUGE, Value.CINQ), c(Color.ROUGE, Value.PASSE), FILLER, FILLER);
        skip.playCard(skip.getCurrentPlayer().getHand().get(0));
        // Skip with three players: index 1 is passed over and index 2 plays next.
        assertSame(skip.getPlayers().get(2), skip.getCurrentPlayer());

        UnoEngine reverse = position(3, c(Color.ROUGE, Value.CINQ), c(Color.ROUGE, Value.INVERSE), FILLER, FILLER);
        reverse.playCard(reverse.getCurrentPlayer().getHand().get(0));
        // Reverse with three players: the direction becomes −1 and play goes from index 0 back to
        // index 2.
        assertEquals(-1, reverse.getDirection());
        assertSame(reverse.getPlayers().get(2), reverse.getCurrentPlayer());

        UnoEngine duel = position(2, c(Color.ROUGE, Value.CINQ), c(Color.ROUGE, Value.INVERSE), FILLER, FILLER);
        duel.playCard(duel.getCurrentPlayer().getHand().get(0));
        // With two players a reverse acts like a skip: index 0 plays again.
        assertSame(duel.getPlayers().get(0), duel.getCurrentPlayer());

        UnoEngine plusTwo = position(3, c(Color.ROUGE, Value.CINQ), c(Color.ROUGE, Value.PIOCHE_DEUX), FILLER, FILLER);
        plusTwo.playCard(plusTwo.getCurrentPlayer().getHand().get(0));
        // The next player's 7 dealt cards plus 2 make 9, and that player also loses the turn.
        assertEquals(9, plusTwo.getPlayers().get(1).getHand().size());
        assertSame(plusTwo.getPlayers().get(2), plusTwo.getCurrentPlayer());
    }

    @Test
    void jokersWaitForAColourAndPlusFourMakesTheNextDrawFour() {
        UnoEngine e = position(3, c(Color.ROUGE, Value.CINQ), c(null, Value.JOKER), FILLER, FILLER);
        e.playCard(e.getCurrentPlayer().getHand().get(0));
        assertEquals(UnoEngine.Phase.AWAITING_COLOR_CHOICE, e.getPhase());
        // During a colour choice after a play, the initial-colour method is refused, the reverse
        // of the deal case.
        assertThrows(IllegalStateException.class, () -> e.chooseInitialColor(Color.VERT));
        e.chooseColor(Color.VERT);
        assertEquals(Color.VERT, e.getActiveColor());
        assertSame(e.getPlayers().get(1), e.getCurrentPlayer());

        UnoEngine four = position(3, c(Color.ROUGE, Value.CINQ), c(null, Value.JOKER_PIOCHE_QUATRE), FILLER, FILLER);
        four.playCard(four.getCurrentPlayer().getHand().get(0));
        four.chooseColor(Color.BLEU);
        // 7 + 4 = 11 cards for the next player, who is then skipped.
        assertEquals(11, four.getPlayers().get(1).getHand().size());
        assertSame(four.getPlayers().get(2), four.getCurrentPlayer());
    }

    @Test
    void plusFourIsRefusedWhileHoldingTheActiveColour() {
        Card plusFour = c(null, Value.JOKER_PIOCHE_QUATRE);
        Card red = c(Color.ROUGE, Value.UN);
        UnoEngine e = position(3, c(Color.ROUGE, Value.CINQ), plusFour, red, FILLER);
        // The +4 is not playable while a card of the active colour (red) is held; removing the red
        // one makes it playable.
        assertFalse(e.isPlayable(plusFour));
        assertThrows(IllegalStateException.class, () -> e.playCard(plusFour));
        e.getCurrentPlayer().getHand().remove(red);
        assertTrue(e.isPlayable(plusFour));
    }

    @Test
    void lastButOneCardWaitsForUnoOrCostsTwoCards() {
        // Two cards in hand: playing one leaves a single card, and the game stops in
        // AWAITING_UNO_CALL with the same player to move.
        UnoEngine called = position(3, c(Color.ROUGE, Value.CINQ), c(Color.ROUGE, Value.UN), FILLER);
        Player p = called.getCurrentPlayer();
        called.playCard(p.getHand().get(0));
        assertEquals(UnoEngine.Phase.AWAITING_UNO_CALL, called.getPhase());
        assertSame(p, called.getCurrentPlayer());
        called.callUno();
        assertEquals(1, p.getHand().size());
        assertSame(called.getPlayers().get(1), called.getCurrentPlayer());

        UnoEngine forgot = position(3, c(Color.ROUGE, Value.CINQ), c(Color.ROUGE, Value.UN), FILLER);
        Player q = forgot.getCurrentPlayer();
        forgot.playCard(q.getHand().get(0));
        forgot.forgetUnoCall();
        // Forgetting the call costs two cards, 1 + 2 = 3, and the turn then passes.
        assertEquals(3, q.getHand().size());
        assertSame(forgot.getPlayers().get(1), forgot.getCurrentPlayer());
    }

    @Test
    void playingTheLastCardWinsTheGame() {
        // A hand of one playable card ends the game at once, with no UNO-call phase, and its
        // holder is the winner.
        UnoEngine e = position(3, c(Color.ROUGE, Value.CINQ), c(Color.ROUGE, Value.UN));
        Player p = e.getCurrentPlayer();
        e.playCard(p.getHand().get(0));
        assertEquals(UnoEngine.Phase.GAME_OVER, e.getPhase());
        assertSame(p, e.getWinner());
    }
}
