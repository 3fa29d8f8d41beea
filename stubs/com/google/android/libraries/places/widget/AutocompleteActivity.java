// Stand-in for the Places SDK's AutocompleteActivity: only its RESULT_ERROR result code is used
// (the autocomplete screen itself is played by the host, see Autocomplete).
package com.google.android.libraries.places.widget;

import android.app.Activity;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;
}
