/*
 * Builds a temporary MIDlet jar from the compiled classes and resources, leaving out res/intro.png
 * and adding kXML's classes. It then starts the emulator on that jar with a strict application
 * class loader. The test watches the pixel colour where each menu entry is highlighted: the first
 * entry must show as selected, and after DOWN the highlight must move to the next entry.
 */
package unnamed;

import static unnamed.Emulator.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.kxml2.io.KXmlParser;

/**
 * The MIDlet started from a jar whose resources hold no intro image: the main menu still takes
 * keys.
 */
public class MenuWithoutIntroTest {

    @Test
    public void theMainMenuTakesKeysWithoutAnIntroImage() throws Exception {
        // The jar is deleted when the JVM exits.
        File jar = File.createTempFile("nointro", ".jar");
        jar.deleteOnExit();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // The MIDlet-1 attribute names the class the emulator launches.
        manifest.getMainAttributes().putValue("MIDlet-1", "Ball,,unnamed.GameMIDlet");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            // The directory GameMIDlet was loaded from, walked for every file in it.
            Path classes = Paths.get(GameMIDlet.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(classes)) {
                // Turning the stream into an Iterable lets the loop body call Files.copy, which
                // throws a checked IOException.
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // Jar entry names need '/' on every platform.
                    String name = classes.relativize(file).toString().replace(File.separatorChar, '/');
                    if (!name.equals("res/intro.png")) {
                        out.putNextEntry(new JarEntry(name));
                        Files.copy(file, out);
                    }
                }
            }
            // The strict loader sees only this jar, so the kXML parser's classes have to go into
            // it too; only .class entries are copied, which leaves out that jar's manifest.
            File kxml = new File(KXmlParser.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (JarInputStream in = new JarInputStream(new FileInputStream(kxml))) {
                for (JarEntry entry = in.getNextJarEntry(); entry != null; entry = in.getNextJarEntry()) {
                    if (entry.getName().endsWith(".class")) {
                        out.putNextEntry(new JarEntry(entry.getName()));
                        byte[] buffer = new byte[4096];
                        // read returns -1 at the end of each entry, which ends the copy.
                        for (int n; (n = in.read(buffer)) > 0;) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
        }
        // strict: the MIDlet's classes and resources come from the jar alone.
        start("--appclassloader", "strict", jar.getPath());
        // The highlight colour at 30,55 means the main menu is drawn with its first entry
        // selected, even though there is no intro image.
        waitFor(() -> pixel(30, 55) == GameMIDletTest.SELECTED);
        key(Canvas.DOWN);
        // After DOWN the highlight appears 20 pixels lower, at the second entry.
        waitFor(() -> pixel(30, 75) == GameMIDletTest.SELECTED);
    }
}
