/*
 * Reads the preferences when the view is created and writes them only when Save is tapped, so
 * leaving the screen without saving keeps the old size.
 */
package com.teldeno.mcguicontrol.mcguicontrol.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.teldeno.mcguicontrol.mcguicontrol.R;

/**
 * Sets the console font size, kept as the int "fontsize" in the "settings" preferences that
 * ConsoleAdapter reads (10 when nothing is stored).
 */
public class SettingsFragment extends Fragment {

    private EditText et_fontsize;
    private Button btn_save_settings;
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sp = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        et_fontsize = (EditText) view.findViewById(R.id.et_fontsize);
        btn_save_settings = (Button) view.findViewById(R.id.btn_save_settings);
        // A missing key reads as 10, so the first visit shows 10.
        et_fontsize.setText(String.valueOf(sp.getInt("fontsize", 10)));

        btn_save_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String size = et_fontsize.getText().toString();
                // Empty text is refused with a snackbar, so parseInt never receives an empty
                // string.
                if (size.isEmpty()) {
                    Snackbar.make(getView(), "Please enter a font size", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // The text must be digits within int range for parseInt. apply() updates the
                // in-memory preferences at once and writes to disk later, so the console sees the
                // new size on its next load.
                sp.edit().putInt("fontsize", Integer.parseInt(size)).apply();
                Snackbar.make(getView(), "Console font size set to " + size, Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
