/*
 * Loads the newest log lines from ServersFragment.API on a background AsyncTask and shows them
 * through ConsoleAdapter, scrolled to the last line. A load starts once when the view is created,
 * again after each sent command, and from a Timer that onResume creates and onPause cancels, first
 * after 1 second and then every 5 seconds. A non-empty command is sent on its own AsyncTask while
 * the activity's progress bar is visible, and its result triggers a reload.
 */
package com.teldeno.mcguicontrol.mcguicontrol.fragments;

import android.os.AsyncTask;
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
import android.widget.ListView;
import android.widget.ProgressBar;

import com.teldeno.mcguicontrol.mcguicontrol.R;
import com.teldeno.mcguicontrol.mcguicontrol.ServersFragment;
import com.teldeno.mcguicontrol.mcguicontrol.adapter.ConsoleAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the last lines of the server log through ConsoleAdapter, reloaded every 5 seconds while
 * resumed, and sends the typed command to the server.
 */
public class ConsoleFragment extends Fragment {

    /**
     * Number of lines asked of getLog on each load.
     */
    private static final int LOG_LINES = 100;

    private ListView lv_console;
    private EditText et_command;
    private Button btn_send_command;
    private ProgressBar pb;
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_console, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_console = (ListView) view.findViewById(R.id.lv_console);
        et_command = (EditText) view.findViewById(R.id.et_command);
        btn_send_command = (Button) view.findViewById(R.id.btn_send_command);
        // The progress bar is part of the activity's layout, not this fragment's view, so it is
        // looked up through getActivity().
        pb = (ProgressBar) getActivity().findViewById(R.id.progressBar);

        btn_send_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand();
            }
        });

        // Loads once right away, so the log shows before the timer's first run one second later.
        refreshLog();
    }

    private void sendCommand() {
        final String command = et_command.getText().toString();
        // An empty command only shows a snackbar, and no request is made.
        if (command.isEmpty()) {
            Snackbar.make(getView(), "Please enter a command", Snackbar.LENGTH_SHORT).show();
            return;
        }
        pb.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ServersFragment.API.sendCommand(command);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Text typed while the command was sent stays.
                if (et_command.getText().toString().equals(command)) et_command.setText("");
                pb.setVisibility(View.GONE);
                // Reloads so that the server's reply to the command appears in the list.
                refreshLog();
            }
        }.execute();
    }

    private void refreshLog() {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                return ServersFragment.API.getLog(LOG_LINES);
            }

            @Override
            protected void onPostExecute(List<String> lines) {
                // The screen may have been left while the log was loading.
                if (!isAdded()) return;
                // A new adapter is built from each answer, so the list is replaced as a whole
                // rather than appended to.
                lv_console.setAdapter(new ConsoleAdapter(getContext(), lines.toArray(new String[0])));
                // The newest line is the last one.
                lv_console.setSelection(lines.size() - 1);
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cancelled Timer cannot be scheduled again, so each resume creates a new one.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Exceptions are swallowed because an exception escaping a TimerTask ends the
                    // Timer's thread and with it every later refresh.
                    refreshLog();
                } catch (Exception ignored) {
                }
            }
        }, 1000L, 5000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timed refreshes while the screen is not shown.
        timer.cancel();
    }
}
