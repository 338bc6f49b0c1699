/*
 * Shows the compulsions being added as a list of names, each decoded with Utils.base64Decode, and
 * lets the user open or remove them. The adapter keeps a reference to the list it is given or set.
 * So addCompulsion, removal from a row and the list returned by getCompulsions all act on that
 * same object. A tap on the row body goes to the click listener with that compulsion. A tap on the
 * row's delete button removes the item here and redraws the whole list.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

public class AddCompulsionRecyclerViewAdapter extends RecyclerView.Adapter<AddCompulsionRecyclerViewAdapter.AddCompulsionRecyclerViewAdapterViewHolder> {

    private Context context;
    private ArrayList<Compulsion> compulsions;
    private AddCompulsionRecyclerViewAdapter.OnDeleteAddCompulsionClickListener deleteAddCompulsionClickListener;
    private AddCompulsionRecyclerViewAdapter.OnAddCompulsionClickListener clickListener;

    public void addCompulsion(Compulsion compulsion) {
        // Appends to the held list and redraws every row, so the new item shows at the end.
        compulsions.add(compulsion);
        notifyDataSetChanged();
    }

    public void setCompulsions(ArrayList<Compulsion> compulsions) {
        // Replaces the held reference, so later additions and removals go to the new list and the
        // old one is no longer touched.
        this.compulsions = compulsions;
        notifyDataSetChanged();
    }

    public ArrayList<Compulsion> getCompulsions() {
        return compulsions;
    }



    public AddCompulsionRecyclerViewAdapter(Context context, ArrayList<Compulsion> compulsions, AddCompulsionRecyclerViewAdapter.OnDeleteAddCompulsionClickListener deleteAddCompulsionClickListener, AddCompulsionRecyclerViewAdapter.OnAddCompulsionClickListener clickListener) {
        this.context = context;
        this.compulsions = compulsions;
        this.deleteAddCompulsionClickListener = deleteAddCompulsionClickListener;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public AddCompulsionRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_compulsion_list_item, parent, false);
        AddCompulsionRecyclerViewAdapterViewHolder viewHolder = new AddCompulsionRecyclerViewAdapterViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AddCompulsionRecyclerViewAdapterViewHolder holder, int position) {
        Compulsion compulsion = compulsions.get(position);

        holder.nameView.setText(Utils.base64Decode(compulsion.getAction()));
    }

    @Override
    public int getItemCount() {
        if (compulsions.size() > 0) {
            return compulsions.size();
        } else {
            return 0;
        }
    }

    public interface OnAddCompulsionClickListener {
        void onAddCompulsionClick(Compulsion compulsion);
    }

    public interface OnDeleteAddCompulsionClickListener {
        void onDeleteAddCompulsionClick(Compulsion compulsion);
    }

    public class AddCompulsionRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private ImageButton deleteButton;

        public AddCompulsionRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.compulsion_name);
            deleteButton = itemView.findViewById(R.id.compulsion_delete);
            deleteButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both the row and its delete button send clicks here, so the view id decides which
            // action runs. Any id other than the delete button counts as a tap on the row.
            if (v.getId() != R.id.compulsion_delete) {
                clickListener.onAddCompulsionClick(compulsions.get(getAdapterPosition()));
            } else {
                // The item is removed from the shared list here, so getCompulsions already
                // reflects the removal when the rows are redrawn.
                compulsions.remove(getAdapterPosition());
                notifyDataSetChanged();
            }
        }
    }
}
