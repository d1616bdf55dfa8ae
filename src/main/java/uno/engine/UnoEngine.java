package uno.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import uno.model.Card;
import uno.model.Color;
import uno.model.Player;
import uno.model.Value;

/**
 * Moteur pur du jeu de Uno (aucune dépendance graphique).
 * Gère la pioche, la défausse, les tours, les effets de cartes et les conditions
 * de fin de manche.
 */
public final class UnoEngine {

    /** Phases dans lesquelles se trouve la partie. */
    public enum Phase {
        /** C'est au tour du joueur courant d'agir. */
        TURN_START,
        /** Le joueur courant doit choisir une couleur (Joker ou carte de départ Joker). */
        AWAITING_COLOR_CHOICE,
        /** Le joueur a pioché une carte jouable : jouer cette carte ou passer. */
        DREW_CARD_PENDING,
        /** Le joueur n'a plus qu'une carte : il peut dire UNO ! ou oublier (pénalité). */
        AWAITING_UNO_CALL,
        /** Manche terminée : un joueur a vidé sa main. */
        GAME_OVER
    }

    private final List<Player> players;
    private final List<Card> drawPile = new ArrayList<>();
    private final List<Card> discardPile = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final Random random;

    private int currentPlayerIndex;
    private int direction = 1; // +1 = index croissants, -1 = sens inverse
    private Phase phase;
    private Player winner;
    private Color activeColor;
    /** Vrai si le joueur courant choisit la couleur du tour via la carte du Joker du départ. */
    private boolean initialColorChoice;
    /** Valeur de la carte Joker en attente de choix de couleur (null pour le Joker du départ). */
    private Value pendingWildValue;
    /** Carte piochée ce tour et jouable (si le joueur choisit de la jouer). */
    private Card drawnCardPending;
    /** Nombre de pas d'avancée à appliquer après UNO (ou après oubli). */
    private int pendingAdvanceSteps;

    public UnoEngine(List<Player> players, long seed) {
        this.players = players;
        this.random = new Random(seed);

        List<Card> deck = buildDeck();
        Collections.shuffle(deck, random);
        drawPile.addAll(deck);

        for (Player p : players) {
            for (int i = 0; i < 7; i++) {
                p.getHand().add(takeFromDrawPile());
            }
        }

        // The deal takes 7 cards per player first, so the starting card comes from what remains.
        Card first = takeFromDrawPile();
        // Un Joker +4 ne peut pas être la carte de départ : il est remis dans la pioche.
        while (first.getValue() == Value.JOKER_PIOCHE_QUATRE) {
            // The +4 goes back into the pile and is reshuffled before the next draw; otherwise it
            // could come up again at once.
            drawPile.add(0, first);
            Collections.shuffle(drawPile, random);
            first = takeFromDrawPile();
        }
        discardPile.add(first);
        currentPlayerIndex = 0;

        // A plain Joker at the start leaves activeColor null until chooseInitialColor is called by
        // player 0.
        if (first.isWild()) {
            activeColor = null;
            phase = Phase.AWAITING_COLOR_CHOICE;
            initialColorChoice = true;
            log.add("La carte retournée est un Joker : " + players.get(0).getName()
                    + " choisit la couleur de départ.");
        } else {
            activeColor = first.getColor();
            phase = Phase.TURN_START;
            log.add("La partie commence. Carte de départ : " + first.getLabel() + ".");
        }
    }

    /** Construit le paquet standard de Uno. */
    private static List<Card> buildDeck() {
        List<Card> deck = new ArrayList<>();
        Value[] numbers = {Value.UN, Value.DEUX, Value.TROIS, Value.QUATRE, Value.CINQ,
                Value.SIX, Value.SEPT, Value.HUIT, Value.NEUF};
        Value[] actions = {Value.PASSE, Value.INVERSE, Value.PIOCHE_DEUX};
        // Per color: one zero, two of each 1 to 9 and two of each action card gives 25, so 4
        // colors make 100, and 8 Jokers bring the deck to 108.
        for (Color color : Color.values()) {
            deck.add(new Card(color, Value.ZERO));
            for (Value v : numbers) {
                deck.add(new Card(color, v));
                deck.add(new Card(color, v));
            }
            for (Value v : actions) {
                deck.add(new Card(color, v));
                deck.add(new Card(color, v));
            }
        }
        for (int i = 0; i < 4; i++) {
            deck.add(new Card(null, Value.JOKER));
            deck.add(new Card(null, Value.JOKER_PIOCHE_QUATRE));
        }
        return deck;
    }

