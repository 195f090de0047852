/*
 * Builds a modified jar by streaming a bundled zip resource's entries into a new zip, followed by
 * the base jar's entries, while feeding the base jar's raw bytes to a caller-supplied digest. Both
 * copies share one set of names, so the first entry seen under a name wins and resource entries
 * override base entries with the same name.
 */
package installer.newCommands;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Installer {

    private Installer() {
    }

    /**
     * Hashes base; writes target with the resource zip's entries, then base's others (META-INF/
     * if keepMetaInf). Returns null, or a message for the user.
     */
    public static String modBaseFile(final File base, final File target, final String resource,
            final MessageDigest hash, final boolean keepMetaInf) throws IOException {
        final byte[] bytes = Files.readAllBytes(base.toPath());
        // The digest takes the whole base file before the resource lookup, so it is updated even
        // when the method returns the "Could not find" message.
        hash.update(bytes);
        final InputStream mod = Installer.class.getResourceAsStream(resource);
        if (mod == null) {
            return "Could not find " + resource;
        }
        final Set<String> names = new HashSet<>();
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(target.toPath()))) {
            copy(new ZipInputStream(mod), out, names, true);
            // The base is read again from the in-memory bytes rather than from the file, so it is
            // the same content that was hashed.
            copy(new ZipInputStream(new ByteArrayInputStream(bytes)), out, names, keepMetaInf);
        }
        return null;
    }

    private static void copy(final ZipInputStream in, final ZipOutputStream out, final Set<String> names,
            final boolean keepMetaInf) throws IOException {
        try (in) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // The META-INF filter runs before names.add, so a skipped entry does not claim its
                // name; a duplicate makes add return false and the entry is dropped. For example,
                // if both zips hold "a", only the resource's copy is written.
                if ((keepMetaInf || !entry.getName().startsWith("META-INF/")) && names.add(entry.getName())) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    in.transferTo(out);
                }
            }
        }
    }
}
