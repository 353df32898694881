/*
 * Shows one row per player with name, game mode and health, and gives each row a heal and a kick
 * button. A button press builds a console command from the name shown in the row and sends it
 * through the shared ServersFragment.API on a background AsyncTask. When the call returns, a
 * Snackbar is shown on the UI thread. Rows come from the list built over the constructor's array,
 * so that array fixes which players appear and in what order.
 */
package com.teldeno.mcguicontrol.mcguicontrol.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.teldeno.mcguicontrol.mcguicontrol.R;
import com.teldeno.mcguicontrol.mcguicontrol.ServersFragment;
import com.teldeno.mcguicontrol.mcguicontrol.api.Player;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class PlayerAdapter extends ArrayAdapter<Player> {
    /**
     * Fixed-size list over the constructor's array; getView indexes it by position, so valid
     * positions run from 0 to the array length minus one.
     */
    private List<Player> playerList;

    private Context context;
    private DecimalFormat df = new DecimalFormat("#.00");

    public PlayerAdapter(@NonNull Context context,@NonNull Player[] objects) {
        super(context, R.layout.player_layout,objects);
        this.context = context;
        playerList = Arrays.asList(objects);
    }

    @NonNull
    @Override
    public View getView(int position,@Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        // A recycled row keeps its old views, but the texts and both click listeners below are set
        // again on every call, so the row never acts for the player it showed before.
        if(v==null){
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.player_layout,null);
        }

        final TextView name = (TextView)v.findViewById(R.id.name);
        TextView gamemode = (TextView)v.findViewById(R.id.gamemode);
        TextView health = (TextView)v.findViewById(R.id.health);
        Button heal_btn = (Button) v.findViewById(R.id.btn_heal);
        Button kick_btn = (Button)v.findViewById(R.id.btn_kick);


        name.setText(playerList.get(position).getName());
        gamemode.setText(playerList.get(position).getGamemode());
        // The pattern gives two decimal places and no forced integer digit: 20.0 shows as "20.00",
        // 0.5 as ".50", and 19.456 rounds to "19.46".
        health.setText(df.format(playerList.get(position).getHealth()));

        heal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The name is read from the row's TextView at click time, not from playerList, so
                // the command uses whatever the row shows at that moment.
                final String ingame_name = name.getText().toString();
                final AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Runs off the UI thread; the command is the word heal, one space and the
                        // raw name, with no quoting.
                        ServersFragment.API.sendCommand("heal "+ingame_name);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The snackbar is raised on the UI thread, after the command call
                        // returns, if the row is still shown.
                        if (ViewCompat.isAttachedToWindow(view)) Snackbar.make(view,ingame_name+" got healed", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                };
                // Each click starts a new task; execute runs tasks one after another on
                // AsyncTask's serial executor, so rapid clicks queue up commands.
                task.execute();
            }
        });

        kick_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String ingame_name = name.getText().toString();
                final AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Same flow as heal, but the command uses the namespaced minecraft:kick
                        // form followed by the name.
                        ServersFragment.API.sendCommand("minecraft:kick " + ingame_name);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // As with heal, the attachment check skips the Snackbar when the button's
                        // row has left the window before the command call returns.
                        if (ViewCompat.isAttachedToWindow(view)) Snackbar.make(view,ingame_name+" got kicked", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                };

                task.execute();
            }
        });


        return v;
    }

}
