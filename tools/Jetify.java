/*
 * Rewrites compiled class files in place so that the support-library names in their constant pools
 * become the names listed in MAP. main walks each directory argument, hands each class file's
 * bytes to rewrite, and writes back only the files it reports as changed. rewrite copies the
 * constant pool entry by entry, passing each UTF-8 string through map, then appends the rest of
 * the file unchanged.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;

/**
 * Does for the SmartRefreshLayout classes what Gradle's jetifier does for an app: the 2.0.x
 * artifacts served here still name the old support library (android.support.*); this rewrites
 * those names in each class file's constant pool to their androidx/material counterparts.
 * Idempotent. Args: directories to walk (class files are rewritten in place).
 */
public class Jetify {
    /**
     * Order matters because map applies the pairs one after another: the ViewPager entry must come
     * before the general "android/support/v4/view/" prefix, or ViewPager would wrongly become
     * androidx/core/view/ViewPager.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        int changed = 0;
        for (String dir : args) {
            if (!Files.isDirectory(Paths.get(dir))) continue;
            try (var files = Files.walk(Paths.get(dir))) {
                // The cast lets a for-each loop run over the stream; try-with-resources closes the
                // walk.
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    byte[] in = Files.readAllBytes(p);
                    byte[] out = rewrite(in);
                    if (out != null) { Files.write(p, out); changed++; }
                }
            }
        }
        System.out.println("Jetify: " + changed + " class files rewritten");
    }

    /**
     * For example, "android/support/v4/view/ViewCompat" becomes "androidx/core/view/ViewCompat";
     * strings without the old prefix are returned untouched.
     */
    static String map(String s) {
        if (!s.contains("android/support/")) return s;
        for (String[] m : MAP) s = s.replace(m[0], m[1]);
        return s;
    }

    /** Returns the rewritten class, or null when nothing changed. */
    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bos);
        out.writeInt(in.readInt());          // magic
        out.writeShort(in.readUnsignedShort()); // minor
        out.writeShort(in.readUnsignedShort()); // major
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        // The pool count is one more than the number of slots used, so indexing starts at 1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // readUTF and writeUTF use the same two-byte length and modified UTF-8 that Utf8
                // constants use, so a longer name just grows its own entry.
                case 1: { String s = in.readUTF(); String t = map(s); changed |= !t.equals(s); out.writeUTF(t); break; }
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                // Long and double constants take two pool slots, hence the extra i++.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                default: throw new IOException("bad constant tag " + tag);
            }
        }
        if (!changed) return null;
        // Everything after the pool refers to constants by index, not by byte offset, so it can be
        // copied verbatim.
        in.transferTo(out);
        return bos.toByteArray();
    }
}
