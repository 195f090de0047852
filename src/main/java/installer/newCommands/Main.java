/*
 * Shows a one-button window that lets the user pick a file, passes it to ServerInstaller.install,
 * and reports a null result as "Installed." or else shows the returned message.
 */
package installer.newCommands;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Main {

    public static final String VERSION_SUFFIX = "1.0";

    /**
     * The frame is a static field, so the listener can use it as the parent of the chooser and
     * message dialogs.
     */
    public static final JFrame gui = new JFrame("Server Installer");

    /**
     * Opens the main window, whose button installs into the server jar that the user picks.
     */
    public static void main(final String[] args) {
        final JButton button = new JButton("Choose the server jar");
        button.addActionListener(e -> {
            final JFileChooser chooser = new JFileChooser();
            // A cancelled or closed chooser skips the install.
            if (chooser.showOpenDialog(gui) == JFileChooser.APPROVE_OPTION) {
                final String ret = ServerInstaller.install(chooser.getSelectedFile());
                JOptionPane.showMessageDialog(gui, ret == null ? "Installed." : ret);
            }
        });
        gui.add(button);
        gui.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        gui.pack();
        gui.setVisible(true);
    }
}
