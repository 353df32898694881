/*
 * Shows a set of action buttons for one player and sends the tapped action to the server as a
 * "troll" query. onViewCreated binds the buttons, gives each one a click listener, reads the
 * Player passed under the "player" argument and picks up the activity's shared progress bar. It
 * then checks MainActivity.isPremium and, for users who are not premium, shows a dialog whose
 * button moves to the console screen. Each listener calls sendCommand with a fixed command word.
 * sendCommand shows the progress bar, makes the request on a background thread, then shows a
 * confirmation Snackbar and hides the bar on the main thread.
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
import android.widget.Button;
import android.widget.ProgressBar;

import com.teldeno.mcguicontrol.mcguicontrol.MainActivity;
import com.teldeno.mcguicontrol.mcguicontrol.R;
import com.teldeno.mcguicontrol.mcguicontrol.ServersFragment;
import com.teldeno.mcguicontrol.mcguicontrol.api.Player;

public class PlayerDetailFragment extends Fragment {


    /**
     * The player this screen acts on, taken from the fragment arguments; its name goes into every
     * request and every confirmation message.
     */
    private Player player;
    /**
     * The progress bar belongs to the activity layout, not this fragment's layout, so other
     * screens use the same view; sendCommand shows it for each request and hides it again when the
     * request finishes.
     */
    private ProgressBar pb;

    /**
     * Each button maps to exactly one command word in registerListeners; the view ids match the
     * field names except for the slow-down button.
     */
    private Button btn_detail_kill, btn_detail_heal, btn_detail_nausea, btn_detail_burn, btn_detail_spin,
            btn_detail_fill_inv_with_dirt, btn_detail_shoot_into_air, btn_detail_funny_chat_message,
            btn_detail_lightning_strike, btn_detail_teleport_into_void, btn_detail_explode, btn_detail_teleport_2_blocks_down,
            btn_detail_give_pink_leather_armor, btn_detail_set_hunger_to_0, btn_detail_blind,
            btn_detail_slow_down, btn_detail_weakness, btn_detail_poison;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.btn_detail_kill = view.findViewById(R.id.btn_detail_kill);
        this.btn_detail_heal = view.findViewById(R.id.btn_detail_heal);
        this.btn_detail_nausea = view.findViewById(R.id.btn_detail_nausea);
        this.btn_detail_burn = view.findViewById(R.id.btn_detail_burn);
        this.btn_detail_spin = view.findViewById(R.id.btn_detail_spin);
        this.btn_detail_fill_inv_with_dirt = view.findViewById(R.id.btn_detail_fill_inv_with_dirt);
        this.btn_detail_shoot_into_air = view.findViewById(R.id.btn_detail_shoot_into_air);
        this.btn_detail_funny_chat_message = view.findViewById(R.id.btn_detail_funny_chat_message);
        this.btn_detail_lightning_strike = view.findViewById(R.id.btn_detail_lightning_strike);
        this.btn_detail_teleport_into_void = view.findViewById(R.id.btn_detail_teleport_into_void);
        this.btn_detail_explode = view.findViewById(R.id.btn_detail_explode);
        this.btn_detail_teleport_2_blocks_down = view.findViewById(R.id.btn_detail_teleport_2_blocks_down);
        this.btn_detail_give_pink_leather_armor = view.findViewById(R.id.btn_detail_give_pink_leather_armor);
        this.btn_detail_set_hunger_to_0 = view.findViewById(R.id.btn_detail_set_hunger_to_0);
        this.btn_detail_blind = view.findViewById(R.id.btn_detail_blind);
        // The layout id here is btn_detail_slow, unlike the field name.
        this.btn_detail_slow_down = view.findViewById(R.id.btn_detail_slow);
        this.btn_detail_weakness = view.findViewById(R.id.btn_detail_weakness);
        this.btn_detail_poison = view.findViewById(R.id.btn_detail_poison);

        // The listeners read player and pb only when a button is clicked. A click can only be
        // handled after this method returns, so registering the listeners before those fields are
        // assigned still works.
        registerListeners();


        // Looked up through the activity because the bar is part of the activity's own layout.
        this.pb = getActivity().findViewById(R.id.progressBar);

        // The key "player" must match the key that PlayersFragment uses when it builds this
        // fragment's arguments.
        this.player = (Player) getArguments().getSerializable("player");

        try {
            // isPremium is a Boolean object, as StatisticsFragment's null check shows. If it is
            // null, the negation unboxes null and throws NullPointerException, which sends control
            // into the catch branch below instead of this one.
            if (!MainActivity.isPremium) {
                final AlertDialog ok_dialog = new AlertDialog.Builder(getContext()).create();
                ok_dialog.setTitle("Info");
                ok_dialog.setMessage("This is a premium-only feature!");
                ok_dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ah okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Replaces this screen in the activity's R.id.fragment container. Leaving
                        // is therefore tied to the dialog's only button.
                        getFragmentManager().beginTransaction().replace(R.id.fragment, new ConsoleFragment()).commit();
                    }
                });
                ok_dialog.show();
                return;
            }
        } catch (Exception ex) {
            // Reached when the premium flag could not be read. This dialog only dismisses itself,
            // so the screen stays open with its listeners already registered.
            AlertDialog plain_dialog1 = new AlertDialog.Builder(getContext()).create();
            plain_dialog1.setTitle("Info");
            plain_dialog1.setMessage("Wasn't able to detect if premium or not. If you aren't the buttons won't work");
            plain_dialog1.setButton(DialogInterface.BUTTON_NEUTRAL, "Ah okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            plain_dialog1.show();
            return;
        }


    }

    /**
     * Gives each button one listener that passes a lower-case command word with no spaces, such as
     * "sethungerto0" for the set-hunger-to-zero button. These words form the type parameter of the
     * request built in sendCommand, so any change to them must match what the server expects.
     */
    private void registerListeners() {

        this.btn_detail_kill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("kill");
            }
        });

        this.btn_detail_heal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("heal");
            }
        });

        this.btn_detail_nausea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("nausea");
            }
        });

        this.btn_detail_burn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("burn");
            }
        });

        this.btn_detail_spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("spin");
            }
        });

        this.btn_detail_fill_inv_with_dirt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("fillinvwithdirt");
            }
        });

        this.btn_detail_shoot_into_air.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("shootintoair");
            }
        });

        this.btn_detail_funny_chat_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("funnychatmessage");
            }
        });

        this.btn_detail_lightning_strike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("lightningstrike");
            }
        });

        this.btn_detail_teleport_into_void.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("teleportintovoid");
            }
        });

        this.btn_detail_explode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("explode");
            }
        });

        this.btn_detail_teleport_2_blocks_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("teleport2blocksdown");
            }
        });

        this.btn_detail_give_pink_leather_armor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("givepinkleatherarmor");
            }
        });

        this.btn_detail_set_hunger_to_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("sethungerto0");
            }
        });

        this.btn_detail_blind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("blind");
            }
        });

        this.btn_detail_slow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("slowdown");
            }
        });

        this.btn_detail_weakness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("weakness");
            }
        });

        this.btn_detail_poison.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("poison");
            }
        });

    }

    /**
     * Each call starts its own AsyncTask, so quick repeated taps send several requests. Each task
     * hides the shared progress bar when it finishes, so the first request to return hides the bar
     * even if others are still running.
     */
    private void sendCommand(final String cmd) {
        this.pb.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                String p_name = player.getName();
                // For example, a player named Steve and the command burn give
                // "query=troll&name=Steve&type=burn". The name is inserted exactly as it is
                // stored.
                String params = "query=troll&name=" + p_name + "&type=" + cmd;
                // The return value is not read. The Snackbar below appears whenever the task
                // finishes, whatever the server answered.
                ServersFragment.API.getHttpPlusHost(params);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // getView() is read when the task finishes. If the user has left the screen by
                // then, the view is gone and only the progress bar is hidden.
                if (getView() != null) Snackbar.make(getView(), "You have applied " + cmd + " to the player " + player.getName(), Snackbar.LENGTH_SHORT).show();
                // Runs even when the view is gone, so the activity's bar never stays visible after
                // a request.
                pb.setVisibility(View.GONE);
            }
        }.execute();
    }
}
