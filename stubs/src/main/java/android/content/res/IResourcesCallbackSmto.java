// Stand-in for the Smartisan ROM interface android.content.res.IResourcesCallbackSmto, which
// SmartisanCompat.ResourcesCallbackHelper hands to the ROM's resources service. It declares no
// methods here because nothing in the app calls or implements any.
package android.content.res;

public interface IResourcesCallbackSmto {
}
