package pe.com.selnelia;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Modulo de Glide de la app: con el, el procesador de anotaciones de Glide genera
 * pe.com.selnelia.GlideApp (API generada: GlideApp.with(...)).
 */
@GlideModule
public final class SDGlideModule extends AppGlideModule {

    /** Sin modulos de manifiesto (no se leen meta-data de AndroidManifest). */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
