package com.quabenia.rmanager.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the main screen's tab fragments; each one gives its name.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Each tab subclass returns its own name; there is no default here.
     */
    public abstract String getFragmentName();
}
