/*
 * Builds the game's right-hand side panel: a title and status line at the top, a read-only
 * scrolling game log in the middle, and the draw, pass and UNO buttons above a new-game button at
 * the bottom. The panel holds no game state and adds no listeners. MainFrame attaches the button
 * listeners, toggles the buttons' enabled state through the getters, and pushes text in through
 * setStatus, appendLog and clearLog after each engine step.
 */
package uno.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The side panel with the game status, the action buttons, and a scrollable log.
 *
 * <p>The panel only exposes its buttons; {@link MainFrame} wires their
 * listeners and enables or disables them.
 */
public class SidebarPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty and shows text only once setStatus is first called; centred so short and long
     * status messages sit mid-panel.
     */
    private final JLabel statusLabel = new JLabel("", SwingConstants.CENTER);
    private final JTextArea logArea = new JTextArea();

    private final RoundButton drawButton = new RoundButton("Piocher", Theme.ACCENT);
    private final RoundButton passButton = new RoundButton("Passer", Theme.PANEL_BG_LIGHT);
    private final RoundButton unoButton = new RoundButton("Dire UNO !", Theme.DANGER);
    private final RoundButton newGameButton = new RoundButton("Nouvelle partie", Theme.PANEL_BG_LIGHT);

    public SidebarPanel() {
        setLayout(new BorderLayout(0, 8));
        setBorder(new EmptyBorder(14, 12, 14, 12));
        setOpaque(true);
        setBackground(Theme.PANEL_BG);
        // Only the width matters here: as MainFrame's EAST component, BorderLayout gives it this
        // preferred width and stretches its height to the frame.
        setPreferredSize(new Dimension(330, 0));

        // --- Title + status line ---
        JLabel title = new JLabel("Uno", SwingConstants.CENTER);
        title.setFont(Theme.titleFont());
        title.setForeground(Theme.TEXT_LIGHT);
        title.setBorder(new EmptyBorder(0, 0, 8, 0));

        statusLabel.setFont(Theme.bodyBoldFont());
        statusLabel.setForeground(Theme.ACCENT);
        statusLabel.setBorder(new EmptyBorder(6, 0, 10, 0));

        JPanel top = new JPanel(new BorderLayout());
        top.setOpaque(false);
        top.add(title, BorderLayout.NORTH);
        top.add(statusLabel, BorderLayout.SOUTH);

        // --- Log ---
        JLabel journalLabel = new JLabel("Journal de la partie");
        journalLabel.setFont(Theme.headingFont());
        journalLabel.setForeground(Theme.TEXT_LIGHT);
        journalLabel.setBorder(new EmptyBorder(6, 0, 4, 0));

        // The log is output only, so editing is turned off; word wrapping keeps long lines inside
        // the 330-pixel column without a horizontal scrollbar.
        logArea.setEditable(false);
        logArea.setLineWrap(true);
        logArea.setWrapStyleWord(true);
        logArea.setFont(Theme.logFont());
        logArea.setBackground(Theme.PANEL_BG_LIGHT);
        logArea.setForeground(Theme.TEXT_LIGHT);
        logArea.setBorder(new EmptyBorder(8, 8, 8, 8));

        JScrollPane logScroll = new JScrollPane(logArea);
        // A black line border with alpha 60 of 255 gives a faint outline on the panel background.
        logScroll.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0, 60)));
        logScroll.getVerticalScrollBar().setUnitIncrement(16);

        JPanel center = new JPanel(new BorderLayout());
        center.setOpaque(false);
        center.add(journalLabel, BorderLayout.NORTH);
        center.add(logScroll, BorderLayout.CENTER);

        // --- Buttons ---
        JPanel buttons = new JPanel(new GridLayout(0, 1, 6, 6));
        buttons.setOpaque(false);
        drawButton.setForeground(Theme.TEXT_LIGHT);
        passButton.setForeground(Theme.TEXT_LIGHT);
        unoButton.setForeground(Theme.TEXT_LIGHT);
        buttons.add(drawButton);
        buttons.add(passButton);
        buttons.add(unoButton);

        // The draw button uses dark text on its accent background.
        drawButton.setForeground(Theme.TEXT_DARK);

        JPanel footer = new JPanel(new FlowLayout(FlowLayout.CENTER));
        footer.setOpaque(false);
        newGameButton.setForeground(Theme.TEXT_LIGHT);
        footer.add(newGameButton);

        JPanel south = new JPanel(new BorderLayout(0, 6));
        south.setOpaque(false);
        // Action buttons go in the north slot and the footer in the south slot, so the new-game
        // button always sits below them.
        south.add(buttons, BorderLayout.NORTH);
        south.add(footer, BorderLayout.SOUTH);

        add(top, BorderLayout.NORTH);
        add(center, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    /** @param text the status line shown under the title. */
    public void setStatus(String text) {
        statusLabel.setText(text);
    }

    /** Append one line to the game log and scroll to the newest entry. */
    public void appendLog(String line) {
        // The appended newline puts each call's text on its own line.
        logArea.append(line + "\n");
        // Moving the caret to the document's end makes the text area scroll so the newest line is
        // visible.
        logArea.setCaretPosition(logArea.getDocument().getLength());
    }

    /** Clear the log (e.g. on a fresh game). */
    public void clearLog() {
        logArea.setText("");
    }

    /**
     * These return the panel's own button instances, so listeners and enabled states set by the
     * caller act on the visible buttons.
     */
    public RoundButton getDrawButton() { return drawButton; }
    public RoundButton getPassButton() { return passButton; }
    public RoundButton getUnoButton() { return unoButton; }
    public RoundButton getNewGameButton() { return newGameButton; }
}
