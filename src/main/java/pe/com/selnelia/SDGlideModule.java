package pe.com.selnelia;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: with it, Glide's annotation processor generates
 * pe.com.selnelia.GlideApp (generated API: GlideApp.with(...)).
 */
@GlideModule
public final class SDGlideModule extends AppGlideModule {

    /** No manifest modules (no meta-data is read from AndroidManifest). */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
