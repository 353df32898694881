/*
 * Lets the user view and change the server's message of the day. When the view is created, a
 * background task fetches the current text, URL-decodes it and puts it in the edit box. The Set
 * button URL-encodes the box's contents and sends them back. Sixteen colour buttons and six style
 * buttons each splice a two-character code (a section sign followed by a digit or letter) into the
 * text at the cursor. Network calls go through the static API held by ServersFragment and run on
 * AsyncTask worker threads, and each task shows the activity's shared progress bar while it runs
 * and hides it on the main thread when done.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.teldeno.mcguicontrol.mcguicontrol.R;
import com.teldeno.mcguicontrol.mcguicontrol.ServersFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class MOTDFragment extends Fragment{

    private Button btn_set_motd;
    /**
     * The one piece of editing state the fragment keeps. It receives the fetched text, is read by
     * Set, and is rewritten by every code button.
     */
    private EditText motd;
    /**
     * Belongs to the hosting activity rather than this fragment's layout, so the refresh task and
     * the set task both show and hide the same bar; whichever finishes first hides it.
     */
    private ProgressBar pb;

    /**
     * Colour buttons, in the order of the codes they insert: black gives §0, dark blue §1, and so
     * on through the digits and then a to f, ending with white at §f.
     */
    private Button btn_black;
    private Button btn_dark_blue;
    private Button btn_dark_green;
    private Button btn_dark_aqua;
    private Button btn_dark_red;
    private Button btn_dark_purple;
    private Button btn_gold;
    private Button btn_gray;
    private Button btn_dark_gray;
    private Button btn_blue;
    private Button btn_green;
    private Button btn_aqua;
    private Button btn_red;
    private Button btn_light_purple;
    private Button btn_yellow;
    private Button btn_white;

    /**
     * Style buttons inserting §k, §l, §m, §n and §o, plus reset with §r.
     */
    private Button btn_obfuscated;
    private Button btn_bold;
    private Button btn_strikethrough;
    private Button btn_underline;
    private Button btn_italic;
    private Button btn_reset;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passes false so the inflated view gets no parent here; the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.fragment_motd, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // establish button instances
        btn_set_motd = (Button) getView().findViewById(R.id.btn_set_motd);
        // Every lookup goes through getView(), which inside onViewCreated returns the view that
        // onCreateView produced, so these fields refer to this particular view instance.
        motd = (EditText) getView().findViewById(R.id.motd);
        // Looked up in the activity, not in the fragment's view, because the progress bar is part
        // of the activity's layout.
        pb = (ProgressBar) this.getActivity().findViewById(R.id.progressBar);

        // Each id must exist in fragment_motd; a missing one leaves its field null, and
        // registerListeners then fails when it sets that button's listener.
        btn_black = (Button) getView().findViewById(R.id.btn_black);
        btn_dark_blue = (Button) getView().findViewById(R.id.btn_dark_blue);
        btn_dark_green = (Button) getView().findViewById(R.id.btn_dark_green);
        btn_dark_aqua = (Button) getView().findViewById(R.id.btn_dark_aqua);
        btn_dark_red = (Button) getView().findViewById(R.id.btn_dark_red);
        btn_dark_purple = (Button) getView().findViewById(R.id.btn_dark_purple);
        btn_gold = (Button) getView().findViewById(R.id.btn_gold);
        btn_gray = (Button) getView().findViewById(R.id.btn_gray);
        btn_dark_gray = (Button) getView().findViewById(R.id.btn_dark_gray);
        btn_blue = (Button) getView().findViewById(R.id.btn_blue);
        btn_green = (Button) getView().findViewById(R.id.btn_green);
        btn_aqua = (Button) getView().findViewById(R.id.btn_aqua);
        btn_red = (Button) getView().findViewById(R.id.btn_red);
        btn_light_purple = (Button) getView().findViewById(R.id.btn_light_purple);
        btn_yellow = (Button) getView().findViewById(R.id.btn_yellow);
        btn_white = (Button) getView().findViewById(R.id.btn_white);

        btn_obfuscated = (Button) getView().findViewById(R.id.btn_obfuscated);
        btn_bold = (Button) getView().findViewById(R.id.btn_bold);
        btn_strikethrough = (Button) getView().findViewById(R.id.btn_strikethrough);
        btn_underline = (Button) getView().findViewById(R.id.btn_underline);
        btn_italic = (Button) getView().findViewById(R.id.btn_italic);
        btn_reset = (Button) getView().findViewById(R.id.btn_reset);

        // get the MOTD and set it to the input box
        refreshMOTD();

        // register the listeners for the button(s)
        registerListeners();
    }

    /*
     *  This method registers the button listeners for all buttons in the view
     */
    private void registerListeners(){
        // Sends the whole box in one request; afterwards the box is neither cleared nor reloaded,
        // so it keeps showing exactly what was sent.
        btn_set_motd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Shown on the main thread before the task starts and hidden only in
                // onPostExecute, so the bar stays visible for the whole round trip.
                pb.setVisibility(View.VISIBLE);
                // The text is read when Set is pressed; later edits are neither sent nor reported.
                final String text = motd.getText().toString();

                // create a async task to deal with the connection on a separate thread
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                    // Runs on a worker thread, which is why it uses only the captured text string
                    // and never touches the EditText.
                    @Override
                    protected Void doInBackground(Void... params) {

                        try {
                            // Form encoding turns spaces into '+' and the section sign into its
                            // UTF-8 bytes, so "Hi §a" is sent as "Hi+%C2%A7a"; refreshMOTD decodes
                            // the same way.
                            ServersFragment.API.setMOTD(URLEncoder.encode(text, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this branch
                            // is not expected to run; if it did, setMOTD would not be called and
                            // onPostExecute would still run.
                            e.printStackTrace();
                        }

                        // Void has no value other than null; onPostExecute ignores its argument.
                        return null;
                    }

                    // Runs on the main thread after doInBackground returns, so views may be
                    // touched here.
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // No failure is reported here; the message appears as long as no exception
                        // escapes the API call and the screen is still shown.
                        if (getView() != null) Snackbar.make(v, "Set MOTD to: " + text, Snackbar.LENGTH_SHORT).show();
                        // Hidden even when the fragment's view is gone, because the bar belongs to
                        // the activity, which may still be showing it.
                        pb.setVisibility(View.GONE);
                    }
                };

                // On current platforms execute() queues tasks on one shared background thread. Two
                // presses of Set therefore send their texts in press order, and a Set pressed
                // while the first refresh is still running is sent only after that refresh
                // finishes.
                task.execute();
            }
        });

        // Each code button below uses the same steps, differing only in the two-character code.
        // The code is inserted at the start of the selection, or appended when the box has no
        // selection.
        btn_black.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The cursor position, or the start of a highlighted range; it is -1 only when the
                // box has no selection at all.
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    // Appends to the end; unlike the other branch, this one does not reposition
                    // the cursor afterwards.
                    motd.setText(motd.getText().toString() + "§0");
                // otherwise insert at the cursor
                }else{
                    // Any highlighted text stays in place after the code. For example, with
                    // "Hello" and the cursor at 2, the box becomes "He§0llo".
                    motd.setText(text.substring(0, index) + "§0" + text.substring(index));
                    // setText moves the cursor, so it is put back at index plus the code's length
                    // of 2 (4 in the example), right after the inserted code, ready for typing or
                    // another code.
                    motd.setSelection(index+2);
                }
            }
        });
        // Same steps with §1. In an empty box with the cursor at 0, the result is "§1" with the
        // cursor at 2.
        btn_dark_blue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§1");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§1" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        btn_dark_green.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§2");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§2" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        // Same steps with §3. With the cursor at the end of "ab" (index 2), the result is "ab§3"
        // with the cursor at 4.
        btn_dark_aqua.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§3");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§3" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        // Same steps with §4. Pressing it twice at the same spot stacks the codes: "§4§4", with
        // the cursor ending at 4.
        btn_dark_red.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§4");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§4" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        btn_dark_purple.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§5");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§5" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        btn_gold.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§6");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§6" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        // Same steps with §7. Codes are inserted as plain characters, so backspacing over one
        // takes two presses.
        btn_gray.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§7");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§7" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        btn_dark_gray.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§8");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§8" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        btn_blue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§9");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§9" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        // From here the codes are letters: green inserts §a, and the following colour buttons
        // continue through §f.
        btn_green.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§a");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§a" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        btn_aqua.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§b");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§b" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        btn_red.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§c");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§c" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        // Same steps with §d. With "xy" and the cursor at 1, the result is "x§dy" with the cursor
        // at 3.
        btn_light_purple.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§d");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§d" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        btn_yellow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§e");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§e" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        // White inserts §f, the last of the sixteen colour codes.
        btn_white.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§f");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§f" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });

        // Style codes use the same insertion steps as the colours. Pressing bold then underline at
        // cursor 0 of "x" first gives "§lx" (cursor 2), then "§l§nx" (cursor 4).
        btn_obfuscated.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§k");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§k" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        // Same steps with §l. With "ab" and the cursor at 0, the result is "§lab" with the cursor
        // at 2.
        btn_bold.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§l");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§l" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        btn_strikethrough.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§m");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§m" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        btn_underline.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§n");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§n" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        btn_italic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§o");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§o" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
        // Reset inserts §r like any other code; it does not remove codes already present in the
        // text.
        btn_reset.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // As in every other button, the -1 check below is the only special case; any index
                // from 0 to the text length is valid for both substring calls.
                int index = motd.getSelectionStart();
                String text = motd.getText().toString();

                // if there is no cursor position, append
                if(index == -1) {
                    motd.setText(motd.getText().toString() + "§r");
                    // otherwise insert at the cursor
                }else{
                    motd.setText(text.substring(0, index) + "§r" + text.substring(index));
                    motd.setSelection(index+2);
                }
            }
        });
    }

    /* This method refreshes the MOTD in the input box to whatever is set on the server.
     */
    private void refreshMOTD() {
        // Shown before the task starts and hidden in onPostExecute. Because the bar is shared, a
        // Set press during this fetch can hide it early.
        pb.setVisibility(View.VISIBLE);
        // create a async task to deal with the connection on a separate thread
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){

            // Runs on a worker thread and returns the text that onPostExecute places into the box.
            @Override
            protected String doInBackground(Void... voids) {
                // A blocking call made off the main thread. The reply is decoded below with the
                // scheme Set encodes with, so text sent earlier by Set comes back unchanged; for
                // example, "Hi+%C2%A7a" becomes "Hi §a".
                String encoded = ServersFragment.API.getMOTD();
                try {
                    // '+' becomes a space, and %XX sequences become bytes read as UTF-8. A
                    // malformed % escape makes decode throw IllegalArgumentException, which this
                    // catch does not cover.
                    return URLDecoder.decode(encoded, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a required charset, so this is not expected to run; if it does, the
                    // fallback below is used.
                    e.printStackTrace();
                }
                // Reached only when decoding raised the caught exception; the raw encoded text is
                // then shown as received.
                return encoded;
            }

            // Runs on the main thread once the fetch returns, possibly well after the view was
            // shown.
            @Override
            protected void onPostExecute(String result) {
                // Replaces whatever the box holds at this moment, including anything typed while
                // the fetch ran and any text the EditText restored from saved state.
                motd.setText(result);
                // Hidden after the text is set, so the bar covers the whole fetch and the update
                // of the box.
                pb.setVisibility(View.GONE);
            }
        };

        // Started on every onViewCreated, so each recreated view reloads the text from the server
        // instead of keeping its own copy.
        task.execute();
    }
}
