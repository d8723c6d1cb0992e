package com.lornevia.ns.quran;

import androidx.fragment.app.Fragment;

/**
 * The settings menu fragment HomeActivity keeps in settingsMenu. The drawer itself is
 * RightFragement, so this one has no view of its own.
 */
public class SettingsActivity extends Fragment {

    public SettingsActivity() {
    }
}
