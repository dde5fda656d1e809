/*
 * Produces a device identifier string that always begins with "neo_". getDeviceId first reads a
 * stored "deviceId" preference. When that is empty it falls back to a UUID from the nested
 * DeviceUuid, which is computed once per process, cached in a static field and saved in its own
 * preferences file so later launches reuse it. The prefixed form is cut to a total length that
 * depends on which source supplied the ID.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.util2.PrefsUtils;
import app.util2.StringUtils;

public class DeviceIdProvider {
    private Context context;

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    private String getFallbackId() {
        return new DeviceUuid(context).getUuid().toString();
    }

    /**
     * Returns the unique device ID
     */
    private static class DeviceUuid {
        /**
         * Shared by all instances, so the first construction sets the value for the whole process;
         * volatile so the unsynchronized outer null check sees a fully published UUID.
         */
        protected static volatile UUID uuid;

        @SuppressLint("HardwareIds")
        public DeviceUuid(Context context) {
            if (uuid == null) {
                synchronized (DeviceUuid.class) {
                    if (uuid == null) {
                        final SharedPreferences prefs = context.getSharedPreferences(
                                "device_id", Context.MODE_PRIVATE
                        );
                        final String id = prefs.getString("neo_device_id", null);

                        // A stored value that does not parse as a UUID makes construction fail
                        // with a RuntimeException rather than being recomputed.
                        if (!StringUtils.isEmptyOrNull(id)) {
                            // Use the ids previously computed and stored in the prefs file
                            try {
                                uuid = UUID.fromString(id);
                            } catch (IllegalArgumentException ex) {
                                throw new RuntimeException(ex);
                            }
                        } else {
                            // Try to determine device id
                            try {
                                // The advertising ID is tried first; any exception from this
                                // lookup is printed and control falls through to the ANDROID_ID
                                // path below.
                                final AdvertisingIdClient.Info result = AdvertisingIdClient.getAdvertisingIdInfo(context);
                                if (result != null) {
                                    String deviceId = result.getId();
                                    if (!deviceId.isEmpty()) {
                                        // The loaded id goes under the same key, so a later
                                        // construction reads it back through UUID.fromString.
                                        uuid = UUID.fromString(deviceId);
                                        prefs.edit().putString("neo_device_id", deviceId).apply();
                                        return;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // If can't determine, randomly create a unique identifier or use ANDROID_ID
                            final String androidId = Settings.Secure.getString(
                                    context.getContentResolver(), Settings.Secure.ANDROID_ID
                            );

                            try {
                                // One specific ANDROID_ID value is not used as a seed and gets a
                                // random UUID instead. Any other value yields a name-based (MD5,
                                // version 3) UUID, so the same ANDROID_ID maps to the same UUID.
                                if (!"9774d56d682e549c".equals(androidId)) {
                                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                                } else {
                                    uuid = UUID.randomUUID();
                                }

                                // Write the value out to the prefs file.
                                prefs.edit().putString("neo_device_id", uuid.toString()).apply();

                            } catch (Throwable ex) {
                                throw new RuntimeException(ex);
                            }
                        }
                    }
                }
            }
        }

        public UUID getUuid() {
            return uuid;
        }
    }

    /**
     * withPrefix is unboxed, so it must not be null. Example with no stored ID and the UUID
     * 123e4567-e89b-12d3-a456-426614174000: its 36 characters exceed 25, so characters 4 to 24 are
     * kept, giving "neo_4567-e89b-12d3-a456-4" (25 characters). A stored ID longer than 17 keeps
     * characters 4 to 16 (17 in total); a shorter one keeps its first 13, so it needs at least 13.
     */
    public String getDeviceId(Boolean withPrefix) {
        String id = PrefsUtils.getStringPref(context, "deviceId", "");
        int maxLength = 17;

        if (StringUtils.isEmptyOrNull(id)) {
            id = getFallbackId();
            maxLength = 25;
        }

        String prefix = "neo_";
        if (withPrefix) {
            String newId;
            if (id.length() > maxLength) {
                newId = id.substring(4, maxLength);
            } else {
                newId = id.substring(0, maxLength - prefix.length());
            }
            id = prefix + newId;
        } else {
            id = prefix + id;
        }

        return id;
    }
}
