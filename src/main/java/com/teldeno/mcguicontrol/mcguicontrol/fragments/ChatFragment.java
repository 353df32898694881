/*
 * Shows the server chat and posts new lines to it under the sender name "CONSOLE", both through
 * ServersFragment.API. Without premium, a dialog sends the user to the console screen and no chat
 * controls are wired. With premium, the send button and the Enter key both go through
 * sendChatMessage. The chat is loaded once, then a Timer reloads it every five seconds while the
 * fragment is resumed. Network calls run in AsyncTask background work, and the list adapter is
 * swapped only in onPostExecute.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.teldeno.mcguicontrol.mcguicontrol.MainActivity;
import com.teldeno.mcguicontrol.mcguicontrol.R;
import com.teldeno.mcguicontrol.mcguicontrol.ServersFragment;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatFragment extends Fragment {

    private EditText et_chat;
    private Button btn_chat_send;
    private ListView listView_chat;

    /**
     * Created in onResume and cancelled in onPause, so polling runs only while the screen is in
     * the foreground.
     */
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_chat = (EditText) view.findViewById(R.id.et_chat);
        btn_chat_send = (Button) view.findViewById(R.id.btn_chat_send);
        listView_chat = (ListView) view.findViewById(R.id.chat_list);

        try {
            // A null premium flag counts as non-premium. The return below skips all listener setup
            // and the first load, so the chat controls stay inert behind the dialog. Any exception
            // in this block is swallowed, and setup then continues as if the user were premium.
            if (MainActivity.isPremium==null || !MainActivity.isPremium) {

                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage("This is a premium-only feature! If you are using the premium version please update the plugin.");
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ah okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Setting the title is wrapped on its own, so a failure there does not
                            // stop the switch to the console screen below.
                            getActivity().setTitle("Console");
                        } catch (Exception ignored) {
                        }
                        // Replaces whatever is in the R.id.fragment container with a new
                        // ConsoleFragment.
                        getFragmentManager().beginTransaction().replace(R.id.fragment, new ConsoleFragment()).commit();
                    }
                });
                alertDialog.show();

                return;
            }
        } catch (Exception ignored) {
        }
        //Insert Click Listener
        btn_chat_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendChatMessage();
            }
        });

        et_chat.setImeActionLabel("send", KeyEvent.KEYCODE_ENTER);
        et_chat.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Returning true consumes the Enter event, so it triggers a send instead of
                // reaching the text field. Any other key returns false and is handled by the
                // EditText as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER && (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == 16)) {
                    sendChatMessage();
                    return true;
                }
                return false;

            }
        });

        refreshChat();

    }

    private void sendChatMessage() {
        // The text is read when send is pressed, so typing on meanwhile doesn't change it.
        final String message = et_chat.getText().toString();
        // Only an exactly empty string is refused. A message made of spaces is not empty and is
        // still sent.
        if (!message.isEmpty()) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    // Every message goes out with the fixed sender "CONSOLE", whichever user is
                    // typing.
                    ServersFragment.API.chat("CONSOLE", message);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Clears the input after the send finishes, unless something new was typed,
                    // then reloads so the new line appears.
                    if (et_chat.getText().toString().equals(message)) et_chat.setText("");
                    refreshChat();
                }
            }.execute();
        } else {
            Snackbar.make(getView(), "Please enter a message", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh Timer is made on each resume because a Timer cancelled in onPause cannot
        // schedule new tasks.
        timer = new Timer();
        // First reload after 1000 ms, then every 5000 ms at a fixed rate. The catch inside run
        // keeps a failing reload from escaping the task, since an uncaught exception would end the
        // Timer thread and stop all later refreshes.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    refreshChat();
                } catch (Exception ignored) {
                }
            }
        }, 1000L, 5000L);

    }

    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
    }

    private void refreshChat() {
        new AsyncTask<Void, Void, List<String>>() {

            @Override
            protected List<String> doInBackground(Void... voids) {
                return ServersFragment.API.getChatMessages();
            }

            @Override
            protected void onPostExecute(List<String> strings) {
                // The screen may have been left while the chat was loading.
                if (getContext() == null) return;
                // The whole adapter is rebuilt from the returned list on each refresh instead of
                // appending new lines.
                listView_chat.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, strings));
                // Moves the list to its last entry so the newest chat line is in view after each
                // reload.
                listView_chat.setSelection(strings.size() - 1);
            }
        }.execute();
    }
}
