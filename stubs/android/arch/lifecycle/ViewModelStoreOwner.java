// Stand-in: an empty interface under the name that the support library's FragmentActivity
// implements; the android.arch.lifecycle artifacts are not served here, and nothing in this
// project calls into them.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
}
