// Single-file Java program (JDK 11+: `java build/PrepareAndroid.java <basedir>`), run by
// exec-maven-plugin in generate-sources. No dependencies beyond the JDK.
//  1. unzips target/aar-files/*.aar (copied there by maven-dependency-plugin) to target/aars/<name>/
//  2. copies each AAR's res/ to target/aar-res/<name>/, rewriting what Debian's aapt (aapt1,
//     Android 10 framework-res) cannot read:
//       <id name="x"/>                     -> <item type="id" name="x"/>
//       <macro name="m">v</macro>          -> removed; every @macro/m is replaced by v (aapt2 macros)
//       <attr format=".." name="android:x"/> in a declare-styleable -> format dropped
//       <attr name="android:lStar"/> (API 31 attr) -> <attr name="android_lStar" format="float"/>
//          (keeps the R.styleable.*_android_lStar field that androidx.core's code reads)
//       android:lStar="v" on a color item  -> app:lStar="v"
//       res/*-v30+ directories             -> dropped (they use API 31+ framework resources)
//       <dimen name="d">30%</dimen>        -> <item name="d" type="dimen" format="fraction">30%</item>
//       "@id/x" outside values/            -> "@+id/x" (aapt1 can't forward-reference ids)
//  3. unpacks every AAR's classes.jar and libs/*.jar into target/classes (=> compile + test class path)
//  4. runs aapt package: R.java for the app and every library package + target/resources.ap_
//  Before 1, step "jetify" rewrites in place each copied AAR whose classes still use android.support.*
//  (caldroid) to AndroidX, running build/Jetify.java on the jars in target/jetifier.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class PrepareAndroid {
  static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
  static final boolean SANITIZE = !"false".equals(System.getProperty("sanitize"));
  static final String APP_PACKAGE = "br.com.dravotec.mobile2";
  static final Pattern QUAL_V = Pattern.compile("-v(\\d+)$");

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
    Path t = base.resolve("target");
    String framework = System.getProperty("framework.res", "/usr/share/android-framework-res/framework-res.apk");
    String aapt = System.getProperty("aapt", "aapt");
    if (!Files.exists(Paths.get(framework))) die("missing " + framework + " (apt-get install android-framework-res)");
    Path classes = t.resolve("classes");
    Files.createDirectories(classes);

    jetify(base, t);  // step "jetify" (see below): old support-library AARs -> AndroidX, in place
    List<Path> aars;
    try (Stream<Path> s = Files.list(t.resolve("aar-files"))) {
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    // up-to-date check: skip everything (so javac sees unchanged R.java) when no input is newer
    Path stamp = t.resolve("resources.ap_");
    if (Files.exists(stamp) && !"true".equals(System.getProperty("force"))) {
      long out = Files.getLastModifiedTime(stamp).toMillis();
      List<Path> inputs = new ArrayList<>(aars);
      inputs.add(base.resolve("src/main/AndroidManifest.xml"));
      inputs.add(base.resolve("build/PrepareAndroid.java"));
      if (Files.isDirectory(base.resolve("src/main/res")))
        try (Stream<Path> s = Files.walk(base.resolve("src/main/res"))) { s.forEach(inputs::add); }
      boolean stale = false;
      for (Path p : inputs) if (Files.getLastModifiedTime(p).toMillis() > out) { stale = true; System.out.println("[PrepareAndroid] changed: " + p); break; }
      if (!stale && Files.isDirectory(t.resolve("generated-sources/r"))) {
        System.out.println("[PrepareAndroid] up to date");
        return;
      }
    }
    List<String> resArgs = new ArrayList<>();
    if (Files.isDirectory(base.resolve("src/main/res"))) resArgs.addAll(List.of("-S", base.resolve("src/main/res").toString()));
    LinkedHashSet<String> pkgs = new LinkedHashSet<>();
    Map<String, String> macros = new HashMap<>();
    List<Path> resCopies = new ArrayList<>();
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = t.resolve("aars").resolve(name);
      deleteTree(dir);
      unzip(aar, dir, n -> true);
      // classes
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs")))
        try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
      for (Path j : jars) unzip(j, classes, n -> !n.startsWith("META-INF/") || n.endsWith(".kotlin_module"));
      // package name
      Path man = dir.resolve("AndroidManifest.xml");
      if (Files.exists(man)) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
        // src/main/java ships these two library R classes with their own numbers: aapt writes none for them
        if (m.find() && !m.group(1).equals("androidx.recyclerview") && !m.group(1).equals("androidx.lifecycle.runtime")) pkgs.add(m.group(1));
      }
      // resources
      Path res = dir.resolve("res");
      if (Files.isDirectory(res) && hasFiles(res)) {
        Path copy = t.resolve("aar-res").resolve(name);
        deleteTree(copy);
        try (Stream<Path> s = Files.list(res)) {
          for (Path sub : s.sorted().collect(Collectors.toList())) {
            Matcher qm = QUAL_V.matcher(sub.getFileName().toString());
            if (SANITIZE && qm.find() && Integer.parseInt(qm.group(1)) >= 30) continue;
            copyTree(sub, copy.resolve(sub.getFileName().toString()));
          }
        }
        // collect macros
        try (Stream<Path> s = Files.walk(copy)) {
          for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
            Matcher mm = MACRO.matcher(Files.readString(p));
            while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
          }
        }
        resCopies.add(copy);
        resArgs.add("-S"); resArgs.add(copy.toString());
      }
    }
    // rewrite xml
    for (Path copy : resCopies) {
      try (Stream<Path> s = Files.walk(copy)) {
        for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
          if (!SANITIZE) continue;
          String x = Files.readString(p), y = rewrite(x, macros);
          // aapt1 cannot forward-reference an id declared later in the same file: declare on use
          if (!p.getParent().getFileName().toString().startsWith("values")) y = y.replace("\"@id/", "\"@+id/");
          if (!x.equals(y)) Files.writeString(p, y);
        }
      }
    }
    Path gen = t.resolve("generated-sources/r");
    deleteTree(gen);
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "--custom-package", APP_PACKAGE));
    cmd.addAll(resArgs);
    cmd.addAll(List.of("-I", framework, "-J", gen.toString(), "-F", t.resolve("resources.ap_").toString()));
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    Files.writeString(t.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process pr = new ProcessBuilder(cmd).inheritIO().start();
    int rc = pr.waitFor();
    if (rc != 0) die("aapt failed: " + rc + " (command in target/aapt-command.txt)");
    System.out.println("[PrepareAndroid] " + aars.size() + " AARs, " + pkgs.size() + " R packages, "
        + macros.size() + " macros expanded; resources.ap_ written");
  }

  static String rewrite(String x, Map<String, String> macros) {
    x = MACRO.matcher(x).replaceAll("");
    if (x.contains("@macro/")) {
      for (int i = 0; i < 5 && x.contains("@macro/"); i++) {
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
          String v = macros.get(m.group(1));
          if (v == null) die("unknown macro " + m.group(1));
          m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb); x = sb.toString();
      }
    }
    x = x.replaceAll("<dimen name=\"([^\"]+)\">\\s*([-0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
    x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    x = x.replace("<attr name=\"android:lStar\"/>", "<attr format=\"float\" name=\"android_lStar\"/>");
    x = x.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
    x = x.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
    if (x.contains("android:lStar=")) {
      x = x.replace("android:lStar=", "app:lStar=");
      if (!x.contains("xmlns:app=")) x = x.replaceFirst("xmlns:android=", "xmlns:app=\"http://schemas.android.com/apk/res-auto\" xmlns:android=");
    }
    return x;
  }

  static boolean hasFiles(Path p) throws IOException { try (Stream<Path> s = Files.list(p)) { return s.findAny().isPresent(); } }

  static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (!keep.test(e.getName())) continue;
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) continue;
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void copyTree(Path src, Path dst) throws IOException {
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : s.collect(Collectors.toList())) {
        Path q = dst.resolve(src.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(q); else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }

  static void die(String msg) { System.err.println("[PrepareAndroid] ERROR " + msg); System.exit(1); }

  // ---- step "jetify" -------------------------------------------------------------------------------
  // An AAR in target/aar-files whose classes.jar names android/support/ and never androidx/ (so not an
  // AndroidX library, which keeps a few android.support names on purpose) is rewritten to AndroidX by
  // build/Jetify.java (jetifier-processor, jars copied to target/jetifier by the pom). The AAR is
  // replaced in place, so a later run finds nothing left to do.
  static void jetify(Path base, Path t) throws Exception {
    List<Path> aars;
    try (Stream<Path> s = Files.list(t.resolve("aar-files"))) {
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    for (Path aar : aars) {
      if (!usesSupportLibrary(aar)) continue;
      System.out.println("[PrepareAndroid] jetify " + aar.getFileName());
      Path out = t.resolve("jetified.tmp.aar");
      Files.deleteIfExists(out);
      Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
          "-cp", t.resolve("jetifier").toString() + File.separator + "*",
          base.resolve("build/Jetify.java").toString(), aar.toString(), out.toString()).inheritIO().start();
      if (p.waitFor() != 0 || !Files.exists(out)) die("jetifier failed on " + aar);
      Files.move(out, aar, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static boolean usesSupportLibrary(Path aar) throws IOException {
    byte[] support = "android/support/".getBytes("UTF-8"), androidx = "androidx/".getBytes("UTF-8");
    boolean usesSupport = false;
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (!e.getName().equals("classes.jar")) continue;
        ZipInputStream j = new ZipInputStream(z);
        for (ZipEntry c; (c = j.getNextEntry()) != null; ) {
          if (!c.getName().endsWith(".class")) continue;
          byte[] data = j.readAllBytes();
          if (contains(data, androidx)) return false;
          usesSupport |= contains(data, support);
        }
      }
    }
    return usesSupport;
  }

  static boolean contains(byte[] data, byte[] mark) {
    outer:
    for (int i = 0; i + mark.length <= data.length; i++) {
      for (int k = 0; k < mark.length; k++) if (data[i + k] != mark[k]) continue outer;
      return true;
    }
    return false;
  }
}
