/*
 * Hosts one fragment container whose screen is swapped by the navigation drawer and the options
 * menu. The header views, the progress bar and both header drawables sit in static fields, so that
 * ServersFragment's premium check can restyle them without holding a reference to the activity.
 * Navigation depends on the static ServersFragment.API. Until a server has set it, drawer items
 * only show a hint, and the Servers screen is shown again on resume.
 */
package com.teldeno.mcguicontrol.mcguicontrol;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.ChatFragment;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.CommandsFragment;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.ConsoleFragment;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.MOTDFragment;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.OperatorFragment;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.PlayersFragment;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.SettingsFragment;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.StatisticsFragment;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.WhitelistFragment;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.WorldSettingsFragment;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static so ServersFragment can reach it without the activity instance; assigned in onCreate
     * before any fragment view exists.
     */
    public static NavigationView navigationView;

    public static ProgressBar progressBar;
    public static TextView tv_name;
    public static LinearLayout layout;
    /**
     * Loaded once in onCreate; ServersFragment.loadLayout swaps the header background between this
     * and normal_background.
     */
    public static Drawable premium_background;
    public static Drawable normal_background;
    /**
     * Boxed on purpose: true or false mirror the server's answer to the premium query, and null
     * means it could not be determined or has not been asked yet.
     */
    public static Boolean isPremium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        premium_background = getResources().getDrawable(R.drawable.side_nav_bar_premium);
        normal_background = getResources().getDrawable(R.drawable.side_nav_bar);

        // commit() only schedules the swap, so the header and progress-bar fields assigned just
        // below are set before ServersFragment builds its view and starts the premium check that
        // writes to them.
        loadServers();
        tv_name = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tv_name);
        layout = (LinearLayout) navigationView.getHeaderView(0).findViewById(R.id.nav_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // MULTIPLY tints the indeterminate spinner; this colour matches the one ServersFragment
        // applies for the free answer, so the default look equals the free state.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF4081"), PorterDuff.Mode.MULTIPLY);
    }

    private void configureCrashReporting() {
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();
        Fabric.with(this, new Crashlytics.Builder().core(core).build());
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only otherwise leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the settings entry is handled here; any other item falls through to the superclass.
        switch (id) {
            case R.id.action_settings:
                setTitle("Settings");
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new SettingsFragment()).commit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        int id = item.getItemId();

        // This check comes before the id dispatch, so while no server is selected every drawer
        // item is blocked, including the one that reopens the server list.
        if(ServersFragment.API == null) {
            Snackbar.make(drawer, "Before you can use the App add a Server by using the link above", Snackbar.LENGTH_LONG).show();
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        // Each branch sets the title and replaces whatever is in R.id.fragment; no transaction is
        // added to the back stack, so Back leaves the activity instead of returning to the
        // previous screen.
        if (id == R.id.nav_camera) {
            setTitle("Console");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ConsoleFragment()).commit();
        } else if (id == R.id.nav_gallery) {
            setTitle("Players");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new PlayersFragment()).commit();
        } else if (id == R.id.nav_slideshow) {

        } else if (id == R.id.nav_manage) {
            setTitle("Whitelist");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new WhitelistFragment()).commit();
        } else if(id == R.id.nav_operators) {
            setTitle("Operators");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new OperatorFragment()).commit();
        } else if (id == R.id.nav_send) {
            // Returns to the server list, where another server can be picked.
            loadServers();
        } else if(id == R.id.nav_MOTD) {
            setTitle("MOTD");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new MOTDFragment()).commit();
        } else if(id == R.id.nav_commands) {
            setTitle("Commands");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new CommandsFragment()).commit();
        } else if(id == R.id.nav_world_settings) {
            setTitle("World Settings");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new WorldSettingsFragment()).commit();
        } else if(id == R.id.nav_chat) {
            setTitle("Chat");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ChatFragment()).commit();
        } else if(id == R.id.nav_statistics) {
            setTitle("Statistics");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new StatisticsFragment()).commit();
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // If the ServersFragment shown did not set API, for example because no servers are saved,
        // the Servers screen is committed again whenever the activity resumes.
        if(ServersFragment.API == null) {
            loadServers();
        }
    }

    private void loadServers() {
        setTitle("Servers");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ServersFragment()).commit();
    }
}
