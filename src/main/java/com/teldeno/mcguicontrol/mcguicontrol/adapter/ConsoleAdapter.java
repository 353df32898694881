/*
 * Shows console output lines in a list, one string per row, inflating the console_view layout and
 * sizing each row's text from the saved font size setting. The constructor opens the "settings"
 * preferences once, and getView reads the size again on every bind, so a changed setting applies
 * when rows are redrawn.
 */
package com.teldeno.mcguicontrol.mcguicontrol.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldeno.mcguicontrol.mcguicontrol.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class ConsoleAdapter extends ArrayAdapter<String> {
    private List<String> lines;
    private Context context;
    private DecimalFormat df = new DecimalFormat("#.00");
    private SharedPreferences sp;

    public ConsoleAdapter(@NonNull Context context,@NonNull String[] objects) {
        super(context, R.layout.console_view,objects);
        this.context = context;
        lines = Arrays.asList(objects);
        sp = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        // Recycled rows are reused as they are; only a null convertView leads to a fresh inflate.
        if(v==null){
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.console_view,null);
        }

        TextView text = (TextView) v.findViewById(R.id.consoleFont);
        text.setText(getItem(position));
        // The stored int is applied in scaled pixels, so a stored 14 draws 14sp text; 10 is used
        // until "fontsize" has been written.
        text.setTextSize(sp.getInt("fontsize",10));

        return v;
    }
}
