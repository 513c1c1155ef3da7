package com.nordevo.booster.antivirus.photo.lock.prefs;

import com.nordevo.booster.antivirus.util.Preferences;

/**
 * GalleryService's name for the one preferences singleton: AppPreferences.getInstance is
 * Preferences.getInstance.
 */
public class AppPreferences extends Preferences {
}
