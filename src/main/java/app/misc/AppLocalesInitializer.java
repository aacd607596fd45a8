/*
 * Runs once per app install on API 33 and later to hand locales stored by AppCompat over to the
 * platform LocaleManager. The enabled state of the AppLocalesMetadataHolderService component
 * serves as the done flag: while it is not enabled, stored locales are applied if the platform has
 * none, and then the component is enabled so later runs skip the work.
 */
package app.misc;

import android.app.LocaleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.AppLocalesStorageHelper;

public final class AppLocalesInitializer implements Runnable {
    public final Context context;

    public AppLocalesInitializer(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;
        // Only API 33 and later sync locales.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
            // Once the component is enabled this whole block is skipped, so the migration happens
            // at most once.
            if (context.getPackageManager().getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                // Locales already set at the platform level take precedence, so stored ones are
                // only applied when none exist.
                if (AppCompatDelegate.getApplicationLocales().isEmpty()) {
                    String locales = AppLocalesStorageHelper.readLocales(context);

                    Object systemService = context.getSystemService("locale");
                    // A null locale service leaves locales untouched, but the component is still
                    // marked enabled below.
                    if (systemService != null) {
                        ((LocaleManager) systemService).setApplicationLocales(LocaleList.forLanguageTags(locales));
                    }
                }
                // DONT_KILL_APP keeps the running process alive while the component state changes.
                context.getPackageManager().setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }
}
