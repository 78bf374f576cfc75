/*
 * Shows three text fields for a typed address, prefilled from the fragment's arguments. Each field
 * copies its trimmed text into the shared Constants as the user types. This fragment does no
 * saving or checking of its own; later steps read the values from Constants.
 */
package com.minerix.fragment;

import minerix.callsikandar.R;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.minerix.utils.Constants;

/**
 * Step 2 when the address can't be found on the map: address line 0, line 1 and city, typed by
 * the user. The arguments "etAddressLine0", "addressline1" and "city" fill the fields.
 */
public class ManualAddressFragment extends Fragment {
    EditText etAddressLine0, etAddressLine1, etCity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manual_address, null);
        etAddressLine0 = (EditText) v.findViewById(R.id.editTextaddressline0);
        etAddressLine1 = (EditText) v.findViewById(R.id.editTextaddressline1);
        etCity = (EditText) v.findViewById(R.id.editTextcity);
        // Arguments must be set before the view is created; a missing key shows an empty field.
        etAddressLine0.setText(getArguments().getString("etAddressLine0"));
        etAddressLine1.setText(getArguments().getString("addressline1"));
        etCity.setText(getArguments().getString("city"));
        // Watchers are added after the prefill, so the prefilled text is not copied into
        // Constants. Only an edit copies a field.
        etAddressLine0.addTextChangedListener(new FieldWatcher(0));
        etAddressLine1.addTextChangedListener(new FieldWatcher(1));
        etCity.addTextChangedListener(new FieldWatcher(2));
        return v;
    }

    /** Copies a field, trimmed, into Constants. */
    private static class FieldWatcher implements TextWatcher {
        final int field;

        FieldWatcher(int field) {
            this.field = field;
        }

        public void afterTextChanged(Editable mEdit) {
            // Trimming means spaces alone store "", which reads as not set. For example, "  12
            // Main St " is stored as "12 Main St".
            String value = mEdit.toString().trim();
            switch (field) {
                case 0:
                    Constants.addressline0 = value;
                    break;
                case 1:
                    Constants.addressline1 = value;
                    break;
                case 2:
                    Constants.city = value;
                    break;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
