package com.nordevo.booster.antivirus.common;

import android.support.v4.app.Fragment;

/** A page of the main screen. */
public class BaseFragment extends Fragment {
}
