// Build step run by the pom (exec-maven-plugin), JDK only: unpacks the AARs' classes into
// target/classes, rewrites the AARs' resources so that Debian's aapt (v1, API 29 framework) takes
// them, merges the manifests, runs aapt, writes each library's R class from its R.txt, writes
// Robolectric's test_config.properties and lays out the compiled source set (src/main/java less
// the excluded files) as links under target/generated-sources/app.
//   java Prep.java <basedir> <excluded globs, comma separated>
//   java Prep.java --unpack <aar dir> <classes dir>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

public class Prep {
    /**
     * Framework resource package that aapt links against through -I, and whose attr names
     * frameworkAttrs dumps.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Written into the merged manifest for every ${applicationId} and into the Robolectric config;
     * writeLibraryRClasses never writes an R class for this package.
     */
    static final String APP_PACKAGE = "com.mirerel.cleanerforwhatsapp";
    /**
     * Namespace URI for the getAttributeNS lookups of android:name. These work only because parse
     * builds namespace-aware documents.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Set once by main before any call to rewriteRes, which reads it statically. rewriteRes run
     * before main fills it would fail with a NullPointerException on contains.
     */
    static Set<String> frameworkAttrs;

    public static void main(String[] args) throws Exception {
        // Unpack-only mode: every .aar in args[1], in sorted name order, goes into the classes dir
        // args[2]. No resources, manifest or R classes are touched.
        if (args[0].equals("--unpack")) {
            for (Path aar : list(Paths.get(args[1]), ".aar")) unpackClasses(aar, Paths.get(args[2]));
            return;
        }
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path libRes = target.resolve("lib-res");
        Path assets = target.resolve("assets");
        Path rDir = target.resolve("generated-sources/r");
        // lib-res, assets and the generated R sources are rebuilt from scratch each run, so
        // nothing from an AAR that is gone survives. The classes dir is kept, since unpackClasses
        // skips AARs it has stamped.
        deleteTree(libRes);
        deleteTree(assets);
        deleteTree(rDir);
        Files.createDirectories(assets);
        Files.createDirectories(rDir);
        // Must come before the AAR loop, because rewriteRes inside it consults the set.
        frameworkAttrs = frameworkAttrs(target);

        List<Path> resDirs = new ArrayList<>();
        // Keyed by package in a TreeMap, so R classes are written in package order. Two AARs with
        // one package append to one list, and their duplicate names collapse later in
        // writeLibraryRClasses.
        Map<String, List<String>> rTxtByPackage = new TreeMap<>();
        List<Document> manifests = new ArrayList<>();
        // AARs come in sorted file-name order, so when two put the same class or asset path, the
        // later name's copy is the one left on disk.
        for (Path aar : list(target.resolve("aars"), ".aar")) {
            unpackClasses(aar, classes);
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifestEntry = zip.getEntry("AndroidManifest.xml");
                Document manifest = parse(zip.getInputStream(manifestEntry));
                manifests.add(manifest);
                String pkg = manifest.getDocumentElement().getAttribute("package");
                ZipEntry rTxt = zip.getEntry("R.txt");
                // A library gets an R class only if its AAR carries R.txt and its manifest names a
                // package; an empty package attribute skips it.
                if (rTxt != null && !pkg.isEmpty()) {
                    rTxtByPackage.computeIfAbsent(pkg, k -> new ArrayList<>())
                            .addAll(new String(zip.getInputStream(rTxt).readAllBytes()).lines().toList());
                }
                Path res = libRes.resolve(name);
                boolean hasRes = false;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    if (e.getName().startsWith("res/")) {
                        // The "res/" prefix is cut and the first folder taken as the qualifier
                        // dir: "res/values-v31/values.xml" gives dir "values-v31", which tooNew
                        // rejects.
                        String rel = e.getName().substring(4);
                        String dir = rel.substring(0, rel.indexOf('/'));
                        if (tooNew(dir)) continue;
                        Path out = res.resolve(rel);
                        Files.createDirectories(out.getParent());
                        Files.write(out, zip.getInputStream(e).readAllBytes());
                        // Set only when a file is kept, so an AAR whose resources are all API 30
                        // or newer adds no -S dir.
                        hasRes = true;
                    } else if (e.getName().startsWith("assets/")) {
                        // Cutting "assets/" puts every AAR's assets in one shared tree.
                        Path out = assets.resolve(e.getName().substring(7));
                        Files.createDirectories(out.getParent());
                        Files.write(out, zip.getInputStream(e).readAllBytes());
                    }
                }
                // Rewriting happens on the copy before the dir is listed, so aapt only ever reads
                // rewritten files.
                if (hasRes) {
                    rewriteRes(res);
                    resDirs.add(res);
                }
            }
        }

        Path manifest = target.resolve("AndroidManifest.xml");
        // Must run after the loop has gathered every library manifest. The result feeds aapt's -M
        // and the Robolectric config.
        mergeManifests(base.resolve("src/main/AndroidManifest.xml"), manifests, manifest);

        Path symbols = target.resolve("r-symbols");
        Files.createDirectories(symbols);
        // -m with -J writes the app's R.java into package folders under the generated R dir,
        // --output-text-symbols puts the app's R.txt into symbols, and --auto-add-overlay lets
        // later -S dirs add resources the first lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--output-text-symbols", symbols.toString(),
                "-A", assets.toString()));
        Path appRes = base.resolve("src/main/res");
        // The app's res/ is passed before the libraries', and aapt v1 lets the leftmost -S dir win
        // a name clash, so app resources override library ones.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        // inheritIO puts aapt's messages in the build log; a nonzero exit stops the build before
        // any R class or config is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Reads the R.txt that aapt just wrote via --output-text-symbols, so it cannot run before
        // aapt.
        writeLibraryRClasses(symbols.resolve("R.txt"), rTxtByPackage, rDir, base, args[1]);

        // Robolectric reads this properties file from the test classpath to find the resource
        // package, merged manifest, assets and package name built above.
        Path config = target.resolve("generated-test-resources/robolectric/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");

        // args[1] is the same comma-separated glob list that writeLibraryRClasses gets, so an
        // excluded hand-kept R.java is both left out of the sources and regenerated.
        linkSources(base.resolve("src/main/java"), target.resolve("generated-sources/app"), args[1]);
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        // A missing dir gives an empty list rather than an error, so a build with no AARs simply
        // skips the loops. Sorting keeps the order the same between runs.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(suffix)).sorted().toList();
        }
    }

    static void deleteTree(Path dir) throws IOException {
        // NOFOLLOW_LINKS makes a dangling symbolic link still count as present. Files.walk does
        // not follow links, so the links of linkSources are removed and their targets are kept.
        if (!Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order lists every child ahead of its parent, so each directory is
            // already empty when its turn comes.
            for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }

    /** Copies classes.jar and libs/*.jar of one AAR into the classes dir, once per AAR. */
    static void unpackClasses(Path aar, Path classes) throws IOException {
        Path stamp = classes.resolve(".aars").resolve(aar.getFileName() + ".done");
        if (Files.exists(stamp)) return;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            String cn = c.getName();
                            // Jar signature and manifest files are skipped, as are directory
                            // entries, because createDirectories makes parents as needed.
                            if (c.isDirectory() || cn.matches("META-INF/.*\\.(SF|RSA|DSA|MF)")) continue;
                            Path out = classes.resolve(cn);
                            Files.createDirectories(out.getParent());
                            // On a ZipInputStream, readAllBytes stops at the end of the current
                            // entry.
                            Files.write(out, jar.readAllBytes());
                        }
                    }
                }
            }
        }
        Files.createDirectories(stamp.getParent());
        // Created only after every entry is written, so an unpack that fails partway is redone on
        // the next run.
        Files.createFile(stamp);
    }

    /** A qualifier dir for API 30 and newer: aapt v1 with the API 29 framework can't take it. */
    static boolean tooNew(String dir) {
        // Each dash-separated qualifier is checked. For "drawable-night-v31" the part "v31" gives
        // 31 ≥ 30, so the dir is rejected; "values-v29" and "values-land" pass.
        for (String q : dir.split("-")) {
            if (q.matches("v\\d+") && Integer.parseInt(q.substring(1)) >= 30) return true;
        }
        return false;
    }

    static Set<String> frameworkAttrs(Path target) throws Exception {
        Path cache = target.resolve("framework-attrs.txt");
        // The dump runs only when the cache file is missing; deleting target regenerates it.
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
            // All output is read before waitFor, and stderr is merged into it, so aapt cannot
            // block on a full pipe.
            String out = new String(p.getInputStream().readAllBytes());
            p.waitFor();
            Set<String> names = new TreeSet<>();
            // Takes the bare name after "android:attr/" on each spec line of the dump.
            Matcher m = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+):").matcher(out);
            while (m.find()) names.add(m.group(1));
            Files.createDirectories(target);
            Files.write(cache, names);
        }
        return new HashSet<>(Files.readAllLines(cache));
    }

    /**
     * DOTALL lets a macro body span lines; the lazy body keeps two macros in one file separate.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    /**
     * Group 1 is the text before name, group 2 the bare attr name, group 3 the text after it, and
     * group 4 a "/" when the tag self-closes.
     */
    static final Pattern ANDROID_ATTR_DECL = Pattern.compile("<attr\\s+([^>]*?)name=\"android:(\\w+)\"([^>]*?)(/?)>");
    /**
     * Matches a style item on an android: attr, either self-closing or up to its first </item>.
     */
    static final Pattern ANDROID_ITEM = Pattern.compile("<item\\s+name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
    /**
     * The leading whitespace is part of the match, so removing an attribute leaves no double
     * space.
     */
    static final Pattern ANDROID_XML_ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");

    /** The rewrites of BUILD.md, on one library's copy of its res/. */
    static void rewriteRes(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).toList();
        }
        Map<String, String> macros = new HashMap<>();
        for (Path f : files) {
            // Macros come only from values folders, qualified ones included. A name defined twice
            // keeps the last file's body.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String text = Files.readString(f);
            String orig = text;
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            // Definitions are removed from every file, then references are substituted up to 5
            // rounds. With a = "@macro/b" and b = "@dimen/x", round 1 turns "@macro/a" into
            // "@macro/b" and round 2 into "@dimen/x".
            if (!macros.isEmpty()) {
                text = MACRO.matcher(text).replaceAll("");
                for (int i = 0; i < 5 && text.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(text);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                    m.appendTail(sb);
                    text = sb.toString();
                }
            }
            if (values) {
                // A bare <id name="x"/> becomes the equivalent typed <item>.
                text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // A percentage dimen such as <dimen name="w">50%</dimen> becomes an item of format
                // fraction holding "50%".
                text = text.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-\\d.]+%)\\s*</dimen>",
                        "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                Matcher m = ANDROID_ATTR_DECL.matcher(text);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    String attr = m.group(2);
                    // An android: attr the framework knows stays a reference, with any format
                    // dropped and its other attributes kept. An unknown one is renamed android_X
                    // with a broad format; lStar gets float, so <attr name="android:lStar"/>
                    // becomes <attr name="android_lStar" format="float"/>.
                    String rep = frameworkAttrs.contains(attr)
                            ? "<attr name=\"android:" + attr + "\"" + (m.group(1) + m.group(3)).replaceAll("\\s*format=\"[^\"]*\"", "") + m.group(4) + ">"
                            : "<attr name=\"android_" + attr + "\" format=\"" + ("lStar".equals(attr) ? "float" : "reference|string|integer|boolean|color|float|dimension|fraction") + "\"" + m.group(4) + ">";
                    m.appendReplacement(sb, Matcher.quoteReplacement(rep));
                }
                m.appendTail(sb);
                text = sb.toString();
                m = ANDROID_ITEM.matcher(text);
                sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(m.group(1)) ? m.group() : ""));
                m.appendTail(sb);
                text = sb.toString();
            } else {
                // Outside values, android:X="…" attributes the framework lacks are dropped. "@id/"
                // turns into "@+id/" so an id first met as a reference is declared where it is
                // used.
                Matcher m = ANDROID_XML_ATTR.matcher(text);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(m.group(1)) ? m.group() : ""));
                m.appendTail(sb);
                text = sb.toString().replace("\"@id/", "\"@+id/");
            }
            // Only changed files are written, so untouched ones keep their timestamps.
            if (!text.equals(orig)) Files.writeString(f, text);
        }
    }

    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(in);
    }

    /** The app's manifest with the libraries' permissions and application components added. */
    static void mergeManifests(Path appManifest, List<Document> libs, Path out) throws Exception {
        Document app = parse(Files.newInputStream(appManifest));
        Element root = app.getDocumentElement();
        // The first <application> element is taken; the app manifest is expected to have one.
        Element application = (Element) root.getElementsByTagName("application").item(0);
        Set<String> seen = new HashSet<>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) seen.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"));
        }
        for (Node n = application.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) seen.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"));
        }
        for (Document lib : libs) {
            for (Node n = lib.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element e)) continue;
                if (e.getTagName().equals("uses-permission") || e.getTagName().equals("permission")) {
                    add(app, root, application, e, seen);
                } else if (e.getTagName().equals("application")) {
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                        if (c instanceof Element ce) add(app, application, null, ce, seen);
                    }
                }
            }
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        String xml;
        try (StringWriter w = new StringWriter()) {
            t.transform(new DOMSource(app), new StreamResult(w));
            xml = w.toString();
        }
        // The placeholder is replaced in the serialized text, so library values such as
        // "${applicationId}.provider" get the app package too.
        Files.writeString(out, xml.replace("${applicationId}", APP_PACKAGE));
    }

    static void add(Document app, Element parent, Node before, Element e, Set<String> seen) {
        String key = e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name");
        // Compared by qualified name, so this matches the attribute only under the prefix "tools".
        if (e.getAttribute("tools:node").equals("remove")) return;
        // A duplicate key is not copied again: its attributes and non-meta-data children are
        // dropped, and only meta-data missing from the existing element is added, checked against
        // that element's own child keys.
        if (!seen.add(key)) {
            // A component already present takes the library's <meta-data> that it lacks (androidx.startup's initializers).
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element pe) || !key.equals(pe.getTagName() + ":" + pe.getAttributeNS(ANDROID_NS, "name"))) continue;
                Set<String> names = new HashSet<>();
                for (Node c = pe.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element ce) names.add(ce.getTagName() + ":" + ce.getAttributeNS(ANDROID_NS, "name"));
                }
                for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element ce && ce.getTagName().equals("meta-data")) add(app, pe, null, ce, names);
                }
            }
            return;
        }
        // importNode makes a deep copy owned by the app document, which insertBefore needs. A null
        // before appends at the end.
        Element copy = (Element) app.importNode(e, true);
        stripTools(copy);
        parent.insertBefore(copy, before);
    }

    static void stripTools(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // Walks backwards because the attribute map is live and a removal shifts the later
        // indices.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Node a = attrs.item(i);
            // Removes attributes by the literal "tools:" prefix and the xmlns:tools declaration,
            // then recurses into every child element.
            if (a.getNodeName().startsWith("tools:") || a.getNodeName().equals("xmlns:tools")) {
                e.removeAttributeNode((Attr) a);
            }
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element ce) stripTools(ce);
        }
    }

    /** Each library's R class: the names of its R.txt, the values aapt gave the app. */
    static void writeLibraryRClasses(Path appSymbols, Map<String, List<String>> rTxtByPackage, Path rDir,
                                     Path base, String excluded) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appSymbols)) {
            // An R.txt line such as "int[] styleable Foo { 0x1, 0x2 }" splits with limit 4, so the
            // brace list stays whole in parts[3]. The key is "styleable Foo".
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) values.put(parts[1] + " " + parts[2], parts[3]);
        }
        List<PathMatcher> skip = matchers(excluded);
        for (Map.Entry<String, List<String>> e : rTxtByPackage.entrySet()) {
            String pkg = e.getKey();
            if (pkg.equals(APP_PACKAGE)) continue;
            Path rel = Paths.get(pkg.replace('.', '/'), "R.java");
            // A package that already has R.java under src/main/java is skipped unless an exclusion
            // glob matches that relative path, such as "androidx/core/R.java".
            if (Files.exists(base.resolve("src/main/java").resolve(rel)) && skip.stream().noneMatch(m -> m.matches(rel))) continue;
            Map<String, Map<String, String>> types = new TreeMap<>();
            for (String line : e.getValue()) {
                String[] parts = line.split(" ", 4);
                if (parts.length < 4) continue;
                boolean array = parts[0].equals("int[]");
                String value = values.get(parts[1] + " " + parts[2]);
                // A name the app's table lacks, such as one whose resource was dropped as too new,
                // gets 0 or an empty array, so library code still compiles.
                if (value == null) value = array ? "{ }" : "0";
                // TreeMaps sort types and names in the output, and a name listed twice keeps one
                // field. Each int becomes, for example, "public static final int abc_fade_in =
                // 0x7f010000;", while int[] fields are not final.
                types.computeIfAbsent(parts[1], k -> new TreeMap<>())
                        .put(parts[2], (array ? "int[] " : "final int ") + parts[2] + " = " + value);
            }
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String decl : t.getValue().values()) sb.append("    public static ").append(decl).append(";\n");
                sb.append("  }\n");
            }
            sb.append("}\n");
            Path out = rDir.resolve(rel);
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb);
        }
    }

    static List<PathMatcher> matchers(String globs) {
        List<PathMatcher> out = new ArrayList<>();
        for (String g : globs.split(",")) {
            if (!g.isBlank()) out.add(FileSystems.getDefault().getPathMatcher("glob:" + g.trim()));
        }
        return out;
    }

    /** The compiled source set: a link to each file of src/main/java that no glob excludes. */
    static void linkSources(Path src, Path out, String excluded) throws IOException {
        // The old link tree is wiped, which removes stale links and never their targets.
        deleteTree(out);
        List<PathMatcher> skip = matchers(excluded);
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) {
            files = s.filter(Files::isRegularFile).toList();
        }
        for (Path f : files) {
            Path rel = src.relativize(f);
            if (skip.stream().anyMatch(m -> m.matches(rel))) continue;
            Path link = out.resolve(rel);
            Files.createDirectories(link.getParent());
            // Links point at absolute paths, so an edit in src/main/java is compiled without
            // rerunning this step. Only adding, removing or excluding a file needs a rerun.
            Files.createSymbolicLink(link, f.toAbsolutePath());
        }
    }
}
