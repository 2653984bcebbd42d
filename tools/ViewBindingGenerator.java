/*
 * Generates one Java binding source per layout XML file. main empties the output package
 * directory, parses each layout with namespace awareness, skips merge roots and hands the root
 * element to generate. generate fills an insertion-ordered map through collect, so fields and
 * their assignments follow document order, and then writes the class text. type maps tags to class
 * names, while pascal and camel turn underscored resource names into class and field names.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Makes com.zalteto.pita.databinding.XxxBinding for every layout, as Android's ViewBinding does:
 * a field per view with an android:id (camelCase, typed by its tag), an include with an id becomes
 * the included layout's binding; getRoot(), inflate(...), bind(View).
 * Run: java tools/ViewBindingGenerator.java LAYOUT_DIR OUT_DIR
 */
public class ViewBindingGenerator {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String PKG = "com.zalteto.pita.databinding";

    public static void main(String[] args) throws Exception {
        File out = new File(args[1], PKG.replace('.', '/'));
        out.mkdirs();
        // Clears earlier output so that a deleted layout leaves no stale binding class behind.
        for (File f : out.listFiles()) f.delete();
        File[] layouts = new File(args[0]).listFiles((d, n) -> n.endsWith(".xml"));
        // listFiles returns null when the layout path is not a readable directory, so nothing is
        // written, though the output directory was already emptied.
        if (layouts == null) return;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is what lets getAttributeNS in collect match android:id by its
        // namespace URI.
        dbf.setNamespaceAware(true);
        for (File layout : layouts) {
            Element root = dbf.newDocumentBuilder().parse(layout).getDocumentElement();
            // Layouts whose root element is merge get no binding class.
            if (root.getTagName().equals("merge")) continue;
            // replace strips every ".xml" occurrence, not only the suffix; activity_main.xml gives
            // activity_main and ActivityMainBinding.
            String name = layout.getName().replace(".xml", "");
            String cls = pascal(name) + "Binding";
            Files.writeString(new File(out, cls + ".java").toPath(), generate(name, cls, root));
        }
    }

    static String generate(String layout, String cls, Element root) {
        // Slot 2 is non-null only for include elements and names the nested binding class used in
        // the constructor.
        Map<String, String[]> fields = new LinkedHashMap<>(); // field -> {id, type, include binding or null}
        collect(root, fields);
        String rootType = type(root.getTagName());
        StringBuilder s = new StringBuilder();
        s.append("// Generated from res/layout/").append(layout).append(".xml by tools/ViewBindingGenerator.java\n")
         .append("package ").append(PKG).append(";\n\n")
         .append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n")
         .append("import com.zalteto.pita.R;\n\n")
         .append("public final class ").append(cls).append(" {\n")
         .append("  private final ").append(rootType).append(" rootView;\n");
        for (Map.Entry<String, String[]> e : fields.entrySet())
            s.append("  public final ").append(e.getValue()[1]).append(' ').append(e.getKey()).append(";\n");
        s.append("\n  private ").append(cls).append("(View root) {\n")
         .append("    rootView = (").append(rootType).append(") root;\n");
        for (Map.Entry<String, String[]> e : fields.entrySet()) {
            String[] v = e.getValue();
            String find = "find(root, R.id." + v[0] + ")";
            s.append("    ").append(e.getKey()).append(" = ")
             .append(v[2] != null ? v[2] + ".bind(" + find + ")" : "(" + v[1] + ") " + find).append(";\n");
        }
        s.append("  }\n\n")
         .append("  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n")
         .append("  public static ").append(cls).append(" inflate(LayoutInflater inflater) {\n")
         .append("    return inflate(inflater, null, false);\n  }\n\n")
         .append("  public static ").append(cls)
         .append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n")
         .append("    View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n")
         .append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n")
         .append("  public static ").append(cls).append(" bind(View rootView) {\n")
         .append("    return new ").append(cls).append("(rootView);\n  }\n\n")
         .append("  private static View find(View root, int id) {\n")
         .append("    View view = root.findViewById(id);\n")
         .append("    if (view == null) throw new NullPointerException(\"Missing required view with ID: \"\n")
         .append("        + root.getResources().getResourceName(id));\n")
         .append("    return view;\n  }\n}\n");
        return s.toString();
    }

    static void collect(Element e, Map<String, String[]> fields) {
        String id = e.getAttributeNS(ANDROID, "id");
        // Only @+id/ and @id/ references produce fields; ids in any other form are skipped.
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            id = id.substring(id.indexOf('/') + 1);
            String field = camel(id);
            if (e.getTagName().equals("include")) {
                String inc = e.getAttribute("layout");
                String binding = pascal(inc.substring(inc.indexOf('/') + 1)) + "Binding";
                // putIfAbsent keeps the first element in document order, so a repeated id, or two
                // ids that camel-case alike, yield a single field.
                fields.putIfAbsent(field, new String[] {id, binding, binding});
            } else if (!e.getTagName().equals("fragment")) {
                fields.putIfAbsent(field, new String[] {id, type(e.getTagName()), null});
            }
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) collect((Element) n, fields);
    }

    static String type(String tag) {
        // Fully qualified tags, such as custom views, are used verbatim as the field type.
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewGroup": case "ViewStub": case "SurfaceView": case "TextureView":
                return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            case "include": case "merge": case "view": return "android.view.View";
            default: return "android.widget." + tag;
        }
    }

    static String pascal(String name) {
        String c = camel(name);
        // charAt(0) throws when camel returns an empty string, as it does for a name made only of
        // underscores.
        return Character.toUpperCase(c.charAt(0)) + c.substring(1);
    }

    static String camel(String name) {
        StringBuilder b = new StringBuilder();
        boolean up = false;
        for (char c : name.toCharArray()) {
            // An underscore upper-cases the next character only once something has been appended.
            // This drops leading underscores and lowercases the first letter, so "_My_text"
            // becomes "myText".
            if (c == '_') up = b.length() > 0;
            else { b.append(up ? Character.toUpperCase(c) : b.length() == 0 ? Character.toLowerCase(c) : c); up = false; }
        }
        return b.toString();
    }
}
