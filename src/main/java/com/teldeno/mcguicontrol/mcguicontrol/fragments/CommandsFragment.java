/*
 * Lets the user switch server commands on and off using two lists: disabled commands under
 * "available" and enabled ones beside them. Tapping an entry sends an enable or disable request
 * through ServersFragment.API and then reloads both lists. A non-premium or unknown premium state
 * shows a dialog instead and swaps in the console screen. Each background call shows the
 * activity's shared progress bar while it runs and hides it in onPostExecute.
 */
package com.teldeno.mcguicontrol.mcguicontrol.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.teldeno.mcguicontrol.mcguicontrol.MainActivity;
import com.teldeno.mcguicontrol.mcguicontrol.R;
import com.teldeno.mcguicontrol.mcguicontrol.ServersFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment for command enabling / disabling
 */

public class CommandsFragment extends Fragment {

    /**
     * lv_available shows the disabled commands, which can be turned on. lv_enabled shows the
     * enabled ones, which can be turned off.
     */
    private ListView lv_available, lv_enabled;
    private ProgressBar pb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commands, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_available = (ListView) view.findViewById(R.id.lv_available_commands);
        lv_enabled = (ListView) view.findViewById(R.id.lv_enabled_commands);
        // Looked up on the activity, not in this fragment's layout, so the same progress bar is
        // shared with whatever else the activity shows.
        pb = (ProgressBar) getActivity().findViewById(R.id.progressBar);

        try {
            // As on the chat screen, an unknown (null) premium state is treated like non-premium.
            if (MainActivity.isPremium == null || !MainActivity.isPremium) {

                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage("This is a premium-only feature!");
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ah okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Unlike the chat screen, this path swaps in the console screen without
                        // changing the activity title.
                        getFragmentManager().beginTransaction().replace(R.id.fragment, new ConsoleFragment()).commit();
                    }
                });
                alertDialog.show();

                return;
            }
        } catch (Exception ignored) {
        }

        // Reached only by premium users or after an exception while showing the dialog.
        registerListeners();
        // The first load is guarded so that a failure, such as the progress bar lookup returning
        // null, does not crash view creation.
        try {
            refreshCommands();
        } catch (Exception ignored) {
        }
    }

    private void registerListeners() {
        lv_available.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter holds the command strings themselves, so toString gives back the
                // exact name that is sent to the server.
                String cmd = lv_available.getAdapter().getItem(i).toString();
                // execute() queues AsyncTasks on the default serial executor, so this request runs
                // before the refresh fetch queued just below. The reload therefore already
                // reflects the change.
                enableCommand(cmd);
                // The confirmation appears as soon as the request is queued, not after the server
                // has answered.
                Snackbar.make(getView(), "You have enabled the command " + cmd, Snackbar.LENGTH_LONG).show();
                try {
                    refreshCommands();
                } catch (Exception ignored) {
                }
            }
        });

        lv_enabled.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirrors the handler above: reads the tapped enabled command, queues its disable
                // request and then queues a reload.
                String cmd = lv_enabled.getAdapter().getItem(i).toString();
                disableCommand(cmd);
                Snackbar.make(getView(), "You have disabled the command " + cmd, Snackbar.LENGTH_LONG).show();
                try {
                    refreshCommands();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Fire-and-forget: the request's result is not checked. The progress bar is shown on the
     * calling thread and hidden again when the background call returns.
     */
    public void disableCommand(final String command) {
        pb.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ServersFragment.API.disableCommand(command);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                pb.setVisibility(View.GONE);
            }
        }.execute();
    }

    public void enableCommand(final String command) {
        pb.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ServersFragment.API.enableCommand(command);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                pb.setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * Must be called on the UI thread, because it touches the progress bar before it starts the
     * background work.
     */
    public void refreshCommands() {

        pb.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, List<List<String>>>() {
            @Override
            protected List<List<String>> doInBackground(Void... voids) {
                // Index 0 holds the disabled commands and index 1 the enabled ones. onPostExecute
                // depends on this order to fill lv_available and lv_enabled.
                List<List<String>> result = new ArrayList<>();
                result.add(ServersFragment.API.getDisabledCommands());
                result.add(ServersFragment.API.getEnabledCommands());
                // Sorts in natural String order, which is case-sensitive, so "Zeta" comes before
                // "alpha". The sorting happens off the UI thread, before the lists are handed
                // over.
                Collections.sort(result.get(0));
                Collections.sort(result.get(1));
                return result;
            }

            @Override
            protected void onPostExecute(List<List<String>> lists) {
                // Once the screen is left there is no context for the adapters.
                if (getContext() != null) {
                    lv_available.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, lists.get(0)));
                    lv_enabled.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, lists.get(1)));
                }
                // Hidden even when the screen was left and the lists were not updated, so the
                // shared progress bar is not left spinning.
                pb.setVisibility(View.GONE);
            }
        }.execute();
    }


}
