// Single-file Java program run by build/PrepareAndroid.java (step "jetify"):
//   java -cp <jetifier-processor and its jars> build/Jetify.java <in.aar> <out.aar>
// Rewrites an old support-library AAR (android.support.*) to AndroidX with Jetifier's default
// mapping, so its classes link against the AndroidX classes the app uses.
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

public class Jetify {
  @SuppressWarnings("deprecation")
  public static void main(String[] args) {
    Config config = ConfigParser.INSTANCE.loadDefaultConfig();
    Processor processor = Processor.Companion.createProcessor(config, false, false, true, null, null);
    processor.transform(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true);
  }
}
