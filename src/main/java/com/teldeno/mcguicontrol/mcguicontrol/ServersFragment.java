/*
 * Keeps the list of saved servers and chooses which one the app talks to. The list is persisted in
 * the "servers" preferences as one string, with entries separated by "|" and fields
 * name;host;code. The static API that the rest of the app checks is built from one of three
 * sources: the first saved server on first creation, a server looked up over HTTP by code, or a
 * tapped list entry. Selection is followed by a premium query whose answer restyles MainActivity's
 * static drawer header and progress bar.
 */
package com.teldeno.mcguicontrol.mcguicontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.teldeno.mcguicontrol.mcguicontrol.api.ServerAPI;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.ConsoleFragment;
import com.teldeno.mcguicontrol.mcguicontrol.model.Server;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ServersFragment extends Fragment{

    /**
     * Null until a server is chosen; MainActivity blocks navigation while it is null.
     */
    public static ServerAPI API;
    /**
     * Order matches the stored string and the ListView rows, so list positions index directly into
     * it.
     */
    private List<Server> serverList;
    private ListView listview;
    private EditText et_code;
    private Button load_servers;
    private SharedPreferences sp;
    /**
     * Static, so it survives fragment recreation: only the first ServersFragment of the process
     * auto-selects a server and runs the premium query.
     */
    public static boolean STARTED = false;

    public ServersFragment() {
        serverList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sp = getContext().getSharedPreferences("servers", Context.MODE_PRIVATE);
        // Reset so readServers does not append the stored entries a second time when the view is
        // recreated.
        serverList = new ArrayList<>();

        readServers();
        if(!STARTED) {
            selectFirstServer();
            loadLayout();
            STARTED = true;
        }
        return inflater.inflate(R.layout.fragment_servers, container, false);
    }

    public void selectFirstServer() {
        if(serverList.size() >= 1) {
            Server server = serverList.get(0);
            String ip = server.getHost();
            if(ip.contains("http://")) {
                ip = ip.substring(7);
            }
            ServersFragment.API = new ServerAPI(ip.split(":")[0], Integer.parseInt(ip.split(":")[1]), server.getCode());
        }
    }

    public void readServers() {
        // Null if nothing was ever saved; empty after the last server was deleted, because
        // updatePreferences then writes "".
        String servers = sp.getString("servers", null);
        if(servers == null || servers.isEmpty()) {
            return;
        }
        // Each entry is split on ";" into name, host and code, so "A;h:1;x|B;h:2;y" yields two
        // servers.
        if(servers.contains("|")) {
            for(String server : servers.split("\\|")) {
                String[] splittedServer = server.split(";");
                serverList.add(new Server(splittedServer[0], splittedServer[1], splittedServer[2]));
            }
        } else {
            serverList.add(new Server(servers.split(";")[0], servers.split(";")[1], servers.split(";")[2]));
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_code = (EditText) getView().findViewById(R.id.et_code);
        load_servers = (Button) getView().findViewById(R.id.load_servers);
        load_servers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lookup runs on a background thread; onPostExecute runs on the UI thread,
                // where views may be touched.
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected String doInBackground(Void... voids) {
                        // The entered code is URL-encoded into the query; the base address comes
                        // from a system property when set.
                        String url = System.getProperty("mcguicontrol.lookup", "http://servers.example") + "/GUIControlMobileServer/getServer.php?id=" + URLEncoder.encode(et_code.getText().toString());
                        String reply = ServerAPI.getHttp(url);
                        Log.v(reply, reply + " " + url);
                        return reply;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // A valid reply is name[TR]host:port[TR]code; any reply without the marker
                        // is reported as a wrong code.
                        if(s.contains("[TR]")) {
                            String[] serverData = s.split("\\[TR\\]");
                            Server server = new Server(serverData[0], serverData[1], serverData[2]);
                            // List.contains compares with equals, so what counts as an
                            // already-added server depends on Server.equals.
                            if (serverList.contains(server)) {
                                // The screen may have been left while the code was looked up.
                                if (getView() != null) Snackbar.make(getView(), "You already have added a server with that code", Snackbar.LENGTH_LONG).show();
                                return;
                            }
                            serverList.add(server);
                            // Saved even if the fragment's view is gone; only the visible list
                            // update is skipped then.
                            updatePreferences();
                            if (getView() != null) updateList();
                            // Unlike selectFirstServer, the host field is split without stripping
                            // a scheme prefix.
                            String host = serverData[1].split(":")[0];
                            int port = Integer.parseInt(serverData[1].split(":")[1]);
                            ServersFragment.API = new ServerAPI(host, port, server.getCode());
                        } else if (getContext() != null) {
                            Toast.makeText(getContext(), "Code incorrect", Toast.LENGTH_LONG).show();
                        }
                    }

                }.execute();
            }
        });

        listview = (ListView) getView().findViewById(R.id.server_spinner);

        // Fills the list once the ListView exists; later changes rebuild the adapter through
        // updateList.
        updateList();

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // Deletes at once without confirmation; returning true consumes the long press so
                // no click selection follows.
                Server server = serverList.get(position);
                serverList.remove(position);
                updatePreferences();
                updateList();
                Toast.makeText(getContext(), "Server " + server.getName() + " got deleted", Toast.LENGTH_LONG).show();
                return true;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Server server = serverList.get(i);
                System.out.println(server.getHost());
                // Tapping an entry makes it the active server, reruns the premium query and
                // switches to the console screen.
                ServersFragment.API = new ServerAPI(server.getHost().split(":")[0], Integer.parseInt(server.getHost().split(":")[1]), server.getCode());
                loadLayout();
                getActivity().setTitle("Console");
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ConsoleFragment()).commit();
                Snackbar.make(getView(), "Selected the server " + server.getName(), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
    }

    private void loadLayout() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                // On the first creation with no saved servers, API is still null here; the
                // resulting exception is caught and turned into NOT_DETERMINED.
                try {
                    String parm = "query=isPremium";
                    String answer = API.getHttpPlusHost(parm);
                    return answer;
                } catch(Exception e) {
                    return "NOT_DETERMINED";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // Only the exact strings "TRUE" and "FALSE" count; any other answer, including
                // NOT_DETERMINED, takes the last branch, which leaves the spinner tint as it was.
                if(result.equals("TRUE")) {
                    MainActivity.tv_name.setTextColor(Color.WHITE);
                    MainActivity.tv_name.setText("MCGUIControl Premium");
                    MainActivity.layout.setBackgroundDrawable(MainActivity.premium_background);
                    MainActivity.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFD700"), PorterDuff.Mode.MULTIPLY);
                    MainActivity.isPremium = true;
                } else if(result.equals("FALSE")) {
                    MainActivity.tv_name.setTextColor(Color.WHITE);
                    MainActivity.tv_name.setText("MCGUIControl Free");
                    MainActivity.layout.setBackgroundDrawable(MainActivity.normal_background);
                    // Restores the same tint MainActivity sets in onCreate.
                    MainActivity.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF4081"), PorterDuff.Mode.MULTIPLY);
                    MainActivity.isPremium = false;
                } else {
                    MainActivity.tv_name.setTextColor(Color.WHITE);
                    MainActivity.tv_name.setText("MCGUIControl");
                    MainActivity.layout.setBackgroundDrawable(MainActivity.normal_background);
                    MainActivity.isPremium = null;
                }
            }
        }.execute();
    }

    private void updatePreferences() {
        String s = "";
        // Fields must not contain ";" or "|", because readServers splits on them. For two servers
        // the loop builds "A;h:1;x|B;h:2;y|", and the trailing "|" is then cut off.
        if(serverList.size() != 0) {
            for (Server server : serverList) {
                s += server.getName() + ";" + server.getHost() + ";" + server.getCode();
                s += "|";
            }
            s = s.substring(0, s.length() - 1);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("servers", s);
        // apply() writes to disk asynchronously; the in-memory preferences see the new value at
        // once.
        editor.apply();
    }

    private void updateList() {
        // ArrayAdapter shows each Server through its toString; a new adapter is built on every
        // call, so the rows always mirror serverList.
        ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, serverList);
        listview.setAdapter(adapter);
    }
}
