package pe.com.selnelia.actividad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.annotation.NonNull;

import pe.com.selnelia.R;
import pe.com.selnelia.location.LocationAssistant_v2;
import pe.com.selnelia.util.SDUtilGPS;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

/**
 * Base of the map screens: an SDCompactActivity that follows the device's position and the
 * location switch. The screen owns its map (SupportMapFragment / OnMapReadyCallback); this class
 * does not depend on the map being ready.
 * <ul>
 * <li>initLocation(conf) creates the {@link #assistant} (may be called before super.onCreate);
 * startLocation / stopLocation (typically in onResume / onPause) turn the updates on and off; each
 * fix arrives on the main thread in onNewLocationAvailable.</li>
 * <li>addGpsListener() calls changeGPSState() whenever location is switched on or off.</li>
 * <li>Permission and settings results are forwarded to the assistant unless the screen overrides
 * onRequestPermissionsResult / onActivityResult and forwards them itself.</li>
 * </ul>
 */
public abstract class SDMapActivity extends SDCompactActivity implements LocationAssistant_v2.Listener {

    protected LocationAssistant_v2 assistant;
    private BroadcastReceiver gpsSwitchReceiver;

    public void initLocation(LocationAssistant_v2.AssistantConf conf) {
        if (assistant != null) {
            assistant.stop();
        }
        assistant = new LocationAssistant_v2(this, this, conf);
    }

    public void startLocation() {
        if (assistant != null) {
            assistant.start();
        }
    }

    public void stopLocation() {
        if (assistant != null) {
            assistant.stop();
        }
    }

    /**
     * The best fix known (last delivered or last known by the providers); null if none yet.
     */
    public Location getBestLocation() {
        return assistant != null ? assistant.getBestLocation() : null;
    }

    /**
     * Opens the system location settings; on return the updates restart if location is on.
     */
    public void changeLocationSettings() {
        if (assistant != null) {
            assistant.changeLocationSettings();
        }
    }

    /**
     * Listens to location being switched on/off and calls changeGPSState(); registered once, until
     * the screen is destroyed.
     */
    public void addGpsListener() {
        if (gpsSwitchReceiver != null) {
            return;
        }
        gpsSwitchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                    changeGPSState();
                }
            }
        };
        registerReceiver(gpsSwitchReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * Location was switched on or off. By default, switching it on restarts the updates.
     */
    protected void changeGPSState() {
        if (isLocationEnabled() && assistant != null) {
            assistant.reset();
        }
    }

    public boolean isLocationEnabled() {
        return SDUtilGPS.isLocationEnabled(this);
    }

    /**
     * Each new fix; the default does nothing.
     */
    @Override
    public void onNewLocationAvailable(Location location) {
    }

    /**
     * The user refused the permission before: explains why it is needed, then asks again.
     */
    @Override
    public void onExplainLocationPermission() {
        final SDDialogBottomSheet pvDialog = new SDDialogBottomSheet(this, getString(R.string.views_msg_permiso_ubicacion));
        pvDialog.setCancelable(false);
        pvDialog.setPositiveButton(getString(R.string.views_dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvDialog.dismiss();
                if (assistant != null) {
                    assistant.requestLocationPermission();
                }
            }
        });
        pvDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (assistant != null) {
            assistant.onPermissionsUpdated(requestCode, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (assistant != null) {
            assistant.onActivityResult(requestCode, resultCode);
        }
    }

    @Override
    protected void onDestroy() {
        if (gpsSwitchReceiver != null) {
            try {
                unregisterReceiver(gpsSwitchReceiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
            gpsSwitchReceiver = null;
        }
        stopLocation();
        super.onDestroy();
    }
}