    /* ------------------------------------------------------------------
     * Accesseurs
     * ------------------------------------------------------------------ */

    public List<Player> getPlayers() { return players; }

    public Player getCurrentPlayer() { return players.get(currentPlayerIndex); }

    public Phase getPhase() { return phase; }

    public Player getWinner() { return winner; }

    public Color getActiveColor() { return activeColor; }

    public Card getDiscardTop() { return discardPile.get(discardPile.size() - 1); }

    public int getDrawPileSize() { return drawPile.size(); }

    public int getDiscardPileSize() { return discardPile.size(); }

    public int getDirection() { return direction; }

    public Card getDrawnCardPending() { return drawnCardPending; }

    /** @return les messages de journal accumulés depuis le dernier appel (et les efface). */
    public List<String> drainLog() {
        List<String> copy = new ArrayList<>(log);
        log.clear();
        return copy;
    }

    private void requirePhase(Phase expected) {
        if (phase != expected) {
            throw new IllegalStateException("Action invalide en phase " + phase
                    + " (attendu " + expected + ")");
        }
    }

    public boolean isInitialColorChoicePending() {
        return phase == Phase.AWAITING_COLOR_CHOICE && initialColorChoice;
    }

    /* ------------------------------------------------------------------
     * Validité des cartes
     * ------------------------------------------------------------------ */

    /**
     * Indique si la carte est jouable par le joueur courant.
     * Respecte l'interdiction du Joker +4 s'il possède encore une carte de la couleur active.
     * Après une pioche, seule la carte piochée est jouable.
     */
    public boolean isPlayable(Card c) {
        if (drawnCardPending != null && c != drawnCardPending) {
            return false;
        }
        if (!c.matches(getDiscardTop(), activeColor)) {
            return false;
        }
        // The +4 is refused while the current player still holds another non-Joker card of the
        // active color.
        if (c.getValue() == Value.JOKER_PIOCHE_QUATRE) {
            for (Card other : getCurrentPlayer().getHand()) {
                // The identity check skips the +4 itself, even though its null color could never
                // equal the active color.
                if (other != c && !other.isWild() && other.getColor() == activeColor) {
                    return false;
                }
            }
        }
        return true;
    }

    /* ------------------------------------------------------------------
     * Actions du joueur courant
     * ------------------------------------------------------------------ */

    /** Choisit la couleur de la carte du Joker de départ (avant le premier tour). */
    public void chooseInitialColor(Color color) {
        requirePhase(Phase.AWAITING_COLOR_CHOICE);
        if (!initialColorChoice) {
            throw new IllegalStateException("Ce choix de couleur suit une carte jouée, "
                    + "pas la carte de départ.");
        }
        activeColor = color;
        initialColorChoice = false;
        phase = Phase.TURN_START;
        log.add(getCurrentPlayer().getName() + " choisit " + color.getLabel() + ".");
    }

    /** Le joueur courant joue la carte demandée. */
    public void playCard(Card c) {
        // A card may also be played after a draw, but then only the drawn one.
        if (phase != Phase.TURN_START && phase != Phase.DREW_CARD_PENDING) {
            throw new IllegalStateException("Action invalide en phase " + phase);
        }
        Player cur = getCurrentPlayer();
        if (!cur.getHand().contains(c)) {
            throw new IllegalStateException("Cette carte n'est pas dans la main du joueur.");
        }
        if (!isPlayable(c)) {
            throw new IllegalStateException("Cette carte n'est pas jouable actuellement.");
        }

        cur.getHand().remove(c);
        discardPile.add(c);
        drawnCardPending = null;
        log.add(cur.getName() + " joue " + c.getLabel() + ".");

        // For a Joker, the effect and the turn change are deferred; pendingWildValue remembers
        // whether it was a +4 so that chooseColor can apply it.
        if (c.isWild()) {
            activeColor = null;
            pendingWildValue = c.getValue();
            phase = Phase.AWAITING_COLOR_CHOICE;
            // L'effet et le passage de tour sont appliqués par chooseColor(...).
            return;
        }

        activeColor = c.getColor();
        finalizeCardEffectAndAdvance(c.getValue());
    }

