/*
 * Shows counters for one online player chosen from a spinner, for premium users only.
 * onViewCreated binds the text views and the spinner. If the premium flag is null or false, it
 * shows a dialog that leads to the console screen and skips registering the spinner listener.
 * While resumed, a Timer calls refreshPlayerList after one second and then every five seconds; it
 * reloads the spinner with online names and selects the remembered player again. Choosing a name
 * stores it in playername and calls loadStatisticsOfPlayer, which fetches a Statistic off the main
 * thread and writes each counter into its TextView.
 */
package com.teldeno.mcguicontrol.mcguicontrol.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldeno.mcguicontrol.mcguicontrol.MainActivity;
import com.teldeno.mcguicontrol.mcguicontrol.R;
import com.teldeno.mcguicontrol.mcguicontrol.ServersFragment;
import com.teldeno.mcguicontrol.mcguicontrol.api.Statistic;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StatisticsFragment extends Fragment {

    /**
     * Each view shows one value of the Statistic loaded in loadStatisticsOfPlayer;
     * tv_time_since_death shows minutes and the other views show the raw value.
     */
    private TextView tv_kills, tv_deaths, tv_damage_dealt, tv_damage_taken, tv_chests_opened, tv_enderchests_opened, tv_items_enchanted,
            tv_jumped, tv_time_since_death, tv_fish_caught, tv_killed_mobs,
            tv_left_game;


    /**
     * Gets a new adapter of online names on every timer tick.
     */
    private Spinner players_spinner;
    private Timer timer;

    /**
     * The last name the user chose, null until the first selection. refreshPlayerList uses it to
     * select that player again after it rebuilds the list.
     */
    private String playername = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_statistics, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.tv_kills = view.findViewById(R.id.tv_kills);
        this.tv_deaths = view.findViewById(R.id.tv_deaths);
        this.tv_damage_dealt = view.findViewById(R.id.tv_damage_dealt);
        this.tv_damage_taken = view.findViewById(R.id.tv_damage_taken);
        this.tv_chests_opened = view.findViewById(R.id.tv_chests_opened);
        this.tv_enderchests_opened = view.findViewById(R.id.tv_enderchests_opened);
        this.tv_items_enchanted = view.findViewById(R.id.tv_items_enchanted);
        this.tv_jumped = view.findViewById(R.id.tv_jumped);
        this.tv_time_since_death = view.findViewById(R.id.tv_time_since_death);
        this.tv_fish_caught = view.findViewById(R.id.tv_fish_caught);
        this.tv_killed_mobs = view.findViewById(R.id.tv_killed_mobs);
        this.tv_left_game = view.findViewById(R.id.tv_left_game);

        this.players_spinner = view.findViewById(R.id.players_spinner);

        try {
            // The explicit null check means a missing flag is treated as not premium instead of
            // throwing while unboxing.
            if (MainActivity.isPremium == null || !MainActivity.isPremium) {
                final AlertDialog ok_dialog = new AlertDialog.Builder(getContext()).create();
                ok_dialog.setTitle("Info");
                // Touching outside the dialog does not close it, so the dialog's button is the way
                // out of it through this screen.
                ok_dialog.setCanceledOnTouchOutside(false);
                ok_dialog.setMessage("This is a premium-only feature! If you are using the premium version please update the plugin.");
                ok_dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ah okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sets the activity title to match the console screen shown next.
                        getActivity().setTitle("Console");
                        getFragmentManager().beginTransaction().replace(R.id.fragment, new ConsoleFragment()).commit();
                    }
                });
                ok_dialog.show();
                return;
            }
        }catch (Exception ignored) {}


        // Skipped by the return above when the user is not premium. If the check itself throws,
        // the exception is ignored and the listener is still registered.
        registerListeners();

    }

    private void registerListeners() {
        this.players_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner items are the name strings from getOnlinePlayerNames, so toString
                // gives the name itself.
                String player_name = players_spinner.getItemAtPosition(i).toString();
                // The name is stored before loading so the next list refresh can select the same
                // player again.
                playername = player_name;
                loadStatisticsOfPlayer(player_name);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The parameter hides the field of the same name, and the background task uses the parameter.
     * A later selection therefore cannot change which player an already started request asks for.
     */
    private void loadStatisticsOfPlayer(final String playername) {
        new AsyncTask<Void, Void, Statistic>() {
            @Override
            protected Statistic doInBackground(Void... voids) {
                return ServersFragment.API.getStatistics(playername);
            }

            @Override
            protected void onPostExecute(Statistic statistic) {
                // getStatistics gives null when the server can't be reached.
                if (statistic == null) return;
                tv_kills.setText(statistic.getKills() + "");
                tv_deaths.setText(statistic.getDeaths() + "");
                tv_damage_dealt.setText(statistic.getDmg_dealt() + "");
                tv_damage_taken.setText(statistic.getDmg_taken() + "");
                tv_chests_opened.setText(statistic.getChests_opened() + "");
                tv_enderchests_opened.setText(statistic.getEnderchests_opened() + "");
                tv_items_enchanted.setText(statistic.getItems_enchanted() + "");
                tv_jumped.setText(statistic.getJumped() + "");
                // game ticks (20 per second) converted to minutes
                tv_time_since_death.setText((statistic.getTime_since_death() / 20) / 60 + " minutes");
                tv_fish_caught.setText(statistic.getFish_caught() + "");
                tv_killed_mobs.setText(statistic.getKilled_mobs() + "");
                tv_left_game.setText(statistic.getLeft_game() + "");
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    /**
     * The first refresh runs one second after resume and the next ones run every five seconds.
     * Each run starts a new AsyncTask from the Timer thread.
     */
    private void startTimer() {
        this.timer = new Timer();
        this.timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // An exception thrown out of the TimerTask would end the Timer's thread, so
                // catching it keeps later refreshes running.
                try {
                    refreshPlayerList();
                } catch (Exception ignored) {
                }
            }
        }, 1000, 5000);
    }

    private void refreshPlayerList() {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                return ServersFragment.API.getOnlinePlayerNames();
            }

            @Override
            protected void onPostExecute(List<String> strings) {
                super.onPostExecute(strings);
                // The screen may have been left while the names were loading.
                if (getContext() == null) return;
                // Replacing the adapter rebuilds the whole spinner list, so the current selection
                // has to be set again below.
                players_spinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, strings));
                // With no earlier choice, or when that player has gone offline, the spinner is
                // left with the new list and no selection is restored.
                if (playername == null || !strings.contains(playername)) {
                    return;
                }
                // keep the previously chosen player selected after the list is rebuilt
                for (int i = 0; i < strings.size(); i++) {
                    if (strings.get(i).equals(playername)) {
                        // For example, if playername is "Alex" and the new list is
                        // ["Steve","Alex"], position 1 is selected again.
                        players_spinner.setSelection(i);
                        break;
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh while the screen is paused. onResume calls startTimer, which builds a
        // new Timer.
        this.timer.cancel();
    }
}
