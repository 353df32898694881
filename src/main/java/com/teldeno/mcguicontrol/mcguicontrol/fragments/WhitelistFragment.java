/*
 * Manages a server whitelist from one screen. It loads the whitelisted names and the on/off state
 * through ServersFragment.API, then shows them in a list and a status label. It sends whitelist
 * commands when a button is pressed or a name is long-pressed. Every network call runs in its own
 * AsyncTask, and each action calls refreshWhitelist again so the list and status are reread from
 * the server. The activity's shared progress bar is shown while work is pending and hidden when a
 * task completes.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldeno.mcguicontrol.mcguicontrol.R;
import com.teldeno.mcguicontrol.mcguicontrol.ServersFragment;

import java.util.List;

public class WhitelistFragment extends Fragment{

    private Button btn_activate_whitelist;
    private Button btn_deactivate_whitelist;
    /**
     * Progress bar owned by the host activity's layout rather than this fragment's, so it is
     * shared with whatever else that activity shows.
     */
    private ProgressBar pb;
    private TextView whitelist_status;
    private ListView whitelist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_whitelist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // getView() returns the view built in onCreateView, the same object as the view parameter
        // here.
        whitelist = (ListView) getView().findViewById(R.id.whitelist);
        whitelist_status = (TextView) getView().findViewById(R.id.whitelist_status);
        btn_activate_whitelist = (Button) getView().findViewById(R.id.btn_activate_whitelist);
        btn_deactivate_whitelist = (Button) getView().findViewById(R.id.btn_deactivate_whitelist);
        // Must be looked up before refreshWhitelist below, which calls pb.setVisibility at once.
        pb =(ProgressBar) getActivity().findViewById(R.id.progressBar);

        refreshWhitelist();


        btn_activate_whitelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The bar is hidden again only in onPostExecute, once the command call has
                // returned.
                pb.setVisibility(View.VISIBLE);
                new AsyncTask<Void, Void, Void>(){
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Sends raw server command text; the same path carries "whitelist off" and
                        // "whitelist remove <name>" below.
                        ServersFragment.API.sendCommand("whitelist on");
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        pb.setVisibility(View.GONE);
                    }
                }.execute();
                Snackbar.make(view, "Whitelist got enabled", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                // Started right after the command task is queued; with AsyncTask's default serial
                // executor the refresh queries start only after the command call returns.
                refreshWhitelist();
            }
        });
        btn_deactivate_whitelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                pb.setVisibility(View.VISIBLE);
                new AsyncTask<Void, Void, Void>(){
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.sendCommand("whitelist off");
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        pb.setVisibility(View.GONE);
                    }
                }.execute();
                Snackbar.make(view, "Whitelist got disabled", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                refreshWhitelist();
            }
        });

        whitelist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View view, final int position, long id) {
                pb.setVisibility(View.VISIBLE);
                // The name is read from the adapter at the long press, before a refresh can replace
                // it, and appended after one space, e.g. name someName gives
                // "whitelist remove someName".
                final String user = whitelist.getAdapter().getItem(position).toString();
                new AsyncTask<Void, Void, Void>(){
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.sendCommand("whitelist remove " + user);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        if (getView() != null) Snackbar.make(getView(), "Removed " + user + " from the whitelist", Snackbar.LENGTH_LONG).show();
                        pb.setVisibility(View.GONE);
                    }
                }.execute();
                refreshWhitelist();
                // Returning true consumes the long press so no ordinary item click follows it.
                return true;
            }
        });
    }

    /**
     * Starts two independent queries: one replaces the list adapter with the returned names, the
     * other updates the status label. Only the status task hides the progress bar, so the bar can
     * disappear before the list task finishes.
     */
    private void refreshWhitelist(){
        pb.setVisibility(View.VISIBLE);

        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                return ServersFragment.API.getWhitelist();
            }

            @Override
            protected void onPostExecute(List<String> s) {
                // The screen may have been left while the list was loading.
                if (getContext() == null) return;
                // A new adapter is built on each refresh, so the list shows exactly the last
                // result, in the order the API returned it.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, s);
                whitelist.setAdapter(arrayAdapter);
            }
        }.execute();

       new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Turns the boolean into label text, e.g. true ends up as "Whitelist: ON" in
                // onPostExecute.
                return ServersFragment.API.isWhitelistOn() ? "ON":"OFF";
            }

            @Override
            protected void onPostExecute(String status) {
                whitelist_status.setText("Whitelist: " + status);
                pb.setVisibility(View.GONE);
            }
        }.execute();




    }
}