    /** Le joueur courant choisit la couleur d'une carte Joker posée. */
    public void chooseColor(Color color) {
        requirePhase(Phase.AWAITING_COLOR_CHOICE);
        // This separates the two uses of AWAITING_COLOR_CHOICE: the starting Joker has no effect
        // to apply and must not advance the turn.
        if (initialColorChoice) {
            throw new IllegalStateException("Utilisez chooseInitialColor pour la carte de départ.");
        }
        activeColor = color;
        log.add(getCurrentPlayer().getName() + " choisit la couleur " + color.getLabel() + ".");
        Value played = pendingWildValue;
        pendingWildValue = null;
        finalizeCardEffectAndAdvance(played);
    }

    /**
     * Applique l'effet de la carte jouée puis fait avancer le tour
     * (ou attend l'appel à UNO ! si le joueur n'a plus qu'une carte).
     */
    private void finalizeCardEffectAndAdvance(Value played) {
        Player cur = getCurrentPlayer();
        int steps = 1; // nombre d'avancées au passage du tour

        // Effects act on playerAt(1) before the turn advances; for INVERSE the direction is
        // flipped first, so the next player is on the new side.
        switch (played) {
            case PASSE -> {
                steps = 2;
                log.add(nextPlayerName() + " passe son tour.");
            }
            case INVERSE -> {
                direction = -direction;
                // With 2 players, stepping 2 returns the turn to the same player, which acts like
                // a skip.
                steps = (players.size() == 2) ? 2 : 1; // à 2 joueurs, INVERSE agit comme PASSE
                log.add("Le sens de jeu est inversé.");
            }
            case PIOCHE_DEUX -> {
                Player victim = playerAt(1);
                drawCardsInto(victim, 2);
                // A step of 2 moves past the victim who drew, so that player also loses their
                // turn.
                steps = 2;
                log.add(victim.getName() + " pioche 2 cartes et passe son tour.");
            }
            case JOKER_PIOCHE_QUATRE -> {
                Player victim = playerAt(1);
                drawCardsInto(victim, 4);
                steps = 2;
                log.add(victim.getName() + " pioche 4 cartes et passe son tour.");
            }
            default -> steps = 1;
        }

        // The win is checked after the effect, so a final +2 or +4 still makes the victim draw.
        if (cur.getHand().isEmpty()) {
            winner = cur;
            phase = Phase.GAME_OVER;
            log.add(cur.getName() + " n'a plus de cartes et remporte la manche !");
            return;
        }
        if (cur.getHand().size() == 1) {
            // Le joueur doit appeler UNO ! (ou oublier, avec pénalité).
            phase = Phase.AWAITING_UNO_CALL;
            // The step count is kept because the turn only advances after callUno or
            // forgetUnoCall.
            pendingAdvanceSteps = steps;
            return;
        }
        advanceTurn(steps);
        phase = Phase.TURN_START;
    }

    /** Joueur situé à {@code offset} pas (dans le sens courant) du joueur courant. */
    private Player playerAt(int offset) {
        int n = players.size();
        // Adding n before the second modulo keeps the index non-negative when direction is -1; for
        // example, with index 0, offset 1 and n 4, the result is 3.
        int idx = ((currentPlayerIndex + direction * offset) % n + n) % n;
        return players.get(idx);
    }

    private String nextPlayerName() {
        return playerAt(1).getName();
    }

    private void advanceTurn(int steps) {
        int n = players.size();
        currentPlayerIndex = ((currentPlayerIndex + direction * steps) % n + n) % n;
    }

    /* ------------------------------------------------------------------
     * Phase AWAITING_UNO_CALL
     * ------------------------------------------------------------------ */

    public boolean isAwaitingUnoCall() { return phase == Phase.AWAITING_UNO_CALL; }

