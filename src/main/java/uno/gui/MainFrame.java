package uno.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import uno.engine.UnoAiPlayer;
import uno.engine.UnoEngine;
import uno.model.Card;
import uno.model.Color;
import uno.model.Player;

/**
 * The main window of the application. Owns the {@link UnoEngine}, wires the
 * table, hand, sidebar and dialogs together, and drives the game loop.
 *
 * <h3>How the game loop works</h3>
 * The engine never loops on its own; it only reacts to calls. So the usual
 * sequence is: perform one action (a player clicks a card, or an AI does),
 * drain the new log lines, refresh all panels, and look at the current
 * {@link UnoEngine.Phase}. "Pumping" happens inside {@link #pump()} below —
 * it's called after every user action and AI action.
 *
 * <p>The only subtle part is the AI: Swing's run loop handles events on its
 * own, so to make AI moves *look* like they take a moment (instead of happening
 * instantly in the same frame), {@link #scheduleAiStep()} uses a one-shot
 * {@link Timer}. During that pause the buttons are disabled so the user can't
 * interact with an outdated state. Once the timer fires and the AI acts, we
 * call {@link #pump()} again — which may schedule the next AI step and so on,
 * until it's a human's turn.
 */
public class MainFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    /** Milliseconds to wait before an AI's action so it doesn't feel instant. */
    private static final int AI_STEP_DELAY_MS = 700;

    /** The current game. Null before the first game is set up. */
    private UnoEngine engine;

    /** Random source for the AI. */
    private final Random aiRandom = new Random();

    /** The AI's last scheduled step, stopped when a new game replaces the engine. */
    private Timer aiTimer;

    // --- UI panels ---
    private final TablePanel tablePanel = new TablePanel();
    private final HandPanel handPanel = new HandPanel();
    private final SidebarPanel sidebar = new SidebarPanel();
    private final ColorChooserDialog colorChooserDialog;

    public MainFrame() {
        super("Uno");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLayout(new BorderLayout());

        JPanel boardArea = new JPanel(new BorderLayout());
        boardArea.add(tablePanel, BorderLayout.CENTER);
        boardArea.add(handPanel, BorderLayout.SOUTH);

        add(boardArea, BorderLayout.CENTER);
        add(sidebar, BorderLayout.EAST);

        setSize(1200, 820);
        setMinimumSize(new Dimension(940, 640));
        setLocationRelativeTo(null); // center on screen

        colorChooserDialog = new ColorChooserDialog(this);

        wireButtons();

        // Clicks on the draw pile and on hand cards go straight to the engine;
        // pump() disables the buttons while the AI is thinking.
        tablePanel.setListener(new TablePanel.Listener() {
            @Override public void onDrawPileClicked() {
                // The listeners run on the EDT after startNewGame has set engine, so engine is
                // non-null here; a click during an AI turn is ignored, any other ends in
                // runGuarded's pump().
                if (engine.getCurrentPlayer().isAi()) return;
                runGuarded(new Runnable() { @Override public void run() { engine.drawCard(); } });
            }
        });
        handPanel.setListener(new HandPanel.Listener() {
            @Override public void onCardClicked(final Card c) {
                runGuarded(new Runnable() { @Override public void run() { engine.playCard(c); } });
            }
        });

        // Start the first game as soon as the window finishes building.
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() { startNewGame(); }
        });
    }

    private void wireButtons() {
        sidebar.getDrawButton().addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                runGuarded(new Runnable() { @Override public void run() { engine.drawCard(); } });
            }
        });
        sidebar.getPassButton().addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                runGuarded(new Runnable() {
                    @Override public void run() {
                        // One Pass button serves two phases: in AWAITING_UNO_CALL it declines the
                        // UNO call, otherwise it ends a turn after a draw.
                        if (engine.getPhase() == UnoEngine.Phase.AWAITING_UNO_CALL) {
                            engine.forgetUnoCall();
                        } else {
                            engine.passAfterDraw();
                        }
                    }
                });
            }
        });
        sidebar.getUnoButton().addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                runGuarded(new Runnable() { @Override public void run() { engine.callUno(); } });
            }
        });
        sidebar.getNewGameButton().addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // The dialog blocks until answered; any answer other than YES leaves the current
                // game running untouched.
                int confirm = JOptionPane.showConfirmDialog(MainFrame.this,
                        "Démarrer une nouvelle partie ? La partie en cours sera perdue.",
                        "Nouvelle partie", JOptionPane.YES_NO_OPTION);
                if (confirm == JOptionPane.YES_OPTION) startNewGame();
            }
        });
    }

    // ---------------- Game setup + loop ----------------

    /** Ask the user how many players to set up, then build a fresh engine and start. */
    private void startNewGame() {
        SetupDialog dlg = new SetupDialog(this);
        dlg.setVisible(true); // blocks until the user hits OK or closes
        // Closing the setup dialog before any game exists exits the program, because pump() and
        // every listener dereference engine.
        if (!dlg.isConfirmed()) {
            // User cancelled. If we have no game yet, there's nothing to show.
            if (engine == null) System.exit(0);
            return;
        }

        List<Player> players = new ArrayList<Player>();
        for (SetupDialog.PlayerSetup s : dlg.getPlayerSetups()) {
            players.add(new Player(s.name, s.ai));
        }
        // An AI step still pending belongs to the old game and must not act on the new one.
        if (aiTimer != null) aiTimer.stop();
        // A fresh random seed per game, so two games started back to back deal differently.
        long seed = new Random().nextLong();
        engine = new UnoEngine(players, seed);

        // The log is cleared before pump() drains the new engine's first lines, so no entries from
        // the old game remain.
        sidebar.clearLog();
        sidebar.appendLog("Nouvelle partie avec " + players.size() + " joueurs. Bonne chance !");

        pump();
    }

    /** Run an action (typically a user click), swallowing illegal-state errors with a popup. */
    private void runGuarded(Runnable action) {
        try {
            // Only IllegalStateException is caught; any other exception from the engine propagates
            // and pump() is not reached.
            action.run();
        } catch (IllegalStateException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(),
                    "Action impossible", JOptionPane.WARNING_MESSAGE);
        }
        // pump() runs even after a rejected action, so the buttons and status are reset to the
        // engine's real phase.
        pump();
    }

    /**
     * The brain of the UI loop. Called after every state change. Drains the
     * engine log, refreshes panels, updates buttons, and — if it's an AI's
     * turn — schedules the AI's next action.
     */
    private void pump() {
        // Draining before refreshing puts the lines for the action just taken in the log before
        // the new state is drawn.
        drainLogToSidebar();
        refreshAll();

        // GAME_OVER is checked before getCurrentPlayer() so the end dialog is shown once and no
        // further AI step is scheduled.
        UnoEngine.Phase phase = engine.getPhase();
        if (phase == UnoEngine.Phase.GAME_OVER) {
            onGameOver();
            return;
        }

        Player cur = engine.getCurrentPlayer();
        sidebar.setStatus(statusMessage(cur, phase));

        // All buttons stay off for the whole AI turn, so a click cannot reach the engine between
        // the timer start and the AI's action.
        if (cur.isAi()) {
            setButtonsEnabled(false);
            scheduleAiStep();
            return;
        }

        // Human turn — buttons are state-dependent.
        if (phase == UnoEngine.Phase.AWAITING_COLOR_CHOICE) {
            // The human must pick a color before anything else can happen.
            setButtonsEnabled(false);
            // The color dialog is opened from inside pump(), and its own pump() call nests here;
            // the return keeps updateHumanButtons from running on a stale phase.
            handleHumanColorChoice();
            return;
        }

        updateHumanButtons();
    }

    /**
     * Called when a human has to pick the active color. Opens the color
     * chooser and forwards the pick to the engine.
     */
    private void handleHumanColorChoice() {
        Color chosen = colorChooserDialog.open(); // null if cancelled
        // A cancelled chooser still commits a color, because the engine stays in
        // AWAITING_COLOR_CHOICE until one is given and the buttons are off.
        if (chosen == null) chosen = Color.values()[0]; // default to first if user cancels
        try {
            // The starting discard and a played wild need separate engine calls, so the engine's
            // flag picks which one.
            if (engine.isInitialColorChoicePending()) {
                engine.chooseInitialColor(chosen);
            } else {
                engine.chooseColor(chosen);
            }
        } catch (IllegalStateException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Action impossible",
                    JOptionPane.WARNING_MESSAGE);
        }
        // Even if the engine rejects the color, pump() runs again and, with the phase unchanged,
        // reopens the chooser.
        pump();
    }

    /** Turn the three human-facing buttons on or off based on the current phase. */
    private void updateHumanButtons() {
        UnoEngine.Phase phase = engine.getPhase();
        // Drawing is only allowed at turn start; after a draw, Pass ends the turn or declines the
        // UNO call.
        boolean canDraw = phase == UnoEngine.Phase.TURN_START;
        boolean canEndSpecial = phase == UnoEngine.Phase.DREW_CARD_PENDING
                || phase == UnoEngine.Phase.AWAITING_UNO_CALL;
        boolean canUno = phase == UnoEngine.Phase.AWAITING_UNO_CALL;

        sidebar.getDrawButton().setEnabled(canDraw);
        sidebar.getPassButton().setEnabled(canEndSpecial);
        sidebar.getUnoButton().setEnabled(canUno);
    }

    private void setButtonsEnabled(boolean enabled) {
        sidebar.getDrawButton().setEnabled(enabled);
        sidebar.getPassButton().setEnabled(enabled);
        sidebar.getUnoButton().setEnabled(enabled);
    }

    /** Pause for a moment, then let the AI do its thing. */
    private void scheduleAiStep() {
        Timer t = new Timer(AI_STEP_DELAY_MS, new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { performAiAction(); }
        });
        // One-shot: each AI action schedules its own successor through pump(), so a repeating
        // timer would run extra steps.
        t.setRepeats(false);
        aiTimer = t;
        t.start();
    }

    /**
     * Perform exactly one AI action appropriate to the current phase, then
     * re-pump. Must be called on the EDT (it is — from a Swing Timer callback).
     */
    private void performAiAction() {
        // The game can end between scheduling and firing, so the phase is checked again first.
        if (engine.getPhase() == UnoEngine.Phase.GAME_OVER) {
            // The game already ended; just refresh the view.
            pump();
            return;
        }
        Player cur = engine.getCurrentPlayer();

        try {
            switch (engine.getPhase()) {
                case TURN_START: {
                    // A null choice means the AI plays nothing and draws instead.
                    Card choice = UnoAiPlayer.chooseCardToPlay(engine, cur, aiRandom);
                    if (choice != null) engine.playCard(choice);
                    else engine.drawCard();
                    break;
                }
                case AWAITING_COLOR_CHOICE: {
                    Color color = UnoAiPlayer.chooseColorForWild(cur, aiRandom);
                    if (engine.isInitialColorChoicePending()) {
                        engine.chooseInitialColor(color);
                    } else {
                        engine.chooseColor(color);
                    }
                    break;
                }
                case DREW_CARD_PENDING: {
                    Card drawn = engine.getDrawnCardPending();
                    // The drawn card is played only if the engine allows it; otherwise the AI
                    // passes, so the turn always moves forward.
                    if (drawn != null && engine.isPlayable(drawn)) {
                        engine.playCard(drawn);
                    } else {
                        engine.passAfterDraw();
                    }
                    break;
                }
                case AWAITING_UNO_CALL:
                    // The AI always calls UNO and is never penalised.
                    engine.callUno();
                    break;
                // Phases not listed do nothing, and pump() below schedules a new timer.
                default:
                    break;
            }
        } catch (IllegalStateException ex) {
            // Report it but keep the game going.
            sidebar.appendLog("(IA) action ignorée : " + ex.getMessage());
        }

        pump();
    }

    // ---------------- Rendering + end-of-game ----------------

    private void onGameOver() {
        setButtonsEnabled(false);
        // Clears the hand so no cards can be clicked once the game is over.
        handPanel.setHand(Collections.emptyList(), Collections.emptySet());
        Player winner = engine.getWinner();
        // With no winner, a generic end message is shown.
        String msg = winner != null
                ? winner.getName() + " n'a plus de cartes et remporte la partie !"
                : "La partie est terminée.";
        sidebar.setStatus(msg);
        JOptionPane.showMessageDialog(this, msg, "Fin de la partie",
                JOptionPane.INFORMATION_MESSAGE);
    }

    /** What status message to show to the user based on whose turn it is and the phase. */
    private String statusMessage(Player cur, UnoEngine.Phase phase) {
        String who = cur.getName() + (cur.isAi() ? " (ordinateur)" : "");
        switch (phase) {
            case TURN_START: return "Au tour de " + who + " : jouez une carte ou piochez.";
            case AWAITING_COLOR_CHOICE: return who + " choisit la couleur active...";
            case DREW_CARD_PENDING: return who + " a pioché une carte jouable : jouez-la ou passez votre tour.";
            case AWAITING_UNO_CALL: return who + " : il ne reste qu'une carte ! Dites UNO, ou vous serez pénalisé.";
            default: return "Au tour de " + who + ".";
        }
    }

    /** Move any new engine log entries into the sidebar. */
    private void drainLogToSidebar() {
        for (String line : engine.drainLog()) {
            sidebar.appendLog(line);
        }
    }

    /**
     * Push the player list, current player, discard top, active color, direction
     * and draw pile size to the table, and the current human player's hand +
     * playable set to the hand panel (an empty hand during AI turns).
     */
    private void refreshAll() {
        Player cur = engine.getCurrentPlayer();
        tablePanel.setState(engine.getPlayers(), cur, engine.getDiscardTop(),
                engine.getActiveColor(), engine.getDirection(), engine.getDrawPileSize());

        // Only a human's own hand is shown, so AI hands stay hidden; with several humans, each
        // one's hand is shown on their turn.
        if (!cur.isAi()) {
            // The playable set is computed against the current discard and active color for every
            // refresh, so the highlights always match engine.isPlayable.
            Set<Card> playable = new HashSet<Card>();
            for (Card c : cur.getHand()) {
                if (engine.isPlayable(c)) playable.add(c);
            }
            handPanel.setHand(cur.getHand(), playable);
        } else {
            handPanel.setHand(Collections.emptyList(), Collections.emptySet());
        }
    }
}
