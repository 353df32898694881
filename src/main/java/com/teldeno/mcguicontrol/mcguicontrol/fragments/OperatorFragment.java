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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.teldeno.mcguicontrol.mcguicontrol.R;
import com.teldeno.mcguicontrol.mcguicontrol.ServersFragment;

import java.util.List;

/**
 * Fragment that lists the server operators and sends op and deop console commands through
 * ServersFragment.API.
 */
public class OperatorFragment extends Fragment{

    private ListView lv_operators;
    private Button btn_op;
    private EditText et_op;
    private ProgressBar pb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_operator, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get a handle to the list view object
        lv_operators = (ListView) view.findViewById(R.id.lv_operators);
        btn_op = (Button) view.findViewById(R.id.btn_op);
        et_op = (EditText) view.findViewById(R.id.tf_op);
        // The progress bar belongs to the hosting activity's layout, not this fragment's, and is
        // shared with other fragments.
        pb = (ProgressBar) this.getActivity().findViewById(R.id.progressBar);

        // register click listeners
        registerListeners();

        // refresh the contents of the list view
        refreshOperators();
    }

    /*
     *  This method registers listeners that will preform certain actions when a button is pressed
     */
    private void registerListeners(){
        // when the op button is pressed, op the entered player
        btn_op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opAndDeopPlayer("op", et_op.getText().toString());
                // The refresh starts right away and runs alongside the command task with no
                // ordering between them, so the list may still show the state from before the op.
                refreshOperators();
            }
        });

        // when the user long-presses an item in the list, deop that player
        lv_operators.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter holds the strings returned by getOperators, so toString gives the
                // player name that is sent to deop.
                String name = lv_operators.getAdapter().getItem(position).toString();
                opAndDeopPlayer("deop", name);
                refreshOperators();
                // Returning true consumes the long press, so no ordinary click is also delivered
                // for it.
                return true;
            }
        });
    }

    /*
     * This method will preform either an operator command or deoperator command (specified by the first arg, cmd).
     * The second arg is the player's name to be operator or deoperator'ed.
     */
    private void opAndDeopPlayer(final String cmd, final String player){
        // An empty name is rejected before any request is made. Whitespace-only input is not
        // rejected here.
        if(player.isEmpty()) {
            Snackbar.make(getView(), "Please enter a name", Snackbar.LENGTH_SHORT).show();
            return;
        }
        else{
            pb.setVisibility(View.VISIBLE);
            // create a async task to deal with the connection on a separate thread
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // The command is sent as plain text, "op <name>" or "deop <name>", with the
                    // name passed through unchanged.
                    ServersFragment.API.sendCommand(cmd + " " + player);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    et_op.setText("");
                    // The message is built from the command word. For example, "op" gives "You
                    // opped <name>" and "deop" gives "You deopped <name>".
                    if (getView() != null) Snackbar.make(getView(), "You " + cmd + "ped " + player, Snackbar.LENGTH_SHORT).show();
                    pb.setVisibility(View.GONE);
                }
            };

            task.execute();
        }
    }

    /*
     *  This method refreshes the list view containing names of all operators
     */
    private void refreshOperators(){
        try {
            pb.setVisibility(View.VISIBLE);
            AsyncTask<Void, Void, List<String> > task = new AsyncTask<Void, Void, List<String> >() {

                @Override
                protected List<String> doInBackground(Void... params) {
                    return ServersFragment.API.getOperators();
                }

                @Override
                protected void onPostExecute(List<String> ops) {
                    // Once the screen is left there is no context for the adapter, and only the
                    // shared progress bar is hidden. The surrounding try only covers setting up and
                    // starting the task, not this callback.
                    if (getContext() != null) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, ops);
                        lv_operators.setAdapter(adapter);
                    }

                    pb.setVisibility(View.GONE);
                }
            };

            task.execute();
        } catch (Exception e){

        }
    }
}
