package de.galratix.studio

import android.content.res.Resources
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Resource names as a device reads them. A device's AssetManager takes "@drawable/name" in
 * Resources.getIdentifier (the leading "@" of a reference is skipped); Robolectric 4.18.1's
 * port of it does not and answers 0. The studios' overlays (OverlayFactory.caseOverlay,
 * adventCalendarOverlay, GalleryBoxActivity) are looked up by such names, so the tests that show
 * them use this shadow: the platform's own lookup, given the name with the "@" skipped.
 */
@Implements(value = Resources::class, isInAndroidSdk = false)
class DeviceResourceNames : ShadowResources() {

    @RealObject
    private lateinit var resources: Resources

    @Suppress("DEPRECATION")
    @Implementation
    fun getIdentifier(name: String, defType: String?, defPackage: String?): Int =
        Shadow.directlyOn(
            resources, Resources::class.java, "getIdentifier",
            ClassParameter.from(String::class.java, name.removePrefix("@")),
            ClassParameter.from(String::class.java, defType),
            ClassParameter.from(String::class.java, defPackage)
        )
}
