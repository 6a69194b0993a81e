/* Stand-in for Luban's CompressionPredicate (top.zibin:Luban, not served here): says whether an image is to be compressed. */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
