/*
 * Stand-in for the Android Support Library's ContextCompat, which SmartRefreshLayout 2.x (built
 * against that library, not served) calls: androidx's ContextCompat under the old name.
 */
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
}
