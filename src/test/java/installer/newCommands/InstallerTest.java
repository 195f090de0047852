/*
 * These JUnit 4 tests work in a temporary folder. They check that ServerInstaller.install rejects
 * a missing file and an unrecognized jar without leaving extra files behind. They also check that
 * modBaseFile hashes the base bytes and merges resource entries over base entries.
 */
package installer.newCommands;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerTest {

    @Rule
    public final TemporaryFolder dir = new TemporaryFolder();

    /**
     * Builds a three-entry zip where each entry holds one byte. The fixed name means newFile
     * throws if this is called twice in one test.
     */
    private File jar() throws Exception {
        final File jar = dir.newFile("server.jar");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            for (final String name : new String[] {"a", "placeholder.txt", "META-INF/a"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        return jar;
    }

    @Test
    public void installRefusesMissingOrOtherJar() throws Exception {
        assertEquals("The specified Server-Jar does not exist", ServerInstaller.install(new File("none")));
        final File jar = jar();
        assertTrue(ServerInstaller.install(jar).contains("seems to be invalid"));
        // The folder holds only the input jar, so a rejected install wrote no output.
        assertArrayEquals(new File[] {jar}, dir.getRoot().listFiles());
    }

    @Test
    public void modBaseFileMergesAndHashes() throws Exception {
        final File base = jar();
        final File target = dir.newFile();
        final MessageDigest hash = MessageDigest.getInstance("SHA-1");
        assertNull(Installer.modBaseFile(base, target, "/resources/minecraft_server.zip", hash, true));
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(base.toPath())), hash.digest());
        try (ZipFile zip = new ZipFile(target)) {
            assertEquals(1, zip.getEntry("a").getSize());
            // A size of 0 shows that the resource's placeholder.txt replaced the base's one-byte
            // entry.
            assertEquals(0, zip.getEntry("placeholder.txt").getSize());
            assertNotNull(zip.getEntry("META-INF/a"));
        }
        // A missing resource path yields a message instead of an exception.
        assertNotNull(Installer.modBaseFile(base, target, "/none", hash, true));
    }
}
