package uno.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import uno.model.Card;
import uno.model.Color;
import uno.model.Player;
import uno.model.Value;

/**
 * Stratégie d'un joueur contrôlé par l'ordinateur :
 * priorité aux cartes d'action, puis aux numéros, puis aux Jokers ;
 * couleur choisie pour les Jokers = couleur la plus fréquente restante dans la main.
 */
public final class UnoAiPlayer {

    private UnoAiPlayer() {
    }

    /**
     * Retourne une carte jouable à poser, ou {@code null} si le joueur doit piocher.
     */
    public static Card chooseCardToPlay(UnoEngine engine, Player ai, Random random) {
        List<Card> actionCards = new ArrayList<>();
        List<Card> numberCards = new ArrayList<>();
        List<Card> plainJokers = new ArrayList<>();
        List<Card> plusFourJokers = new ArrayList<>();
        for (Card c : ai.getHand()) {
            // Only cards the engine accepts right now are sorted, so the +4 restriction from
            // isPlayable also applies to the AI.
            if (!engine.isPlayable(c)) continue;
            if (c.getValue() == Value.JOKER_PIOCHE_QUATRE) {
                plusFourJokers.add(c);
            } else if (c.getValue() == Value.JOKER) {
                plainJokers.add(c);
            } else if (c.getValue().isNumber()) {
                numberCards.add(c);
            } else {
                // PASSE / INVERSE / PIOCHE_DEUX
                actionCards.add(c);
            }
        }
        // Action cards are tried first, then numbers, then plain Jokers, and +4 Jokers last;
        // within a group the pick is uniform random.
        if (!actionCards.isEmpty()) {
            return actionCards.get(random.nextInt(actionCards.size()));
        }
        if (!numberCards.isEmpty()) {
            return numberCards.get(random.nextInt(numberCards.size()));
        }
        if (!plainJokers.isEmpty()) {
            return plainJokers.get(random.nextInt(plainJokers.size()));
        }
        if (!plusFourJokers.isEmpty()) {
            return plusFourJokers.get(random.nextInt(plusFourJokers.size()));
        }
        // A null return means no card in the hand is playable and the caller should draw.
        return null;
    }

    /**
     * Couleur choisie par l'IA après avoir posé un Joker
     * (ou pour la carte de départ si c'est un Joker) :
     * la couleur la plus fréquente restante dans la main.
     */
    public static Color chooseColorForWild(Player ai, Random random) {
        int[] counts = new int[Color.values().length];
        for (Card c : ai.getHand()) {
            // Jokers have a null color and are not counted.
            if (c.getColor() != null) {
                counts[c.getColor().ordinal()]++;
            }
        }
        int best = -1;
        int bestCount = -1;
        for (int i = 0; i < counts.length; i++) {
            // A strict comparison keeps the first color in enum order on a tie.
            if (counts[i] > bestCount) {
                bestCount = counts[i];
                best = i;
            }
        }
        // With no colored card left every count is 0, so bestCount stays 0 and a random color is
        // chosen instead of index 0.
        if (bestCount <= 0) {
            // Main sans carte de couleur : couleur aléatoire.
            return Color.values()[random.nextInt(Color.values().length)];
        }
        return Color.values()[best];
    }
}
