package uno.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Dialog shown at the start of a game: asks how many players (2 to 6), lets the
 * user name them, and flags each as human or computer.
 *
 * <p>The dialog is {@code modal} — it blocks the caller until it's closed — so
 * the caller can just do:
 * <pre>{@code
 *   SetupDialog dlg = new SetupDialog(frame);
 *   dlg.setVisible(true);          // blocks here
 *   if (dlg.isConfirmed()) { ... }
 * }</pre>
 * This is much simpler than callback-based async dialogs when you know the
 * user has to make a decision before anything else happens.
 */
public class SetupDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Maximum number of player rows. */
    private static final int MAX_PLAYERS = 6;

    /** Info collected from one player row. */
    public static final class PlayerSetup {
        public final String name;
        public final boolean ai;
        public PlayerSetup(String name, boolean ai) { this.name = name; this.ai = ai; }
    }

    /** True if the user clicked the start button (as opposed to closing the dialog). */
    private boolean confirmed = false;

    /** The players, in seat order, after the start button was clicked. Empty if cancelled. */
    private List<PlayerSetup> result = new ArrayList<PlayerSetup>();

    // Widgets we need to read back out.
    private final JTextField[] nameFields = new JTextField[MAX_PLAYERS];
    private final JCheckBox[] aiChecks = new JCheckBox[MAX_PLAYERS];
    private final JPanel[] rows = new JPanel[MAX_PLAYERS];

    public SetupDialog(Frame owner) {
        // Modal: setVisible(true) does not return until the start button hides the dialog or the
        // user closes it.
        super(owner, "Nouvelle partie — Uno", true /* modal */);
        getContentPane().setBackground(Theme.PANEL_BG);
        setLayout(new BorderLayout(0, 12));
        ((JPanel) getContentPane()).setBorder(new EmptyBorder(20, 26, 20, 26));

        // --- Player count and player rows ---
        JPanel content = new JPanel();
        content.setOpaque(false);
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

        JLabel countTitle = sectionLabel("Nombre de joueurs");
        // The count is limited to 2..6 here, matching the MAX_PLAYERS rows built below.
        JComboBox<Integer> countBox = new JComboBox<Integer>(new Integer[]{2, 3, 4, 5, 6});
        countBox.setSelectedItem(4);
        countBox.setMaximumSize(new Dimension(80, 28));

        // Wrap the combo in a left-aligned row so BoxLayout doesn't stretch it to the full width.
        JPanel countRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        countRow.setOpaque(false);
        countRow.add(countBox);

        JLabel playersTitle = sectionLabel("Joueurs (cochez « Ordinateur » pour une IA)");
        JPanel playersPanel = new JPanel();
        playersPanel.setOpaque(false);
        playersPanel.setLayout(new BoxLayout(playersPanel, BoxLayout.Y_AXIS));

        for (int i = 0; i < MAX_PLAYERS; i++) {
            rows[i] = buildPlayerRow(i);
            playersPanel.add(rows[i]);
        }

        // When the count changes, show only the first N rows.
        countBox.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // Rows are only hidden, never removed, so names typed into rows past the new count
                // are kept if the count goes up again.
                int n = (Integer) countBox.getSelectedItem();
                for (int i = 0; i < MAX_PLAYERS; i++) rows[i].setVisible(i < n);
                pack(); // re-size the dialog to fit the new visible rows
            }
        });
        // Initialise visibility for the default count.
        for (int i = 0; i < MAX_PLAYERS; i++) rows[i].setVisible(i < 4);

        content.add(countTitle);
        content.add(countRow);
        content.add(spacer());
        content.add(playersTitle);
        content.add(playersPanel);

        // --- Buttons ---
        RoundButton startButton = new RoundButton("Commencer la partie", Theme.ACCENT);
        startButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // Only the first n rows are read; hidden rows are ignored even if they contain
                // text.
                int n = (Integer) countBox.getSelectedItem();
                result = new ArrayList<PlayerSetup>();
                for (int i = 0; i < n; i++) {
                    String name = nameFields[i].getText().trim();
                    // An empty or blank name falls back to "Joueur N" with N counted from 1, so
                    // for i = 2 the name is "Joueur 3".
                    if (name.isEmpty()) name = "Joueur " + (i + 1);
                    result.add(new PlayerSetup(name, aiChecks[i].isSelected()));
                }
                // confirmed is set only here; closing the window leaves it false and result empty.
                confirmed = true;
                setVisible(false);
                dispose();
            }
        });

        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
        bottom.setOpaque(false);
        bottom.add(startButton);

        add(content, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);

        setResizable(false);
        // The height of 10 is a floor for pack(); only the 460-pixel width is enforced.
        setMinimumSize(new Dimension(460, 10));
        pack();
        setLocationRelativeTo(owner);
    }

    private JPanel buildPlayerRow(int i) {
        JPanel row = new JPanel(new BorderLayout(8, 0));
        row.setOpaque(false);
        row.setBorder(new EmptyBorder(4, 0, 4, 0));
        // The height cap stops BoxLayout from stretching each row to fill the extra vertical
        // space.
        row.setMaximumSize(new Dimension(2000, 34));

        JTextField field = new JTextField("Joueur " + (i + 1));
        field.setFont(Theme.bodyFont());
        nameFields[i] = field;

        JCheckBox ai = new JCheckBox("Ordinateur");
        ai.setOpaque(false);
        ai.setForeground(Theme.TEXT_MUTED);
        ai.setFont(Theme.bodyFont());
        // Only row 0 starts as human; a game with every row left checked has no human hand to
        // show.
        ai.setSelected(i >= 1); // default: player 0 is the human, others are AI
        aiChecks[i] = ai;

        row.add(field, BorderLayout.CENTER);
        row.add(ai, BorderLayout.EAST);
        return row;
    }

    private JLabel sectionLabel(String text) {
        JLabel l = new JLabel(text);
        l.setFont(Theme.headingFont());
        l.setForeground(Theme.TEXT_LIGHT);
        l.setBorder(new EmptyBorder(6, 0, 4, 0));
        l.setAlignmentX(Component.LEFT_ALIGNMENT);
        return l;
    }

    private JPanel spacer() {
        JPanel p = new JPanel();
        p.setOpaque(false);
        // Creates a gap of about 6 pixels between the count row and the player list.
        p.setPreferredSize(new Dimension(1, 6));
        return p;
    }

    /** @return true if the user pressed the start button; otherwise false (closed). */
    public boolean isConfirmed() { return confirmed; }

    /** The list of player setups. Only valid if {@link #isConfirmed()}. */
    public List<PlayerSetup> getPlayerSetups() { return result; }
}
