/*
 * Walks every .java file under src/main/java, inflates each app layout that file names, and checks
 * each id it looks up with findViewById against those layouts. Each lookup is searched across the
 * inflated roots in order. The type it must match comes from an explicit cast, or else from the
 * declared type of the assigned variable. All mismatches are gathered first and reported by one
 * assertion at the end.
 */
package com.ss.kuxiao.application.res;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.kuxiao.application.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Inflates every layout the code names and checks that each id a file looks up is in the layouts
 * that file inflates, as a view of the type the code casts it to.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * The lookbehind skips android.R.layout references, so only the app's own R.layout fields are
     * resolved by reflection.
     */
    private static final Pattern LAYOUT = Pattern.compile("(?<!android\\.)R\\.layout\\.(\\w+)");
    /**
     * Group 1 is the assigned variable, group 2 an optional cast, group 3 the id. A dotted
     * receiver is allowed, so `tv = (TextView) root.findViewById(R.id.tv_name)` yields tv,
     * TextView, tv_name. A lookup that is not an assignment is not matched.
     */
    private static final Pattern LOOKUP = Pattern.compile(
            "(\\w+)\\s*=\\s*(?:\\(\\s*(\\w+)\\s*\\)\\s*)?(?:\\w+\\.)*findViewById\\(\\s*R\\.id\\.(\\w+)\\s*\\)");

    @Test
    public void everyIdTheCodeLooksUpIsInItsLayoutsWithTheTypeItCastsTo() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> problems = new ArrayList<>();
        List<Path> files;
        // The path is relative, so the test must run with the module root as its working
        // directory.
        try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
            files = walk.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path file : files) {
            String src = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            List<View> roots = new ArrayList<>();
            // Appending include_title to the BaseActivity text checks its lookups against that
            // layout too.
            Matcher layouts = LAYOUT.matcher(file.endsWith("BaseActivity.java") ? src + "R.layout.include_title" : src);
            while (layouts.find()) {
                // An unknown layout name throws NoSuchFieldException and fails the whole test.
                int layout = R.layout.class.getField(layouts.group(1)).getInt(null);
                roots.add(LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false));
            }
            // A file that names no layout has nothing to check against.
            if (roots.isEmpty()) continue;
            Matcher lookup = LOOKUP.matcher(src);
            while (lookup.find()) {
                String id = lookup.group(3);
                View view = null;
                for (View root : roots) {
                    // The first root holding the id wins. An id with no R.id field throws.
                    if (view == null) view = root.findViewById(R.id.class.getField(id).getInt(null));
                }
                // A null type means the type could not be resolved, so only the id's presence is
                // checked.
                Class<?> type = type(src, lookup.group(2) != null ? lookup.group(2) : declaredType(src, lookup.group(1)));
                if (view == null) {
                    problems.add(file.getFileName() + ": no " + id);
                } else if (type != null && !type.isInstance(view)) {
                    problems.add(file.getFileName() + ": " + id + " is " + view.getClass().getSimpleName() + ", not " + type.getSimpleName());
                }
            }
        }
        assertEquals("", String.join("\n", problems));
    }

    /**
     * Takes the first capitalised word before the name, allowing earlier names in a list:
     * `TextView a, tv;` gives TextView for tv. Returns null when nothing matches.
     */
    private static String declaredType(String src, String name) {
        Matcher m = Pattern.compile("\\b([A-Z]\\w*)\\s+(?:\\w+\\s*,\\s*)*" + name + "\\s*[,;=]").matcher(src);
        return m.find() ? m.group(1) : null;
    }

    /**
     * The candidate order is the file's own import, then android.widget, android.view and
     * android.webkit. The first class that loads is returned.
     */
    private static Class<?> type(String src, String simpleName) {
        if (simpleName == null) return null;
        Matcher imported = Pattern.compile("import\\s+([\\w.]+\\." + simpleName + ");").matcher(src);
        List<String> candidates = new ArrayList<>();
        if (imported.find()) candidates.add(imported.group(1));
        for (String pkg : new String[]{"android.widget.", "android.view.", "android.webkit."}) {
            candidates.add(pkg + simpleName);
        }
        for (String name : candidates) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }
}
