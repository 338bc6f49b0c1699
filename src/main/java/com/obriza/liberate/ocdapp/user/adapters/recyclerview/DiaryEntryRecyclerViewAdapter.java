/*
 * Lists diary entries as a time plus a text preview and reports taps to a listener. Each row
 * formats the entry's time as a 12-hour clock in the device locale. It shows the entry text passed
 * through Utils.base64Decode, cut to a preview when it is long. clear and setDiaryEntries replace
 * the list reference and call notifyDataSetChanged, so the rows rebuild from the new list. Clicks
 * look up entries in whichever list is current.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.DiaryEntry;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DiaryEntryRecyclerViewAdapter extends RecyclerView.Adapter<DiaryEntryRecyclerViewAdapter.DiaryEntryRecyclerViewAdapterViewHolder> {

    private ArrayList<DiaryEntry> diaryEntries;
    private Context context;
    private OnDiaryEntryItemClickListener clickListener;

    public DiaryEntryRecyclerViewAdapter(Context context, ArrayList<DiaryEntry> diaryEntries, OnDiaryEntryItemClickListener clickListener) {
        this.context = context;
        this.diaryEntries = diaryEntries;
        this.clickListener = clickListener;
    }

    /**
     * Swaps in a fresh empty list rather than emptying the current one, so a list the caller
     * passed in earlier is left unchanged.
     */
    public void clear() {
        diaryEntries = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The adapter keeps the caller's list itself, so later changes to that list reach the rows
     * only after another notify call.
     */
    public void setDiaryEntries(ArrayList<DiaryEntry> diaryEntries) {
        this.diaryEntries = diaryEntries;
        notifyDataSetChanged();
    }

    public interface OnDiaryEntryItemClickListener {
        void onDiaryEntryItemClick(DiaryEntry entry);
    }


    @NonNull
    @Override
    public DiaryEntryRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.diary_calendar_list_item, parent, false);
        return new DiaryEntryRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiaryEntryRecyclerViewAdapterViewHolder holder, int position) {
        DiaryEntry entry = diaryEntries.get(position);
        // The "hh:mm a" pattern gives a 12-hour time with an am/pm marker; for example, 14:05
        // shows as 02:05 PM in an English locale. A new formatter is built on each bind.
        String time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(entry.getFineTime());
        holder.timeView.setText(time);
        // Long entries are cut to a 150 character preview
        if (Utils.base64Decode(entry.getText()).length() > 150) {
            // A 200-character text shows its first 150 characters plus three dots, 153 characters
            // in all. Text of exactly 150 characters takes the else branch and is shown unchanged.
            holder.textView.setText(Utils.base64Decode(entry.getText()).substring(0,150) + "...");
        } else {
            holder.textView.setText(Utils.base64Decode(entry.getText()));
        }
    }

    @Override
    public int getItemCount() {
        return diaryEntries.size() > 0 ? diaryEntries.size() : 0;
    }

    public class DiaryEntryRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView timeView;
        private TextView textView;

        public DiaryEntryRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.diary_calendar_time);
            textView = (TextView) itemView.findViewById(R.id.diary_calendar_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The entry comes from the list that is current at click time, so after clear or
            // setDiaryEntries a tap maps to the new data.
            clickListener.onDiaryEntryItemClick(diaryEntries.get(getAdapterPosition()));
        }
    }
}