    /** Le joueur courant annonce UNO ! et on passe au joueur suivant. */
    public void callUno() {
        requirePhase(Phase.AWAITING_UNO_CALL);
        log.add(getCurrentPlayer().getName() + " dit UNO !");
        advanceTurn(pendingAdvanceSteps);
        phase = Phase.TURN_START;
    }

    /** Pénalité : le joueur courant oublie de dire UNO et pioche 2 cartes. */
    public void forgetUnoCall() {
        requirePhase(Phase.AWAITING_UNO_CALL);
        Player cur = getCurrentPlayer();
        drawCardsInto(cur, 2);
        log.add(cur.getName() + " oublie de dire UNO ! et pioche 2 cartes de pénalité.");
        advanceTurn(pendingAdvanceSteps);
        phase = Phase.TURN_START;
    }

    /* ------------------------------------------------------------------
     * Pioche
     * ------------------------------------------------------------------ */

    /** Le joueur courant pioche une carte ; si elle est jouable, il peut la jouer. */
    public void drawCard() {
        requirePhase(Phase.TURN_START);
        Player cur = getCurrentPlayer();
        Card drawn = takeFromDrawPile();
        // Null means the pile is empty and the discard pile holds at most its visible card.
        if (drawn == null) {
            // Pile et défausse épuisées : passer le tour.
            log.add("Impossible de piocher : plus aucune carte disponible.");
            advanceTurn(1);
            phase = Phase.TURN_START;
            return;
        }
        cur.getHand().add(drawn);
        log.add(cur.getName() + " pioche une carte.");
        // Only a playable drawn card opens DREW_CARD_PENDING; otherwise the turn passes at once.
        if (isPlayable(drawn)) {
            drawnCardPending = drawn;
            phase = Phase.DREW_CARD_PENDING;
        } else {
            drawnCardPending = null;
            advanceTurn(1);
            phase = Phase.TURN_START;
        }
    }

    /** Après avoir pioché une carte jouable, le joueur choisit de passer. */
    public void passAfterDraw() {
        requirePhase(Phase.DREW_CARD_PENDING);
        drawnCardPending = null;
        advanceTurn(1);
        phase = Phase.TURN_START;
    }

    /* ------------------------------------------------------------------
     * Pioche / défausse (gestion bas niveau)
     * ------------------------------------------------------------------ */

    private void drawCardsInto(Player p, int count) {
        for (int i = 0; i < count; i++) {
            Card c = takeFromDrawPile();
            // If cards run out, the victim gets only what is left, with no error.
            if (c == null) break;
            p.getHand().add(c);
        }
    }

    /** Tire la carte du dessus de la pioche, en reconstituant la pioche si besoin. */
    private Card takeFromDrawPile() {
        ensureDrawPileHasCards();
        if (drawPile.isEmpty()) {
            return null;
        }
        // The end of the list is the top of the pile.
        return drawPile.remove(drawPile.size() - 1);
    }

    /** Si la pioche est vide, reconstitue le paquet à partir de la défausse (sauf la carte visible). */
    private void ensureDrawPileHasCards() {
        // The visible card must stay on the discard pile, so a discard pile of 1 card cannot
        // refill the draw pile.
        if (!drawPile.isEmpty() || discardPile.size() <= 1) {
            return;
        }
        // The top card is set aside so that only the discards below it are reshuffled.
        Card top = discardPile.remove(discardPile.size() - 1);
        drawPile.addAll(discardPile);
        discardPile.clear();
        discardPile.add(top);
        Collections.shuffle(drawPile, random);
        log.add("La pioche est reconstituée à partir de la défausse.");
    }

    /* ------------------------------------------------------------------
     * Accès internes (package-private)
     * ------------------------------------------------------------------ */

    // Les piles ne sont jamais remplacées (add/clear/remove seulement),
    // donc les références retournées restent valides.
    List<Card> debugDrawPile() { return drawPile; }

    List<Card> debugDiscardPile() { return discardPile; }

    void debugSetActiveColor(Color c) { activeColor = c; }

    void debugPushDiscardTop(Card c) { discardPile.add(c); }
}
