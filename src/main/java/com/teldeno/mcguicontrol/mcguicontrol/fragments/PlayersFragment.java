/*
 * Lists the players who are online and opens a detail screen for the one the user taps. While the
 * fragment is resumed, a Timer calls loadPlayers once after one second and then every ten seconds.
 * loadPlayers fetches raw ';'-separated player records off the main thread, parses them into
 * Player objects and gives them to a PlayerAdapter. Tapping a row puts that Player into a Bundle
 * and replaces this screen with PlayerDetailFragment. onPause cancels the timer and onResume
 * creates a new one.
 */
package com.teldeno.mcguicontrol.mcguicontrol.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.teldeno.mcguicontrol.mcguicontrol.R;
import com.teldeno.mcguicontrol.mcguicontrol.ServersFragment;
import com.teldeno.mcguicontrol.mcguicontrol.adapter.PlayerAdapter;
import com.teldeno.mcguicontrol.mcguicontrol.api.Player;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayersFragment extends Fragment {

    private ListView playerListView;
    private ProgressBar pb;
    /**
     * Created in onResume and cancelled in onPause. A cancelled Timer cannot schedule new tasks,
     * so a new one is built on every resume.
     */
    private Timer timer;
    private Fragment fragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_players, container, false);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.fragment = this;
        this.playerListView = getView().findViewById(R.id.listview_players);
        this.pb = getActivity().findViewById(R.id.progressBar);
        registerListeners();
    }

    /**
     * Each call runs a new AsyncTask. Results are discarded when the view is gone, the list is
     * null, or the first entry is the "no_connection" marker; in those cases the list already on
     * screen stays as it is.
     */
    private void loadPlayers() {
        new AsyncTask<Void, Void, List<String>>() {

            @Override
            protected List<String> doInBackground(Void... voids) {
                return ServersFragment.API.getPlayers();
            }

            @Override
            protected void onPostExecute(List<String> players) {
                // The screen may have been left while the players were loading.
                if (getView() == null) return;
                if(players == null) return;

                if(players.size() >= 1 && players.get(0).equals("no_connection")) {
                    return;
                }
                // Sized to the number of records, so it has one slot for each line the server
                // returned.
                Player[] player_list = new Player[players.size()];

                if (players.isEmpty()) {
                    // Clearing the adapter removes players who were shown by an earlier refresh.
                    playerListView.setAdapter(null);
                    Snackbar.make(getView(), "Nobody is online!", Snackbar.LENGTH_LONG).show();
                } else {
                    // each entry is a ';'-separated record; fields 0-4 and 6 are used
                    for (int i = 0; i < players.size(); i++) {
                        String player_string = players.get(i);
                        String[] player_split = player_string.split(";");
                        // Each record needs at least seven fields. Field 4 must parse as a long
                        // and field 6 as a double. For example, "a;b;c;d;42;x;3.5" gives
                        // Player("a","b","c","d",42,3.5).
                        player_list[i] = new Player(player_split[0], player_split[1], player_split[2], player_split[3], Long.parseLong(player_split[4]), Double.parseDouble(player_split[6]));
                    }
                    if (playerListView != null) {
                        playerListView.setAdapter(new PlayerAdapter(getContext(), player_list));
                    }
                }
            }
        }.execute();
    }

    private void registerListeners() {
        this.playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast expects the adapter to return Player items for each row.
                Player p = (Player) playerListView.getItemAtPosition(i);
                getActivity().setTitle(p.getName() + " details");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new PlayerDetailFragment();
                Bundle bundle = new Bundle();
                // The detail screen reads this object back under the same "player" key.
                bundle.putSerializable("player", p);

                fragment.setArguments(bundle);

                fragmentManager.beginTransaction()
                        .replace(R.id.fragment, fragment)
                        .commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        timer = new Timer();
        // The first load runs one second after resume and the next ones run every ten seconds. The
        // task runs on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // An exception thrown out of a TimerTask ends the Timer's thread. Catching it here
                // keeps later refreshes scheduled.
                try {
                    loadPlayers();
                } catch (Exception ignored) {
                }
            }
        }, 1000, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic refresh while the screen is not in the foreground.
        timer.cancel();
    }
}
