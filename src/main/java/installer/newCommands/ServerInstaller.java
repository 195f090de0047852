/*
 * Builds a modified server jar next to a user-chosen server jar and returns null on success or a
 * user-facing error message otherwise. After checking the input file and its parent directory, it
 * asks through a dialog on Main.gui before replacing an existing output. It then passes a SHA-1
 * digest to Installer.modBaseFile and compares that digest with BASE_SHA. On a failure after the
 * checks, it tries to delete the output.
 */
package installer.newCommands;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class ServerInstaller {

    /**
     * Expected SHA-1 digest (20 bytes, the SHA-1 length), compared with the digest read after
     * Installer.modBaseFile returns.
     */
    private static final byte[] BASE_SHA = new byte[]{-96, 40, -16, 14, 103, -114, -27, -58, -82, -16, -30, -106,
                                                      86, -36, -96, -111, -75, -33,17, -57};

    private static final String SERVER_RESOURCE = "/resources/minecraft_server.zip";
    private static final String TARGET_NAME = "NewCommands_Server_" + Main.VERSION_SUFFIX;

    private ServerInstaller() {
    }

    public static String install(final File serverFile) {
        // Precondition check...
        if (!serverFile.exists() || !serverFile.isFile()) {
            return "The specified Server-Jar does not exist";
        }
        final File targetDir = serverFile.getParentFile();
        if (targetDir == null || !targetDir.isDirectory()) {
            return "An unexpected error occured: Could not find parent directory.";
        }
        // The output sits in the same directory as the input jar, so two installs with the same
        // VERSION_SUFFIX target one file.
        final File target = new File(targetDir, TARGET_NAME + ".jar");
        try { // Check if already exists...
            if (target.exists()) {
                // Any answer other than Yes, including closing the dialog, keeps the existing file
                // and stops the install.
                if (JOptionPane.showConfirmDialog(Main.gui,
                    "A file with name '" + TARGET_NAME + "' already exists. Do you want to override this file?",
                    "Version exists",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return "File with name '" + TARGET_NAME + "' already exists";
                } else {
                    target.delete();
                    Main.gui.setVisible(true);
                }
            }
            final MessageDigest hash = MessageDigest.getInstance("SHA-1");

            final String ret = Installer.modBaseFile(serverFile, target, SERVER_RESOURCE, hash, true);
            if (ret != null) {
                Files.deleteIfExists(target.toPath());
                return ret;
            } else if (!Arrays.equals(BASE_SHA, hash.digest())) {
                Files.deleteIfExists(target.toPath());
                return "The Server-Jar seems to be invalid (maybe modded?). Try downloading again.";
            }
            return null;
        } catch (final IOException | NoSuchAlgorithmException e) {
            // Cleanup covers both exception types; if deleting fails too, the message asks the
            // user to remove the file.
            try {
                Files.deleteIfExists(target.toPath());
            } catch (final IOException e1) {
                return "An unexpected error occurred: " + e.getMessage() + System.lineSeparator()
                        + "Cleanup failed. Consider deleting the file by yourself";
            }
            return "An unexpected error occured: " + e.getMessage();
        }
    }
}
