/*
 * Edits per-world protection flags on the server: a spinner lists the worlds and thirteen
 * checkboxes show and change the flags of the selected one. Only premium users get past
 * onViewCreated; others see a dialog that swaps in ConsoleFragment. refreshWorldList fills the
 * spinner with world names from the getWorldSettings query. loadWorldsettings then runs the same
 * query again and parses full records into the list field, and loadWorldsettingsForCurrentWorld
 * copies the matching record into the checkboxes. Checkbox listeners send each change to the
 * server for the selected world; they are detached while the boxes are set from server data and
 * attached again afterwards.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.teldeno.mcguicontrol.mcguicontrol.MainActivity;
import com.teldeno.mcguicontrol.mcguicontrol.R;
import com.teldeno.mcguicontrol.mcguicontrol.ServersFragment;
import com.teldeno.mcguicontrol.mcguicontrol.api.WorldSetting;

import java.util.ArrayList;
import java.util.List;

public class WorldSettingsFragment extends Fragment {

    /**
     * Holds world names; its current selection is the world every setter call targets and the name
     * matched against list.
     */
    private Spinner spinner;
    private CheckBox block_fall_dmg;
    private CheckBox block_all_explosions;
    private CheckBox block_creepers;
    private CheckBox block_pvp;
    private CheckBox block_all_dmg;
    private CheckBox block_mob_spawning;
    private CheckBox combat_log;
    private CheckBox dont_lose_inv_on_death;
    private CheckBox block_fire_spread;
    private CheckBox block_lava_spread;
    private CheckBox block_fire_block_dmg;
    private CheckBox auto_respawn;
    private CheckBox blood_effects;
    /**
     * Parsed records from the last loadWorldsettings call, one per world; empty before any load
     * finishes and null after a failed one.
     */
    private List<WorldSetting> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_world_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All views come from the inflated layout and are kept so the listeners and load methods
        // can reach them later.
        spinner = (Spinner) view.findViewById(R.id.worldSpinner);
        block_fall_dmg = (CheckBox) view.findViewById(R.id.block_fall_damage);
        block_all_explosions = (CheckBox) view.findViewById(R.id.block_all_explosions);
        block_creepers = (CheckBox) view.findViewById(R.id.block_creepers);
        block_pvp = (CheckBox) view.findViewById(R.id.block_pvp);
        block_all_dmg = (CheckBox) view.findViewById(R.id.block_all_dmg);
        block_mob_spawning = (CheckBox) view.findViewById(R.id.block_mob_spawning);
        combat_log = (CheckBox) view.findViewById(R.id.combatLog);
        dont_lose_inv_on_death = (CheckBox) view.findViewById(R.id.dont_lose_inv_on_death);
        block_fire_spread = (CheckBox) view.findViewById(R.id.block_fire_spread);
        block_lava_spread = (CheckBox) view.findViewById(R.id.block_lava_spread);
        block_fire_block_dmg = (CheckBox) view.findViewById(R.id.block_fire_block_dmg);
        auto_respawn = (CheckBox) view.findViewById(R.id.auto_respawn);
        blood_effects = (CheckBox) view.findViewById(R.id.bloodEffects);



        // An unknown (null) premium state is treated like non-premium. Any exception thrown while
        // building the dialog is swallowed, and setup continues as for a premium user.
        try{
            if(MainActivity.isPremium == null || !MainActivity.isPremium) {
                final AlertDialog alert = new AlertDialog.Builder(getContext()).create();
                alert.setTitle("Info");
                alert.setMessage("This is a premium-only feature!");
                // Touching outside cannot dismiss the dialog, so the only way out is the button,
                // which leaves this screen.
                alert.setCanceledOnTouchOutside(false);
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Ah okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Sets the activity title and replaces the contents of the R.id.fragment
                        // container with ConsoleFragment, removing this fragment.
                        getActivity().setTitle("Console");
                        getFragmentManager().beginTransaction()
                                .replace(R.id.fragment, new ConsoleFragment())
                                .commit();
                    }
                });

                alert.show();
                // Returning here skips listener registration and data loading, so for non-premium
                // users the checkboxes never reach the server.
                return;
            }
        }catch (Exception ignored){
        }

        registerListeners();

        //Refresh list:
        refreshWorldList();
    }

    /**
     * Installs the spinner listener and one listener per checkbox; calling it again replaces them,
     * which is how loadWorldsettingsForCurrentWorld reattaches them.
     */
    private void registerListeners(){
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection reruns the full server query rather than reading the cached list,
                // so the checkboxes reflect current server state for that world.
                loadWorldsettings(i);

                // Shown as soon as the load is started, before its result arrives.
                Snackbar.make(getView(), "You loaded the worldsettings for " + spinner.getSelectedItem().toString(), Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        block_fall_dmg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {

                // Every checkbox follows this pattern: b is the new checked state, and the
                // background task passes the selected world's name and b to one API setter, then
                // reports the change through showMessage.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // The world is read from the spinner when the task runs, so it is
                        // whichever world is selected at that moment.
                        ServersFragment.API.setBlockFallDamage(spinner.getSelectedItem().toString(), b);

                        showMessage(block_fall_dmg);

                        return null;
                    }
                }.execute();
            }
        });

        block_all_explosions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.setBlockAllExplosions(spinner.getSelectedItem().toString(), b);
                        showMessage(block_all_explosions);
                        return null;
                    }
                }.execute();
            }
        });

        block_creepers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.setBlockAllCreepers(spinner.getSelectedItem().toString(), b);
                        showMessage(block_creepers);
                        return null;
                    }
                }.execute();
            }
        });

        block_pvp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.setBlockPVP(spinner.getSelectedItem().toString(), b);
                        showMessage(block_pvp);
                        return null;
                    }
                }.execute();
            }
        });

        block_all_dmg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.setBlockAllDamage(spinner.getSelectedItem().toString(), b);
                        showMessage(block_all_dmg);
                        return null;
                    }
                }.execute();
            }
        });

        block_mob_spawning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.setBlockMobSpawning(spinner.getSelectedItem().toString(), b);
                        showMessage(block_mob_spawning);
                        return null;
                    }
                }.execute();
            }
        });

        combat_log.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.setCombatLog(spinner.getSelectedItem().toString(), b);
                        showMessage(combat_log);
                        return null;
                    }
                }.execute();
            }
        });

        dont_lose_inv_on_death.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.setDontLoseInv(spinner.getSelectedItem().toString(), b);
                        showMessage(dont_lose_inv_on_death);
                        return null;
                    }
                }.execute();
            }
        });

        block_fire_spread.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.setBlockFireSpread(spinner.getSelectedItem().toString(), b);
                        showMessage(block_fire_spread);
                        return null;
                    }
                }.execute();
            }
        });

        block_lava_spread.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.setBlockLavaSpread(spinner.getSelectedItem().toString(), b);
                        showMessage(block_lava_spread);
                        return null;
                    }
                }.execute();
            }
        });

        block_fire_block_dmg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.setBlockFireBlockDamage(spinner.getSelectedItem().toString(), b);
                        showMessage(block_fire_block_dmg);
                        return null;
                    }
                }.execute();
            }
        });

        auto_respawn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.setAutoRespawn(spinner.getSelectedItem().toString(), b);
                        showMessage(auto_respawn);
                        return null;
                    }
                }.execute();
            }
        });

        // Last of the thirteen checkboxes; deactivateListeners has to clear every listener
        // registered here, or setting a box from server data would send a change back.
        blood_effects.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        ServersFragment.API.setBloodEffects(spinner.getSelectedItem().toString(), b);
                        showMessage(blood_effects);
                        return null;
                    }
                }.execute();
            }
        });
    }

    /**
     * position is a spinner position whose item text is matched against record names in list, and
     * the first match is applied. If list is null a message is shown instead; if no record has
     * that name, the checkboxes and listeners are left unchanged.
     */
    private void loadWorldsettingsForCurrentWorld(int position){
        String selectedItem = spinner.getItemAtPosition(position).toString();

        if(list == null){
            Snackbar.make(getView(), "Couldn't get world settings from the server", Snackbar.LENGTH_LONG).show();
            return;
        }
        for(WorldSetting ws : list){
            if(ws.getName().equals(selectedItem)){
                // Detach listeners so that setting the boxes does not send changes back to the server
                deactivateListeners();
                block_fall_dmg.setChecked(ws.isBlock_fall_damage());
                block_all_explosions.setChecked(ws.isBlock_all_explosion());
                block_creepers.setChecked(ws.isBlock_creepers());
                block_pvp.setChecked(ws.isBlock_pvp());
                block_all_dmg.setChecked(ws.isBlock_all_damage());
                block_mob_spawning.setChecked(ws.isBlock_mob_spawning());
                combat_log.setChecked(ws.isCombat_log_on());
                dont_lose_inv_on_death.setChecked(ws.isDont_lose_inventory());
                block_fire_spread.setChecked(ws.isBlock_fire_spread());
                block_lava_spread.setChecked(ws.isBlock_lava_spread());
                block_fire_block_dmg.setChecked(ws.isBlock_fire_block_damage());
                auto_respawn.setChecked(ws.isAutoRespawn());
                blood_effects.setChecked(ws.isBloodEffects());
                // Reattaches the checkbox listeners removed above and also reinstalls the spinner
                // listener; it runs only in the matching branch, so each deactivateListeners call
                // here is paired with one registration.
                registerListeners();

                // Stopping at the first match means a later record with the same name is never
                // applied.
                break;
            }
        }


	}

    /**
     * Clears only the checkbox listeners; the spinner listener stays in place.
     */
    private void deactivateListeners(){
        block_fall_dmg.setOnCheckedChangeListener(null);
        block_all_explosions.setOnCheckedChangeListener(null);
        block_creepers.setOnCheckedChangeListener(null);
        block_pvp.setOnCheckedChangeListener(null);
        block_all_dmg.setOnCheckedChangeListener(null);
        block_mob_spawning.setOnCheckedChangeListener(null);
        combat_log.setOnCheckedChangeListener(null);
        dont_lose_inv_on_death.setOnCheckedChangeListener(null);
        block_fire_spread.setOnCheckedChangeListener(null);
        block_lava_spread.setOnCheckedChangeListener(null);
        block_fire_block_dmg.setOnCheckedChangeListener(null);
        auto_respawn.setOnCheckedChangeListener(null);
        blood_effects.setOnCheckedChangeListener(null);
    }

    /**
     * position is captured now and applied once the fetch completes, even if the spinner selection
     * has changed meanwhile.
     */
    private void loadWorldsettings(final int position) {
        new AsyncTask<Void, Void, List<WorldSetting>>() {
            @Override
            protected List<WorldSetting> doInBackground(Void... voids) {
                List<WorldSetting> list = new ArrayList<>();
                String s = ServersFragment.API.getHttpPlusHost("query=getWorldSettings");
                // The API reports a failed request with this text; returning null leads
                // onPostExecute to store null, and the apply step then reports that settings could
                // not be read.
                if(s.equals("no_connection")){
                    return null;
                }
                // Worlds are separated by ';', each world is "name,flag1,...,flag13"
                String[] worlds = s.split(";");
                for(String world: worlds){
                    // split drops trailing empty strings, so a record whose last flags are empty
                    // yields fewer than 14 parts and fails the check below.
                    String[] params = world.split(",");
                    // A record needs the name plus 13 flags, 14 parts in all; one short record
                    // discards the whole result, including worlds already parsed.
                    if(params.length < 14){
                        return null;
                    }
                    String name = params[0];
                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other text, such as "1" or "yes", reads as false. Parts beyond index 13 are
                    // ignored.
                    boolean block_fall_dmg = Boolean.parseBoolean(params[1]);
                    boolean block_all_explosion = Boolean.parseBoolean(params[2]);
                    boolean block_creepers = Boolean.parseBoolean(params[3]);
                    boolean block_pvp = Boolean.parseBoolean(params[4]);
                    boolean block_all_dmg = Boolean.parseBoolean(params[5]);
                    boolean block_mob_spawning = Boolean.parseBoolean(params[6]);
                    boolean combat_log_on = Boolean.parseBoolean(params[7]);
                    boolean dont_lose_inv = Boolean.parseBoolean(params[8]);
                    boolean block_fire_spread = Boolean.parseBoolean(params[9]);
                    boolean block_lava_spread = Boolean.parseBoolean(params[10]);
                    boolean block_fire_block_dmg = Boolean.parseBoolean(params[11]);
                    boolean auto_respawn = Boolean.parseBoolean(params[12]);
                    boolean blood_effects = Boolean.parseBoolean(params[13]);
                    list.add(new WorldSetting(name, block_fall_dmg, block_all_explosion, block_creepers, block_pvp,
                            block_all_dmg, block_mob_spawning, combat_log_on, dont_lose_inv, block_fire_spread, block_lava_spread,
                            block_fire_block_dmg, auto_respawn, blood_effects));
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<WorldSetting> list) {
                if(getView() == null) return;
                // Replaces the cache even with null, so a failed fetch clears settings loaded
                // earlier.
                WorldSettingsFragment.this.list = list;
                loadWorldsettingsForCurrentWorld(position);
            }
        }.execute();
    }

    /**
     * Reads only the first field of each record, so names are listed even for records that
     * loadWorldsettings would reject for having too few fields.
     */
    public void refreshWorldList(){
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                List<String> list = new ArrayList<>();
                try {
                    String s = ServersFragment.API.getHttpPlusHost("query=getWorldSettings");
                    String[] worlds = s.split(";");
                    for (String world : worlds) {
                        String[] params = world.split(",");
                        String name = params[0];
                        list.add(name);
                    }
                }catch(Exception e){
                    return null;
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<String> list) {
                // The screen may have been left while the worlds were loading.
                if(getView() == null) return;
                if(list == null){
                    Snackbar.make(getView(), "Couldn't get worlds from the server", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // A fresh adapter replaces the old one, so the spinner holds exactly the names
                // from this fetch, in server order.
                spinner.setAdapter(new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_spinner_dropdown_item, list));
                // After setAdapter the spinner selects its first entry when the list is non-empty,
                // so the first world's settings are loaded here.
                loadWorldsettings(spinner.getSelectedItemPosition());
               // This reads the cache as it stands now; the load started just above stores its
               // result later on the main thread, so here the field holds the outcome of an
               // earlier load, empty on the first pass.
               if(WorldSettingsFragment.this.list == null){
                   Snackbar.make(getView(), "Couldn't get world settings from the server", Snackbar.LENGTH_LONG).show();
               }
            }
        }.execute();
    }
    /**
     * Builds the text from the checkbox label and its checked state, e.g. a checked box labelled X
     * gives "You have set X to true".
     */
    public void showMessage(final CheckBox cb){
        // Called from the background tasks, so the snackbar is raised on the UI thread.
        cb.post(new Runnable() {
            @Override
            public void run() {
                if(getView() != null) Snackbar.make(getView(), "You have set " + cb.getText() + " to " + cb.isChecked(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

}
