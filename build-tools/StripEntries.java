import java.nio.file.*;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Copies a jar without the entries matching a glob: kotlinc 1.7 can't read android-all's newer kotlin_module files.
 *  Usage: java StripEntries.java in.jar out.jar 'META-INF/*.kotlin_module' (skipped when out is newer than in). */
public class StripEntries {
    public static void main(String[] args) throws Exception {
        Path in = Paths.get(args[0]), out = Paths.get(args[1]);
        if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(in)) >= 0) return;
        Files.createDirectories(out.toAbsolutePath().getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        try (FileSystem zip = FileSystems.newFileSystem(out, (ClassLoader) null)) {
            Path root = zip.getPath("/");
            PathMatcher matcher = zip.getPathMatcher("glob:" + args[2]);
            List<Path> hits = new ArrayList<>();
            try (Stream<Path> all = Files.walk(root)) {
                all.filter(p -> matcher.matches(root.relativize(p))).forEach(hits::add);
            }
            for (Path p : hits) Files.delete(p);
        }
    }
}
