/*
 * Unpacks Android library archives (AARs) and then runs aapt once over the app's resources and
 * theirs. main takes the folder holding app/ and test/ subfolders of AARs, then the target folder.
 * For each app AAR, its manifest and res/ go to a folder of its own, and the classes of every jar
 * inside go to target/classes. Each res/ folder is added as a further -S folder, and each
 * manifest's package is collected for --extra-packages. Test AARs only give classes to
 * test-classes. aapt runs last, and a nonzero exit fails the build.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step: opens the AARs that Maven copied (args: that folder, the target folder), puts their
 * classes on the class paths and runs aapt once to make R and the resource apk Robolectric reads.
 */
public class Aars {
    public static void main(String[] args) throws Exception {
        Path aars = Path.of(args[0]);
        Path target = Path.of(args[1]);
        // -m writes R under package folders inside -J, and --auto-add-overlay accepts resources
        // that exist only in the later -S folders. aapt takes the first match from left to right,
        // so the app's own src/main/res wins over any AAR's resources.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--custom-package", "com.tq.flashcard", "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        // Sorted order fixes the order of the -S folders and of the package list from run to run,
        // so an earlier AAR's resource beats a later one's.
        for (Path aar : list(aars.resolve("app"))) {
            // For example "lib.aar" gives "lib"; only a trailing ".aar" is removed.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path exploded = target.resolve("aars/exploded/" + name);
            // Manifests stay apart per AAR, but all classes merge into one folder, where a later
            // jar's file replaces an earlier one's.
            unpack(aar, exploded, target.resolve("classes"));
            if (Files.isDirectory(exploded.resolve("res"))) {
                command.add("-S");
                command.add(exploded.resolve("res").toString());
            }
            // Takes the first package attribute in the manifest text; an AAR with no manifest
            // makes readString throw and stops the build.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(Files.readString(exploded.resolve("AndroidManifest.xml")));
            // A package seen twice is listed once, and a manifest with no match adds nothing.
            if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
        }
        for (Path aar : list(aars.resolve("test"))) {
            // All test AARs share one exploded folder, and none of it reaches aapt; only their
            // classes are used.
            unpack(aar, target.resolve("aars/test"), target.resolve("test-classes"));
        }
        command.add("--extra-packages");
        // Packages are joined with ':'; with no app AARs this passes an empty string.
        command.add(String.join(":", packages));
        Files.createDirectories(target.resolve("generated-sources/r"));
        // inheritIO puts aapt's output in the build log; waitFor blocks until it exits.
        int rc = new ProcessBuilder(command).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    private static List<Path> list(Path dir) throws IOException {
        // An absent app or test folder counts as having no AARs.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Writes the manifest and res/ under exploded; opens every jar inside into classes. */
    private static void unpack(Path aar, Path exploded, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            // Each getNextEntry positions the stream at that entry's bytes, which copy or unzip
            // then reads up to the entry's end.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Nested jars are read straight from the AAR stream, so no temporary jar file is
                // written.
                if (n.endsWith(".jar")) {
                    unzip(zip, classes);
                } else if (n.equals("AndroidManifest.xml") || n.startsWith("res/")) {
                    copy(zip, exploded.resolve(n));
                }
            }
        }
    }

    private static void unzip(InputStream in, Path dir) throws IOException {
        // Left unclosed, because closing it would also close the AAR stream that unpack is still
        // reading.
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // META-INF is skipped so the manifests and signature files of different jars don't
            // collide in one class folder.
            if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) copy(jar, dir.resolve(e.getName()));
        }
    }

    private static void copy(InputStream in, Path to) throws IOException {
        // Directory entries are skipped, so parent folders have to be made here.
        Files.createDirectories(to.getParent());
        // Copies only up to the end of the current zip entry, and REPLACE_EXISTING lets a second
        // run overwrite the first.
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
